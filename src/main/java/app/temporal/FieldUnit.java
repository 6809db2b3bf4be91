package app.temporal;

/**
 * Units of time, the precision a date-time object reports.
 */
public enum FieldUnit {
    NANOS,
    SECONDS,
    MINUTES,
    HOURS,
    DAYS
}
