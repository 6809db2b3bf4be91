/*
 * Lazily creates one AppCacheStore on the first request and returns it afterwards; locking on the
 * singleton makes concurrent first calls build only one, and the store gets the application
 * context whenever that is non-null.
 */
package app.cache3;

import app.measurement.AppCacheStore;

import android.content.Context;

public final class CacheHolder {
    public static final CacheHolder instance = new CacheHolder();
    public app.measurement.AppCacheStore cache = null;

    public static app.measurement.AppCacheStore getCache(Context context) {
        synchronized (instance) {
            if (instance.cache == null) {
                Context applicationContext =
                        context.getApplicationContext() != null ? context.getApplicationContext() : context;
                instance.cache = new app.measurement.AppCacheStore(applicationContext);
            }
            return instance.cache;
        }
    }
}
