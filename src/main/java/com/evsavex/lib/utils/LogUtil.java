/*
 * Forwards log text and exceptions to one optional listener held in a static field. Until
 * setLogListener is called, or after it is given null, both calls do nothing.
 */
package com.evsavex.lib.utils;

public class LogUtil {
    private static OnLogListener logListener;

    public static void setLogListener(OnLogListener logListener) {
        LogUtil.logListener = logListener;
    }

    public interface OnLogListener {
        void onLogCache(String log);
        void onLogCacheException(Exception e, boolean saveContext);
    }

    public static void cache(String txt) {
        // The static field is read once into a local, so a concurrent setLogListener(null) between
        // the check and the call cannot null it mid-use.
        OnLogListener listener = logListener;
        if (listener == null) return;
        listener.onLogCache(txt);
    }

    public static void cacheException(Exception e, boolean saveContext) {
        OnLogListener listener = logListener;
        if (listener == null) return;
        listener.onLogCacheException(e, saveContext);
    }
}
