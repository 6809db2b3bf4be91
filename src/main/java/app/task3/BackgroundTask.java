/*
 * Base for work run on a pool thread: run() calls doWork(), and if it throws, logs the error and
 * posts a failure result. Afterwards it removes itself from its manager's task list under
 * TaskManager.lock and drops its handler, future, callback and manager. postResult hands results
 * to the listener on the main thread through a ThreadResultPoster.
 */
package app.task3;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.measurement.LogUtils;

import java.util.ArrayList;
import java.util.concurrent.FutureTask;

public abstract class BackgroundTask implements Runnable {
    public boolean pending = true;
    public boolean running = false;
    public boolean cancelled = false;
    public FutureTask future;
    /**
     * Bound to the main looper, so every posted result is delivered on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public ThreadResultListener callback;
    public long startTime;
    public TaskManager manager;

    public final void postResult(boolean success, int what, Object result) {
        final ThreadResultListener callback = this.callback;
        final FutureTask task = future;
        if (callback != null) {
            final Handler handler = this.handler;
            if (handler != null) {
                handler.post(new ThreadResultPoster(this, callback, task, success, what, result));
            }
        }
    }

    public abstract String getTaskName();

    public abstract void doWork();

    /**
     * With callback cleared, later postResult calls post nothing; the cancelled flag makes an
     * already queued poster skip delivery.
     */
    public final void cancelTask() {
        this.callback = null;
        this.cancelled = true;
        this.future = null;
    }

    @Override
    public final void run() {
        running = true;
        try {
            doWork();
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtils.log("Thread err:" + getTaskName());
            LogUtils.logException(ex, true);
            postResult(false, 0, null);
        }
        // The manager is the working TaskManager, whose tokenV2 holds the task list.
        TaskManager mgr = manager;
        if (mgr != null) {
            synchronized (TaskManager.lock) {
                ((ArrayList) mgr.tokenV2).remove(this);
            }
        }
        running = false;
        // A false pending marks the task as finished, so TaskManager.execute prunes it from the
        // list.
        pending = false;
        handler = null;
        future = null;
        callback = null;
        manager = null;
    }
}
