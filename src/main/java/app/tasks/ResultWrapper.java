package app.tasks;

/**
 * Thrown by getResult of a failed task, carrying the task's exception as its cause.
 */
public final class ResultWrapper extends RuntimeException {
    public ResultWrapper(Throwable cause) {
        super(cause);
    }
}
