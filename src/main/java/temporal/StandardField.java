package temporal;

/**
 * The standard fields of dates and times; the date-based ones can be read from a date alone.
 */
public enum StandardField implements DateField {
    DAY_OF_WEEK(true),
    DAY_OF_MONTH(true),
    DAY_OF_YEAR(true),
    EPOCH_DAY(true),
    MONTH_OF_YEAR(true),
    YEAR(true),
    HOUR_OF_DAY(false),
    MINUTE_OF_HOUR(false),
    SECOND_OF_MINUTE(false),
    INSTANT_SECONDS(false);

    private final boolean dateBased;

    StandardField(boolean dateBased) {
        this.dateBased = dateBased;
    }

    public boolean isDateBased() {
        return dateBased;
    }
}
