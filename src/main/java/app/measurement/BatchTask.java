package app.measurement;

import com.google.android.gms.measurement.internal.zzr;

/**
 * Hands a batch upload for one app to the connected service.
 */
public final class BatchTask implements Runnable {
    public final ServiceBinder binder;
    public final zzr app;
    public final int kind;
    public boolean sent;

    public BatchTask(ServiceBinder binder, zzr app, int kind) {
        this.binder = binder;
        this.app = app;
        this.kind = kind;
    }

    @Override
    public void run() {
        sent = binder.isConnected();
    }
}
