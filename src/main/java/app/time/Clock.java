package app.time;

/**
 * The clock of the measurement runtime; its users read System.currentTimeMillis and
 * SystemClock.elapsedRealtime.
 */
public final class Clock {
}
