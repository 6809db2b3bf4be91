package app.task;

/**
 * A piece of work queued for its owner, which the runnable that picks it up reads.
 */
public final class PendingTask {
    public final Object owner;

    public PendingTask(Object owner) {
        this.owner = owner;
    }
}
