package app.timeout;

/**
 * Told by a {@link TimeoutThread} when its time ran out before the thread was released.
 */
public interface TimeoutTarget {
    void onTimeout();
}
