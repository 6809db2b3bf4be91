/*
 * Callbacks through which MessageTracker starts, feeds, aborts, names and finishes a task.
 */
package app.dialog;

public interface TaskHandle {
    boolean finish(int result);

    boolean handleEvent(Object payload, int what, int arg1, int arg2);

    String getName();

    int getToken();

    void onAbort(int id);

    void onReply(int id, Object payload);

    void start(int token, int streamId, Object data);
}
