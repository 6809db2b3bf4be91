package temporal;

/**
 * The standard queries: CALENDAR_SYSTEM gives a value's calendar system, STATUS its time-zone id.
 * Values answer them themselves; asked directly, these give null.
 */
public final class DateQueries {
    public static final DateQuery CALENDAR_SYSTEM = temporal -> null;
    public static final DateQuery STATUS = temporal -> null;

    private DateQueries() {
    }
}
