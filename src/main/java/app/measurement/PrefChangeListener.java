package app.measurement;

import android.content.SharedPreferences;

/**
 * Watches the default preferences: a change of an IAB TCF key schedules a reread of the TCF data.
 */
public final class PrefChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final EventLogger owner;

    public PrefChangeListener(EventLogger owner) {
        this.owner = owner;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key != null && key.startsWith("IABTCF_") && this.owner.tcfUpdateTask != null) {
            this.owner.tcfUpdateTask.reset();
            this.owner.tcfUpdateTask.schedule(500L);
        }
    }
}
