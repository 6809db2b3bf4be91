package app.tasks;

/**
 * An operation that completes later with a result, an exception or a cancel.
 */
public abstract class Task {
    public abstract Task addOnSuccessListener(TaskExecutor executor, OnSuccessListener listener);

    public abstract Task addOnFailureListener(TaskExecutor executor, OnFailureListener listener);

    /** The exception of a failed task, else null. */
    public abstract Exception getException();

    /** The result; throws ResultWrapper for a failed task. */
    public abstract Object getResult();
}
