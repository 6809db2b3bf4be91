/*
 * Carries one result to the main thread and delivers it only if the owner is still not cancelled
 * when it runs, so cancelTask after posting suppresses delivery. The listener receives the
 * FutureTask captured at post time, not the BackgroundTask, because run() clears the task's future
 * afterwards.
 */
package app.task3;

import java.util.concurrent.FutureTask;

public final class ThreadResultPoster implements Runnable {
    public final BackgroundTask owner;
    public final ThreadResultListener listener;
    public final FutureTask task;
    public final boolean success;
    public final int what;
    public final Object result;

    public ThreadResultPoster(BackgroundTask owner,
                              ThreadResultListener listener,
                              FutureTask task,
                              boolean success,
                              int what,
                              Object result) {
        this.owner = owner;
        this.listener = listener;
        this.task = task;
        this.success = success;
        this.what = what;
        this.result = result;
    }

    @Override
    public void run() {
        if (!owner.cancelled) {
            listener.onThreadResult(task, success, what, result);
        }
    }
}
