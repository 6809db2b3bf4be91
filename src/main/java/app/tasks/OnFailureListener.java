package app.tasks;

/**
 * Hears the exception of a task that failed.
 */
public interface OnFailureListener {
    void onFailure(Exception exception);
}
