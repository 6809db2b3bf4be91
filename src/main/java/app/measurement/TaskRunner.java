package app.measurement;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The measurement worker: one background thread on which the components run their work.
 */
public final class TaskRunner extends InitializableComponent {
    public final HandlerThread thread;
    public final Handler handler;

    public TaskRunner(AppRuntime appRuntime) {
        super(appRuntime);
        this.thread = new HandlerThread("Measurement Worker");
        this.thread.start();
        this.handler = new Handler(this.thread.getLooper());
    }

    @Override
    public boolean onInitialize() {
        return false;
    }

    public boolean isWorkerThread() {
        return Thread.currentThread() == this.thread;
    }

    /**
     * Throws unless called on the worker thread.
     */
    @Override
    public void ensureInit() {
        if (!isWorkerThread()) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }

    public void post(Runnable runnable) {
        this.handler.post(runnable);
    }
}
