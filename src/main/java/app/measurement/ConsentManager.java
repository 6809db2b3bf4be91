package app.measurement;

import android.content.ComponentName;
import android.os.Bundle;

import com.google.android.gms.measurement.internal.AppInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The client of the measurement service: queues work until a service is bound and runs it when
 * one is.
 */
public final class ConsentManager extends InitializableComponent {
    public MeasurementService service;
    public ScheduledExecutorService executor;
    public final List<Runnable> pending = new ArrayList<>();
    public long lastActivity;

    public ConsentManager(AppRuntime appRuntime) {
        super(appRuntime);
    }

    @Override
    public boolean onInitialize() {
        return false;
    }

    public boolean isConnected() {
        return this.service != null;
    }

    /**
     * Only a bound service can take DMA consent directly.
     */
    public boolean supportsDmaConsent() {
        return isConnected();
    }

    /**
     * Runs at once while connected, else waits for the connection. At most 1000 tasks wait.
     */
    public void enqueue(Runnable task) {
        if (isConnected()) {
            task.run();
            return;
        }
        if (this.pending.size() >= 1000) {
            Logger logger = ((AppRuntime) this.runtime).logger;
            AppRuntime.checkInitialized(logger);
            logger.error.log("Discarding data. Max runnable queue size reached");
            return;
        }
        this.pending.add(task);
    }

    public void onServiceConnected(MeasurementService service) {
        this.service = service;
        List<Runnable> tasks = new ArrayList<>(this.pending);
        this.pending.clear();
        for (Runnable task : tasks) {
            task.run();
        }
        resetIdleTimer();
    }

    public void onServiceDisconnected(ComponentName name) {
        this.service = null;
    }

    /**
     * Queued work is dropped when no service can be had.
     */
    public void onConnectionFailed() {
        this.service = null;
        this.pending.clear();
    }

    public void resetIdleTimer() {
        this.lastActivity = System.currentTimeMillis();
    }

    public void connect() {
        if (isConnected()) {
            return;
        }
        Logger logger = ((AppRuntime) this.runtime).logger;
        AppRuntime.checkInitialized(logger);
        logger.verbose.log("Measurement service not available");
    }

    public void disconnect() {
        this.service = null;
    }

    /**
     * The app info sent with each call.
     */
    public AppInfo buildAppInfo(boolean forUpload) {
        AppRuntime runtime = (AppRuntime) this.runtime;
        AppIdentity identity = runtime.identity;
        if (identity == null || !identity.initialized) {
            return new AppInfo(runtime.context.getPackageName(), null, null);
        }
        return new AppInfo(identity.packageName, identity.getGmpAppId(), identity.versionName);
    }

    public void fetchAppInstanceId(AtomicReference<String> result) {
        enqueue(() -> {
            MeasurementService service = this.service;
            if (service != null) {
                result.set(service.getAppInstanceId(buildAppInfo(false)));
            }
        });
    }

    public void sendDefaultEventParameters(Bundle parameters) {
        enqueue(() -> {
            MeasurementService service = this.service;
            if (service != null) {
                service.setDefaultParameters(parameters, buildAppInfo(false));
            }
        });
    }
}
