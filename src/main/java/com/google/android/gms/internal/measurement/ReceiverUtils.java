package com.google.android.gms.internal.measurement;

/**
 * Logging helpers, the same as p5_2.a and p5_2.b.
 */
public final class ReceiverUtils {
    private ReceiverUtils() {
    }

    /**
     * Writes one line to the app log.
     */
    public static void log(String message) {
        p5_2.a(message);
    }

    /**
     * Writes the exception's stack to the app log; with shortStack, frames outside the app are
     * cut.
     */
    public static void report(Exception e, boolean shortStack) {
        p5_2.b(e, shortStack);
    }
}
