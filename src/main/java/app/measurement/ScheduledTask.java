package app.measurement;

import android.os.Handler;
import android.os.Looper;

import app.concurrent.DispatchRunnable;

/**
 * A task run once after a delay: posted on the main looper, then moved to the worker, where it
 * fires unless it was reset in between.
 */
public abstract class ScheduledTask implements Runnable {
    private static Handler mainHandler;
    public final AppDependencies dependencies;
    public final Runnable dispatcher;
    public volatile long scheduledTime;

    public ScheduledTask(AppDependencies dependencies) {
        this.dependencies = dependencies;
        this.dispatcher = new DispatchRunnable(this, dependencies);
    }

    private static synchronized Handler getHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public final void fire() {
        run();
    }

    /**
     * A negative delay is ignored. The time is the wall clock at scheduling.
     */
    public final void schedule(Long delay) {
        long millis = delay == null ? 0L : delay;
        if (millis < 0) {
            return;
        }
        this.scheduledTime = System.currentTimeMillis();
        if (!getHandler().postDelayed(this.dispatcher, millis)) {
            this.scheduledTime = 0L;
        }
    }

    public final void reset() {
        this.scheduledTime = 0L;
        getHandler().removeCallbacks(this.dispatcher);
    }

    public final void cancel() {
        reset();
    }

    public final boolean isScheduled() {
        return this.scheduledTime != 0L;
    }
}
