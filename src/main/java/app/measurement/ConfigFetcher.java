package app.measurement;

/**
 * Fetches the upload configuration for a controller.
 */
public final class ConfigFetcher {
    public final TriggerHandler handler;
    public boolean started;

    public ConfigFetcher(TriggerHandler handler) {
        this.handler = handler;
    }

    public void start() {
        started = true;
    }
}
