package com.google.android.gms.internal.measurement;

/**
 * Logging helpers, the same as LogUtils.log and LogUtils.logException.
 */
public final class ReceiverUtils {
    private ReceiverUtils() {
    }

    /**
     * Writes one line to the app log.
     */
    public static void log(String message) {
        LogUtils.log(message);
    }

    /**
     * Writes the exception's stack to the app log; with shortStack, frames outside the app are
     * cut.
     */
    public static void report(Exception e, boolean shortStack) {
        LogUtils.logException(e, shortStack);
    }
}
