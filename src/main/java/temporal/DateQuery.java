package temporal;

/**
 * Reads one piece of information from a date-time value.
 */
public interface DateQuery {
    Object queryFrom(PrintData temporal);
}
