package app.measurement;

import java.util.concurrent.atomic.AtomicLong;

/**
 * One stored time in milliseconds; 0 means unset.
 */
public final class TimestampStore {
    public final AtomicLong value = new AtomicLong();

    public long get() {
        return value.get();
    }

    public void set(long millis) {
        value.set(millis);
    }
}
