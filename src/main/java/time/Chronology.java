package time;

/**
 * A day of the week, Monday (1) to Sunday (7); the calendar's first day of the week.
 */
public enum Chronology {
    MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY;

    /**
     * 1 for Monday to 7 for Sunday.
     */
    public int getValue() {
        return ordinal() + 1;
    }

    /**
     * The day of value (1 Monday to 7 Sunday).
     */
    public static Chronology of(int value) {
        return values()[value - 1];
    }
}
