/*
 * Runs one of three delayed jobs, chosen by the constructor used and stored as kind together with
 * its target: reporting screen engagement, starting an upload, or sending the next trigger
 * notification broadcast. run casts target to the type that matches kind, so both are set together
 * in each constructor and never change afterwards.
 */
package app.measurement;

import android.app.BroadcastOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import java.util.Objects;

public final class UploadTask extends ScheduledTask {
    public final Object target;
    // 0: screen engagement, 1: delayed upload, 2: trigger notification
    public final int kind;

    @Override
    public final void run() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            // Records engagement at the current elapsed time, unforced and with the event, then
            // touches the session tracker with a fresh reading.
            case 0:
                AppComponent appComponent = ((ScreenEngagementTracker) obj).owner;
                appComponent.ensureInit();
                AppRuntime appRuntime = (AppRuntime) appComponent.runtime;
                appRuntime.clock.getClass();
                long elapsedRealtime = SystemClock.elapsedRealtime();
                ScreenEngagementTracker screenEngagementTracker = (ScreenEngagementTracker) obj;
                screenEngagementTracker.recordEngagement(false, false, elapsedRealtime);
                SessionTracker sessionTracker = appRuntime.sessionTracker;
                AppRuntime.checkInitialized(sessionTracker);
                appRuntime.clock.getClass();
                sessionTracker.touch(SystemClock.elapsedRealtime());
                return;
            case 1:
                UploadScheduler uploadScheduler = (UploadScheduler) obj;
                uploadScheduler.prepare();
                Logger logger = uploadScheduler.runtime.logger;
                AppRuntime.checkInitialized(logger);
                logger.info.log("Starting upload from DelayedRunnable");
                uploadScheduler.uploader.upload();
                return;
            // Any kind other than 0 and 1 lands here; only the third constructor sets kind 2.
            default:
                TriggerHandler triggerHandler = (TriggerHandler) obj;
                triggerHandler.getTaskRunner().ensureInit();
                // Sends to one package per run, taking the first pending one, and stamps
                // lastSentTime before the broadcast. scheduleNext runs even when nothing was
                // pending.
                String packageName = triggerHandler.pendingUris.pollFirst();
                if (packageName != null) {
                    triggerHandler.getClock().getClass();
                    triggerHandler.lastSentTime = SystemClock.elapsedRealtime();
                    triggerHandler.getLogger().info.logWithArg(packageName, "Sending trigger URI notification to app");
                    Intent intent = new Intent();
                    intent.setAction("com.google.android.gms.measurement.TRIGGERS_AVAILABLE");
                    intent.setPackage(packageName);
                    Context context = triggerHandler.runtime.context;
                    // From UPSIDE_DOWN_CAKE on, the broadcast carries an options bundle built from
                    // BroadcastOptions.makeBasic; older versions send it plainly.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        context.sendBroadcast(intent);
                    } else {
                        BroadcastCompat.sendBroadcast(context, intent, BroadcastCompat.makeOptions(BroadcastOptions.makeBasic()).toBundle());
                    }
                }
                triggerHandler.scheduleNext();
                return;
        }
    }

    public UploadTask(ScreenEngagementTracker screenEngagementTracker, AppDependencies appDependencies) {
        super(appDependencies);
        this.kind = 0;
        Objects.requireNonNull(screenEngagementTracker);
        this.target = screenEngagementTracker;
    }

    /**
     * Takes an AppRuntime, unlike the other two constructors, which accept any AppDependencies.
     */
    public UploadTask(UploadScheduler uploadScheduler, AppRuntime appRuntime) {
        super(appRuntime);
        this.kind = 1;
        Objects.requireNonNull(uploadScheduler);
        this.target = uploadScheduler;
    }

    public UploadTask(TriggerHandler triggerHandler, AppDependencies appDependencies) {
        super(appDependencies);
        this.kind = 2;
        Objects.requireNonNull(triggerHandler);
        this.target = triggerHandler;
    }
}
