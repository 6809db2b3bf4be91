package app.ui.notify;

import java.lang.ref.WeakReference;

import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import widgetutil.TaskCallback;

/**
 * The main screen's status task. MainActivity registers itself through event 5; post hands a
 * state change to it on the main thread, as onTaskSuccess or onTaskFail with type and result.
 */
public final class UiNotifier implements TaskHandle {
    // Message code of a posted state change; arg 1 means success.
    public static final int MSG_STATUS = 512;
    public static UiNotifier instance;
    public int token;
    public WeakReference callbackRef;

    public static UiNotifier key() {
        if (instance == null) {
            synchronized (UiNotifier.class) {
                if (instance == null) {
                    instance = new UiNotifier();
                }
            }
        }
        return instance;
    }

    /**
     * Nothing is sent while the task is not running.
     */
    public static void post(boolean success, int type, int result, Object data) {
        UiNotifier notifier = instance;
        if (notifier != null && notifier.token != 0) {
            TaskScheduler.getInstance().sendMessage(new Object[]{type, result, data}, MSG_STATUS, success ? 1 : 0, notifier.token);
        }
    }

    @Override
    public void start(int i, int i2, Object obj) {
        this.token = i;
    }

    @Override
    public boolean handleEvent(Object payload, int what, int arg1, int arg2) {
        switch (what) {
            case 5:
                // Held weakly so the task does not keep the activity alive; null unregisters.
                this.callbackRef = payload != null ? new WeakReference<>((TaskCallback) payload) : null;
                return true;
            case MSG_STATUS:
                TaskCallback callback = this.callbackRef != null ? (TaskCallback) this.callbackRef.get() : null;
                if (callback != null) {
                    Object[] status = (Object[]) payload;
                    if (arg1 == 1) {
                        callback.onTaskSuccess((Integer) status[0], (Integer) status[1], status[2]);
                    } else {
                        callback.onTaskFail((Integer) status[0], (Integer) status[1], status[2]);
                    }
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean finish(int i) {
        this.token = 0;
        this.callbackRef = null;
        return true;
    }

    @Override
    public String getName() {
        return "UiNotifier";
    }

    @Override
    public int getToken() {
        return this.token;
    }

    @Override
    public void onAbort(int i) {
    }

    @Override
    public void onReply(int i, Object obj) {
    }
}
