package app.listener;

/**
 * A job that runs on TaskManager's pool for a scheduler task.
 */
public interface TaskHandle {
    /**
     * Returns false when the job could not be submitted.
     */
    boolean startTask();

    /**
     * Drops the job and its listener, so no late result is delivered.
     */
    void cancelTask();
}
