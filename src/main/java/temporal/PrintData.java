package temporal;

/**
 * A date, time or date-time value whose fields can be read and which can answer queries.
 */
public interface PrintData {
    boolean isSupported(DateField field);

    long getLong(DateField field);

    /** Answers the query; values that do not hold the asked thing give null. */
    Object query(DateQuery query);
}
