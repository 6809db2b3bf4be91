package app.tasks;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;

/**
 * The task that a producer completes once with setResult, setException or cancel. Listeners added
 * before or after that hear the outcome once, through flushIfComplete.
 */
public final class TaskResult extends Task {
    /** Hears the completion of a TaskResult. */
    public interface Listener {
        void onComplete(TaskResult task);
    }

    public final Object lock = new Object();
    public final ArrayList<Listener> listeners = new ArrayList<>();
    public boolean complete;
    public boolean canceled;
    public Object result;
    public Exception exception;

    public void setResult(Object value) {
        synchronized (lock) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
        }
        flushIfComplete();
    }

    public void setException(Exception error) {
        synchronized (lock) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            exception = error;
        }
        flushIfComplete();
    }

    /**
     * Cancels the task unless it already completed; false then.
     */
    public boolean cancel() {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            canceled = true;
        }
        flushIfComplete();
        return true;
    }

    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && !canceled && exception == null;
        }
    }

    /**
     * Hands a completed task to the waiting listeners and forgets them; does nothing while the task
     * runs.
     */
    public void flushIfComplete() {
        ArrayList<Listener> waiting;
        synchronized (lock) {
            if (!complete || listeners.isEmpty()) {
                return;
            }
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Listener listener : waiting) {
            listener.onComplete(this);
        }
    }

    @Override
    public Task addOnSuccessListener(TaskExecutor executor, OnSuccessListener listener) {
        synchronized (lock) {
            listeners.add(new TaskCompletionSource(executor, listener, TaskCompletionSource.SUCCESS));
        }
        flushIfComplete();
        return this;
    }

    @Override
    public Task addOnFailureListener(TaskExecutor executor, OnFailureListener listener) {
        synchronized (lock) {
            listeners.add(new TaskCompletionSource(executor, listener, TaskCompletionSource.FAILURE));
        }
        flushIfComplete();
        return this;
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public Object getResult() {
        synchronized (lock) {
            if (canceled) {
                throw new CancellationException("Task is canceled");
            }
            if (exception != null) {
                throw new ResultWrapper(exception);
            }
            return result;
        }
    }
}
