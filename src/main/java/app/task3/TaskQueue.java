/*
 * Makes the pool grow before queueing: offer refuses when no thread is idle and the pool is below
 * its maximum. ThreadPoolExecutor then starts a new thread instead; otherwise the task goes into
 * the bounded queue.
 */
package app.task3;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

public final class TaskQueue extends LinkedBlockingQueue {
    public TaskThreadPool pool;

    public TaskQueue(int size) {
        super(size);
    }

    @Override
    public boolean offer(Object o) {
        Runnable runnable = (Runnable) o;
        ThreadPoolExecutor executor = this.pool;
        if (executor == null) {
            return super.offer(runnable);
        }
        int pool = executor.getPoolSize();
        // With 4 threads and 3 running, this command brings activeCount to 4, which is not below
        // 4; since 4 < 20, offer returns false and a fifth thread starts.
        if (this.pool.activeCount.get() < pool) {
            return super.offer(runnable);
        } else if (pool < this.pool.getMaximumPoolSize()) {
            return false;
        }
        return super.offer(runnable);
    }
}
