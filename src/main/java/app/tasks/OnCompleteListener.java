package app.tasks;

/**
 * Hears that a task finished, whatever its outcome.
 */
public interface OnCompleteListener {
    void onComplete(Task task);
}
