package app.measurement;

import app.http.HttpTask;

import com.google.android.gms.internal.measurement.l4_2;

/**
 * Hands an HTTP task's error to its listener on the task's handler. The owner's future is read
 * when this runs, so an error of a request the listener no longer waits for is dropped.
 */
public final class ErrorRunnable implements Runnable {

    public final HttpTask owner;
    public final l4_2 listener;
    public final int type;
    public final String message;

    public ErrorRunnable(HttpTask owner, l4_2 listener, int type, String message) {
        this.owner = owner;
        this.listener = listener;
        this.type = type;
        this.message = message;
    }

    @Override
    public void run() {
        if (!listener.H(owner.future)) {
            listener.W(type, message);
        }
    }
}
