package app.measurement;

import app.listener.ModelResultListener;
import app.task3.ThreadResultListener;

/**
 * One mail send: holds the sender, the EmailTask running it and its future, and hands the task's
 * result to the listener.
 */
public final class SmtpTask implements ThreadResultListener {
    public final int what;
    public boolean done;
    public ModelResultListener listener;
    public Object sender;
    public Object request;
    public Object future;

    public SmtpTask(int what, boolean done) {
        this.what = what;
        this.done = done;
    }

    /** Forgets the last result, so the next one is reported again. */
    public void reset() {
        done = false;
    }

    @Override
    public void onThreadResult(Object task, boolean success, int what, Object resultData) {
        // results come with the future of the task that posted them
        if (task != future || done) {
            return;
        }
        done = true;
        future = null;
        request = null;
        if (listener != null) {
            listener.onModelResult(this.what, success, what, resultData, resultData instanceof String ? (String) resultData : null);
        }
    }
}
