package schedule;

import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/** Shared pool for delayed tasks (retries and timers); a cancelled task never runs. */
public final class ScheduledTaskPool {
    private static ScheduledTaskPool instance;

    public final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);

    public static synchronized ScheduledTaskPool getInstance() {
        if (instance == null) {
            instance = new ScheduledTaskPool();
        }
        return instance;
    }

    /** Cancels the task without interrupting it and drops it from the queue. */
    public void cancel(FutureTask future) {
        future.cancel(false);
        executor.remove(future);
    }
}
