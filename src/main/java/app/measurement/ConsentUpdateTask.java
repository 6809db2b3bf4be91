package app.measurement;

import com.google.android.gms.measurement.internal.zzr;

/**
 * Sends an app info built before the consent change to the measurement service.
 */
public final class ConsentUpdateTask implements Runnable {
    public final ConsentManager manager;
    public final zzr appInfo;

    public ConsentUpdateTask(ConsentManager manager, zzr appInfo) {
        this.manager = manager;
        this.appInfo = appInfo;
    }

    @Override
    public void run() {
        MeasurementService service = this.manager.service;
        if (service != null) {
            service.setFlags(this.appInfo);
        }
    }
}
