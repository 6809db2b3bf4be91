package app.measurement;

/**
 * Receivers of an upload controller, registered when it is set up.
 */
public final class ReceiverRegistry {
    public final TriggerHandler handler;
    public boolean started;

    public ReceiverRegistry(TriggerHandler handler) {
        this.handler = handler;
    }

    public void start() {
        started = true;
    }
}
