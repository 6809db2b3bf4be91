package app.measurement;

/**
 * The app went to the background: when (elapsed realtime and wall clock) and who reported it.
 */
public final class BackgroundEvent {
    public final Source source;
    public final long elapsed;
    public final Long timestamp;

    public BackgroundEvent(Source source, long elapsed, Long timestamp) {
        this.source = source;
        this.elapsed = elapsed;
        this.timestamp = timestamp;
    }

    /** Reports lifecycle changes for one app component. */
    public static final class Source {
        public final Object component;

        public Source(Object component) {
            this.component = component;
        }
    }
}
