package chrono;

/**
 * A calendar system in which dates are counted, such as the ISO calendar.
 */
public interface CalendarSystem {
    String getId();
}
