package app.task3;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Pool of 4 core and 20 maximum threads with a keep-alive of one unit. activeCount counts commands
 * submitted but not yet finished: it rises in execute, falls in afterExecute or on failed
 * submission. TaskQueue reads it to choose between queueing and adding a thread.
 */
public final class TaskThreadPool extends ThreadPoolExecutor {
    public final AtomicInteger activeCount = new AtomicInteger(0);

    public TaskThreadPool(TimeUnit unit, TaskQueue queue, RejectedExecutionHandler rejectedHandler) {
        super(4, 20, 1, unit, queue, rejectedHandler);
    }

    @Override
    public void afterExecute(Runnable runnable, Throwable t) {
        activeCount.decrementAndGet();
    }

    @Override
    public void execute(Runnable command) {
        if (command == null) throw new NullPointerException();
        // Counted before super.execute, because the queue's offer, called inside it, must include
        // this command.
        activeCount.incrementAndGet();
        try {
            super.execute(command);
        } catch (RejectedExecutionException eo) {
            // The count is restored on rejection so it stays equal to the unfinished commands.
            activeCount.decrementAndGet();
            throw new RejectedExecutionException(eo);
        } catch (Throwable e) {
            activeCount.decrementAndGet();
            throw e;
        }
    }
}
