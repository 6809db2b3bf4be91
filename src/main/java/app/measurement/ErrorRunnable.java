package app.measurement;

import app.http.HttpTask;

import com.google.android.gms.internal.measurement.AppHelper;

/**
 * Hands an HTTP task's error to its listener on the task's handler. The owner's future is read
 * when this runs, so an error of a request the listener no longer waits for is dropped.
 */
public final class ErrorRunnable implements Runnable {

    public final HttpTask owner;
    public final AppHelper listener;
    public final int type;
    public final String message;

    public ErrorRunnable(HttpTask owner, AppHelper listener, int type, String message) {
        this.owner = owner;
        this.listener = listener;
        this.type = type;
        this.message = message;
    }

    @Override
    public void run() {
        if (!listener.isStale(owner.future)) {
            listener.onError(type, message);
        }
    }
}
