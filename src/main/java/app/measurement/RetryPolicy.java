package app.measurement;

/**
 * How often a controller retries a failed upload.
 */
public final class RetryPolicy {
    public final TriggerHandler handler;
    public final int maxRetries;
    public boolean started;

    public RetryPolicy(TriggerHandler handler, int maxRetries) {
        this.handler = handler;
        this.maxRetries = maxRetries;
    }

    public void start() {
        started = true;
    }
}
