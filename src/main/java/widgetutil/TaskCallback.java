package widgetutil;

/**
 * Told by a task how it ended. The first two numbers are ids or codes that the task and its
 * listener agree on, the object is the result (text, a value or null).
 */
public interface TaskCallback {
    void onTaskSuccess(int taskId, int code, Object result);

    void onTaskFail(int taskId, int code, Object result);
}
