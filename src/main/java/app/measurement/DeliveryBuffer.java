package app.measurement;

/**
 * Buffers uploads until the controller delivers them.
 */
public final class DeliveryBuffer {
    public final TriggerHandler handler;
    public boolean started;

    public DeliveryBuffer(TriggerHandler handler) {
        this.handler = handler;
    }

    public void start() {
        started = true;
    }
}
