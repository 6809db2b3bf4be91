package app.dialog;

/**
 * Per-task callbacks that MessageTracker invokes for each message type.
 */
public interface TaskHandle {
    boolean finish(int i);

    boolean handleEvent(Object obj, int i, int i2, int i3);

    String getName();

    int getToken();

    void onAbort(int i);

    void onReply(int i, Object obj);

    void start(int i, int i2, Object obj);
}
