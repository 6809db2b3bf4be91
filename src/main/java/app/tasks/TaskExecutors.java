package app.tasks;

/**
 * Shared executors of the task listeners.
 */
public final class TaskExecutors {
    /** Runs each listener at once on the calling thread. */
    public static final TaskExecutor immediate = Runnable::run;

    private TaskExecutors() {
    }
}
