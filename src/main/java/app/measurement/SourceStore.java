package app.measurement;

/**
 * Upload sources of a controller and the time it was first set up.
 */
public final class SourceStore {
    public final TriggerHandler handler;
    public final TimestampStore timestamps = new TimestampStore();
    public boolean started;

    public SourceStore(TriggerHandler handler) {
        this.handler = handler;
    }

    public void start() {
        started = true;
    }
}
