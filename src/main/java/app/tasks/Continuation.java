package app.tasks;

/**
 * A step that follows a task: apply receives the finished task (its return value, or a Task to
 * wait for, becomes the next result), then receives the result of a task that succeeded and
 * returns the Task to wait for.
 */
public interface Continuation {
    Object apply(Task task) throws Exception;

    Task then(Object result) throws Exception;
}
