/*
 * Lazily creates one process-wide thread pool and task queue pair, wired so the queue keeps a
 * reference to the pool, and tears the pair down on demand. getInstance uses double-checked
 * locking on the volatile field, so concurrent callers build at most one holder. Passing false
 * only peeks and returns null when no holder exists. After shutdown clears the field, the next
 * getInstance(true) builds a fresh pool and queue.
 */
package app.http;

import app.task3.TaskQueue;
import app.task3.TaskThreadPool;

import java.util.AbstractCollection;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorHolder {
    private static volatile ExecutorHolder instance;
    public TaskThreadPool executor;
    public TaskQueue scheduler;

    public static ExecutorHolder getInstance(boolean create) {
        if (instance == null) {
            if (!create) {
                return null;
            }
            synchronized (ExecutorHolder.class) {
                if (instance == null) {
                    ExecutorHolder holder = new ExecutorHolder();
                    TaskQueue queue = new TaskQueue(10);
                    holder.scheduler = queue;
                    // When the pool rejects a task, this policy drops the oldest queued task and
                    // retries the new one instead of throwing.
                    ThreadPoolExecutor.DiscardOldestPolicy discardOldestPolicy = new ThreadPoolExecutor.DiscardOldestPolicy();
                    TaskThreadPool threadPool = new TaskThreadPool(TimeUnit.SECONDS, queue, discardOldestPolicy);
                    queue.pool = threadPool;
                    holder.executor = threadPool;
                    // The holder is published only after the pool and queue are linked, so a
                    // reader of the volatile field never sees a half-built holder.
                    instance = holder;
                }
            }
        }
        return instance;
    }

    public final void shutdown() {
        ThreadPoolExecutor threadPoolExecutor = this.executor;
        if (threadPoolExecutor != null) {
            threadPoolExecutor.shutdownNow();
            try {
                threadPoolExecutor.awaitTermination(1L, TimeUnit.MICROSECONDS);
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
        }
        AbstractCollection queue = this.scheduler;
        if (queue != null) {
            queue.clear();
        }
        instance = null;
    }
}
