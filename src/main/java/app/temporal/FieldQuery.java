package app.temporal;

/**
 * A question asked of a date-time object.
 */
public interface FieldQuery {
    Object queryFrom(FieldAccessor temporal);
}
