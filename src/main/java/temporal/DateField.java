package temporal;

/**
 * A field of a date or time, such as the day of the week.
 */
public interface DateField {
}
