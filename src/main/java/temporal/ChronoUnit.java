package temporal;

/**
 * Date units for measuring the distance between dates.
 */
public enum ChronoUnit {
    DAYS, WEEKS, MONTHS, YEARS
}
