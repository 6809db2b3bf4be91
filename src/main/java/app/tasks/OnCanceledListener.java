package app.tasks;

/**
 * Hears that a task was canceled.
 */
public interface OnCanceledListener {
    void onCanceled();
}
