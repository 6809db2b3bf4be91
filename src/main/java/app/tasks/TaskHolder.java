package app.tasks;

import app.concurrent.DispatchRunnable;

/**
 * A continuation of a TaskResult: once the source completes, DispatchRunnable kind 23 (value
 * continuation) or 24 (task continuation) runs the continuation on the executor and completes
 * result with its outcome.
 */
public final class TaskHolder implements TaskResult.Listener, OnSuccessListener, OnFailureListener, OnCanceledListener {
    public final TaskExecutor executor;
    public final Continuation continuation;
    public final TaskResult result;
    /** 23 when the continuation returns the value, 24 when it returns a task. */
    public final int kind;

    public TaskHolder(TaskExecutor executor, Continuation continuation, TaskResult result, int kind) {
        this.executor = executor;
        this.continuation = continuation;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void onComplete(TaskResult task) {
        executor.execute(new DispatchRunnable(kind, task, this));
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
