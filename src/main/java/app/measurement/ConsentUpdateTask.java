package app.measurement;

import com.google.android.gms.measurement.internal.AppInfo;

/**
 * Sends an app info built before the consent change to the measurement service.
 */
public final class ConsentUpdateTask implements Runnable {
    public final ConsentManager manager;
    public final AppInfo appInfo;

    public ConsentUpdateTask(ConsentManager manager, AppInfo appInfo) {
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
