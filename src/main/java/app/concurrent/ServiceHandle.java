package app.concurrent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * A finished background call whose result is read without waiting.
 */
public final class ServiceHandle extends FutureTask<Object> {
    public ServiceHandle(Runnable runnable) {
        super(runnable, null);
    }

    /**
     * The result of a done call; a failure comes as ExecutionException.
     */
    public Object getDone() throws ExecutionException {
        if (!isDone()) {
            throw new IllegalStateException("Future was expected to be done: " + this);
        }
        boolean interrupted = false;
        try {
            while (true) {
                try {
                    return get();
                } catch (InterruptedException exception) {
                    interrupted = true;
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
