package app.event;

import app.http.HttpTask;
import app.task3.BackgroundTask;

/**
 * Background job for the HTTP queue. Kind 1 aborts a running request: payload is the HttpTask and
 * argument its future. The connection is closed off the calling thread, since that may block.
 */
public final class TaskEvent extends BackgroundTask {

    public final int kind;
    public Object payload;
    public Object argument;

    public TaskEvent(int kind) {
        this.kind = kind;
    }

    @Override
    public String getTaskName() {
        return "HttpAbortThread";
    }

    @Override
    public void doWork() {
        HttpTask task = (HttpTask) payload;
        task.cancelled = true;
        task.disconnect();
        payload = null;
        argument = null;
    }
}
