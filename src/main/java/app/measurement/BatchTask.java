package app.measurement;

import com.google.android.gms.measurement.internal.AppInfo;

/**
 * Hands a batch upload for one app to the connected service.
 */
public final class BatchTask implements Runnable {
    public final ServiceBinder binder;
    public final AppInfo app;
    public final int kind;
    public boolean sent;

    public BatchTask(ServiceBinder binder, AppInfo app, int kind) {
        this.binder = binder;
        this.app = app;
        this.kind = kind;
    }

    @Override
    public void run() {
        sent = binder.isConnected();
    }
}
