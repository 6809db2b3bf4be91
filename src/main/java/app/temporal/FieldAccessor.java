package app.temporal;

/**
 * Read access to the fields of a date-time object.
 */
public interface FieldAccessor {
    boolean isSupported(TimeField field);

    long getLong(TimeField field);

    default int getInt(TimeField field) {
        long value = getLong(field);
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
            throw new ArithmeticException("Value out of int range for " + field + ": " + value);
        }
        return (int) value;
    }

    /**
     * The standard zone and precision queries have no answer unless the object gives one;
     * other queries ask themselves.
     */
    default Object query(FieldQuery query) {
        if (query == StandardQueries.ZONE_ID || query == StandardQueries.PRECISION) {
            return null;
        }
        return query.queryFrom(this);
    }
}
