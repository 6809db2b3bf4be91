package app.tasks;

/**
 * Hears the result of a task that succeeded.
 */
public interface OnSuccessListener {
    void onSuccess(Object result);
}
