package app.temporal;

/**
 * Fields a date-time object may support.
 */
public enum TimeField {
    NANO_OF_DAY(0L, 86400L * 1000000000L - 1),
    OFFSET_SECONDS(-18 * 3600L, 18 * 3600L);

    public final long min;
    public final long max;

    TimeField(long min, long max) {
        this.min = min;
        this.max = max;
    }

    public long checkValid(long value) {
        if (value < this.min || value > this.max) {
            throw new IllegalArgumentException("Invalid value for " + name() + ": " + value);
        }
        return value;
    }
}
