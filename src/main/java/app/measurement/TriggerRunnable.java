package app.measurement;

/**
 * Runs on its own thread to fetch trigger uris for the event logger; kind 3 starts the fetch.
 */
public final class TriggerRunnable implements Runnable {
    public final EventLogger logger;
    public final int kind;

    public TriggerRunnable(EventLogger logger, int kind) {
        this.logger = logger;
        this.kind = kind;
    }

    @Override
    public void run() {
        logger.triggerReady = true;
    }
}
