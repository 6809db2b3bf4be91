/*
 * Lazily builds one shared pool: a one-slot TaskQueue linked to a TaskThreadPool with AbortPolicy,
 * so rejected submissions throw. shutdown stops and clears everything, including the instance, so
 * the next getInstance builds a fresh pool.
 */
package app.task3;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor {
    public TaskThreadPool executor;
    public TaskQueue queue;
    private static volatile TaskExecutor instance;

    public static TaskExecutor getInstance() {
        TaskExecutor singleton = instance;
        if (singleton == null) {
            synchronized (TaskExecutor.class) {
                singleton = instance;
                if (singleton == null) {
                    singleton = new TaskExecutor();
                    singleton.queue = new TaskQueue(1);
                    RejectedExecutionHandler rejectedExecutionHandler = new ThreadPoolExecutor.AbortPolicy();
                    singleton.executor = new TaskThreadPool(TimeUnit.SECONDS, singleton.queue, rejectedExecutionHandler);
                    // The queue is given the pool only after the pool exists; until then its offer
                    // queues plainly.
                    singleton.queue.pool = singleton.executor;
                    instance = singleton;
                }
            }
        }
        return singleton;
    }

    public void shutdown() {
        if (executor != null) {
            executor.shutdownNow();
            try {
                // Waits only one microsecond, so shutdown barely blocks on running tasks.
                executor.awaitTermination(1, TimeUnit.MICROSECONDS);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        if (queue != null) {
            queue.clear();
            queue.pool = null;
        }
        queue = null;
        executor = null;
        instance = null;
    }
}
