/*
 * Measures how long a screen stays in front and logs that time as "_et" on an "_e" event through
 * the runtime's event logger. startTime marks the current interval and lastEngagementTime the last
 * reported point, both on the elapsed-realtime clock. The dispatch task, an UploadTask of kind 0,
 * calls back into recordEngagement when it runs.
 */
package app.measurement;

import android.os.Bundle;
import android.os.SystemClock;

import java.util.Objects;

public final class ScreenEngagementTracker {
    public final UploadTask dispatchTask;
    public long lastEngagementTime;
    public final AppComponent owner;
    public long startTime;

    public ScreenEngagementTracker(AppComponent appComponent) {
        Objects.requireNonNull(appComponent);
        this.owner = appComponent;
        AppRuntime appRuntime = (AppRuntime) appComponent.runtime;
        this.dispatchTask = new UploadTask(this, appRuntime);
        // getClass only fails fast on a null clock. The time comes from SystemClock, so both
        // fields start equal.
        appRuntime.clock.getClass();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        this.startTime = elapsedRealtime;
        this.lastEngagementTime = elapsedRealtime;
    }

    /**
     * Returns false without changing state when force is false and the interval since startTime is
     * under 1000 ms. On success it restarts the interval and reschedules the dispatch task with
     * the session timeout flag.
     */
    public final boolean recordEngagement(boolean force, boolean suppressEvent, long now) {
        AppComponent appComponent = this.owner;
        appComponent.ensureInit();
        appComponent.checkInitialized();
        AppRuntime appRuntime = (AppRuntime) appComponent.runtime;
        if (appRuntime.isEnabled()) {
            AppPreferences preferences = appRuntime.preferences;
            AppRuntime.checkInitialized(preferences);
            appRuntime.clock.getClass();
            long currentTimeMillis = System.currentTimeMillis();
            preferences.engagementTime.set(currentTimeMillis);
        }
        long elapsed = now - this.startTime;
        Logger logger = appRuntime.logger;
        if (force || elapsed >= 1000) {
            if (!suppressEvent) {
                // The reported time runs from the last report, not from startTime: with
                // lastEngagementTime 4000 and now 6500, "_et" is 2500. With suppressEvent, the
                // value stays now minus startTime, the report point is left alone and no event is
                // logged.
                elapsed = now - this.lastEngagementTime;
                this.lastEngagementTime = now;
            }
            AppRuntime.checkInitialized(logger);
            logger.info.logWithArg(Long.valueOf(elapsed), "Recording user engagement, ms");
            Bundle bundle = new Bundle();
            bundle.putLong("_et", elapsed);
            boolean disabled = !appRuntime.isEnabled();
            UserAttributes userAttributes = appRuntime.userAttributes;
            AppRuntime.checkInitialized(userAttributes);
            BundleUtils.merge(userAttributes.getAttributes(disabled), bundle, true);
            if (!suppressEvent) {
                EventLogger eventLogger = appRuntime.eventLogger;
                AppRuntime.checkInitialized(eventLogger);
                eventLogger.logEvent("auto", "_e", bundle);
            }
            this.startTime = now;
            ScheduledTask scheduledTask = this.dispatchTask;
            scheduledTask.reset();
            scheduledTask.schedule((Long) Flags2.sessionTimeout.get(null));
            return true;
        }
        AppRuntime.checkInitialized(logger);
        logger.info.logWithArg(Long.valueOf(elapsed), "Screen exposed for less than 1000 ms. Event not sent. time");
        return false;
    }
}
