package app.measurement;

import android.content.SharedPreferences;

/**
 * A long stored in the measurement preferences under one key; read once, then cached.
 */
public final class LongPreference {
    public final AppPreferences owner;
    public final String key;
    public final long defaultValue;
    public boolean loaded;
    public long value;

    public LongPreference(AppPreferences owner, String key, long defaultValue) {
        this.owner = owner;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public long get() {
        if (!this.loaded) {
            this.loaded = true;
            this.value = this.owner.getPreferences().getLong(this.key, this.defaultValue);
        }
        return this.value;
    }

    public void set(long value) {
        SharedPreferences.Editor edit = this.owner.getPreferences().edit();
        edit.putLong(this.key, value);
        edit.apply();
        this.value = value;
        this.loaded = true;
    }
}
