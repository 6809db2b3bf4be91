package app.measurement;

/**
 * Calls coming in from the measurement service side, passed to the trigger handler.
 */
public final class ServiceEvents {
    public final TriggerHandler handler;

    public ServiceEvents(TriggerHandler handler) {
        this.handler = handler;
    }
}
