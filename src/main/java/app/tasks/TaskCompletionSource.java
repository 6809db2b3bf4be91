package app.tasks;

import app.concurrent.DispatchRunnable;

/**
 * One listener entry of a TaskResult: on completion it runs its listener on its executor
 * (DispatchRunnable kinds 25 complete, 26 failure, 27 success, 28 success continuation; a cancel
 * listener runs directly). An entry with a result task passes the outcome on to it.
 */
public final class TaskCompletionSource implements TaskResult.Listener, OnSuccessListener, OnFailureListener,
        OnCanceledListener {
    public static final int CANCELED = 0;
    public static final int COMPLETE = 25;
    public static final int FAILURE = 26;
    public static final int SUCCESS = 27;
    public static final int CONTINUATION = 28;

    public final TaskExecutor executor;
    /** The lock the listener runs under, or the Continuation of a success continuation. */
    public final Object source;
    public Object listener;
    public final int kind;
    /** The task a success continuation completes. */
    public TaskResult result;

    /** A cancel listener. */
    public TaskCompletionSource(TaskExecutor executor, OnCanceledListener listener) {
        this(executor, listener, CANCELED);
    }

    public TaskCompletionSource(TaskExecutor executor, Object listener, int kind) {
        this.executor = executor;
        this.listener = listener;
        this.kind = kind;
        this.source = new Object();
    }

    /** A success continuation completing result. */
    public TaskCompletionSource(TaskExecutor executor, Continuation continuation, TaskResult result) {
        this.executor = executor;
        this.source = continuation;
        this.result = result;
        this.kind = CONTINUATION;
    }

    @Override
    public void onComplete(TaskResult task) {
        switch (kind) {
            case CANCELED:
                if (task.canceled) {
                    executor.execute(() -> {
                        synchronized (source) {
                            if (listener != null) {
                                ((OnCanceledListener) listener).onCanceled();
                            }
                        }
                    });
                }
                return;
            case FAILURE:
                if (!task.isSuccessful() && !task.canceled) {
                    executor.execute(new DispatchRunnable(FAILURE, task, this));
                }
                return;
            case SUCCESS:
                if (task.isSuccessful()) {
                    executor.execute(new DispatchRunnable(SUCCESS, task, this));
                }
                return;
            case CONTINUATION:
                if (task.canceled) {
                    onCanceled();
                } else if (!task.isSuccessful()) {
                    onFailure(task.getException());
                } else {
                    executor.execute(new DispatchRunnable(CONTINUATION, task, this));
                }
                return;
            default:
                executor.execute(new DispatchRunnable(COMPLETE, task, this));
        }
    }

    @Override
    public void onSuccess(Object value) {
        result.setResult(value);
    }

    @Override
    public void onFailure(Exception exception) {
        result.setException(exception);
    }

    @Override
    public void onCanceled() {
        result.cancel();
    }
}
