package app.measurement;

/**
 * Binder callback registered with the measurement service to hear about events.
 */
public interface EventListener {
}
