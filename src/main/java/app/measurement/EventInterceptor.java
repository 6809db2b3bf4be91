package app.measurement;

/**
 * Marks an object that may be set to see events before they are logged.
 */
public interface EventInterceptor {
}
