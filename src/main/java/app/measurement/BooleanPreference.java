package app.measurement;

import android.content.SharedPreferences;

/**
 * A boolean stored in the measurement preferences under one key; read once, then cached.
 */
public final class BooleanPreference {
    public final AppPreferences owner;
    public final String key;
    public final boolean defaultValue;
    public boolean loaded;
    public boolean value;

    public BooleanPreference(AppPreferences owner, String key, boolean defaultValue) {
        this.owner = owner;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public boolean get() {
        if (!this.loaded) {
            this.loaded = true;
            this.value = this.owner.getPreferences().getBoolean(this.key, this.defaultValue);
        }
        return this.value;
    }

    public void set(boolean value) {
        SharedPreferences.Editor edit = this.owner.getPreferences().edit();
        edit.putBoolean(this.key, value);
        edit.apply();
        this.value = value;
        this.loaded = true;
    }
}
