package app.measurement;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

/**
 * The measurement preferences ("com.google.android.gms.measurement.prefs") and the values kept
 * in them. The runtime's startup opens the file and marks the component initialized.
 */
public final class AppPreferences extends InitializableComponent {
    public SharedPreferences sharedPreferences;
    public SharedPreferences tcfPreferences;
    public boolean hasBeenOpened;
    public PeriodicTask periodicTask;
    public final LongPreference firstOpenTime = new LongPreference(this, "first_open_time", 0L);
    public final LongPreference sessionId = new LongPreference(this, "session_id", 0L);
    public final LongPreference engagementTime = new LongPreference(this, "last_pause_time", 0L);
    public final LongPreference lastEventTime = new LongPreference(this, "last_event_time", 0L);
    public final StringPreference appInstanceId = new StringPreference(this, "app_instance_id");
    public final StringPreference featureRollouts = new StringPreference(this, "feature_rollouts");
    public final StringPreference pendingConsentData = new StringPreference(this, "pending_consent_data");
    public final StringPreference referrer = new StringPreference(this, "non_personalized_ads_referrer");
    public final BooleanPreference startNewSession = new BooleanPreference(this, "start_new_session", true);
    public final BooleanPreference startupCompleted = new BooleanPreference(this, "startup_completed", false);
    public final BooleanPreference backgroundFlag = new BooleanPreference(this, "app_backgrounded", false);
    public final BundlePreference defaultEventParameters = new BundlePreference(this, "default_event_parameters");

    public AppPreferences(AppRuntime appRuntime) {
        super(appRuntime);
    }

    /**
     * The file is opened by the runtime's startup, which then sets the flag itself.
     */
    @Override
    public boolean onInitialize() {
        return true;
    }

    public SharedPreferences getPreferences() {
        checkInitialized();
        return this.sharedPreferences;
    }

    public SharedPreferences getSharedPreferences() {
        return getPreferences();
    }

    /**
     * The default preferences, where consent tools write the IAB TCF values.
     */
    public SharedPreferences getTcfPreferences() {
        if (this.tcfPreferences == null) {
            Context context = this.runtime.getContext();
            this.tcfPreferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        }
        return this.tcfPreferences;
    }

    /**
     * Storage consent as stored, with its source; 100 when none was stored.
     */
    public ConsentSource getConsentSettings() {
        SharedPreferences prefs = getPreferences();
        return ConsentSource.fromString(prefs.getString("consent_settings", "G1"), prefs.getInt("consent_source", 100));
    }

    /**
     * Stored as "trigger_uri_timestamps": comma separated source=timestamp pairs.
     */
    public SparseArray<Long> getTriggerUriTimestamps() {
        SparseArray<Long> timestamps = new SparseArray<>();
        String stored = getPreferences().getString("trigger_uri_timestamps", null);
        if (stored != null) {
            for (String pair : stored.split(",")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) {
                    continue;
                }
                try {
                    timestamps.put(Integer.parseInt(pair.substring(0, eq)), Long.parseLong(pair.substring(eq + 1)));
                } catch (NumberFormatException exception) {
                    // A damaged pair is skipped.
                }
            }
        }
        return timestamps;
    }

    /**
     * A session is over when more than 30 minutes passed since the last event.
     */
    public boolean isSessionExpired(long now) {
        return now - this.lastEventTime.get() > 1800000L;
    }

    public void setDeferredAnalyticsCollection(boolean deferred) {
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.putBoolean("deferred_analytics_collection", deferred);
        edit.apply();
    }
}
