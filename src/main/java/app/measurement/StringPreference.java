package app.measurement;

import android.content.SharedPreferences;

/**
 * A string stored in the measurement preferences under one key; read once, then cached. A null
 * value is stored as a removed key.
 */
public final class StringPreference {
    public final AppPreferences owner;
    public final String key;
    public boolean loaded;
    public String value;

    public StringPreference(AppPreferences owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    public String get() {
        if (!this.loaded) {
            this.loaded = true;
            this.value = this.owner.getPreferences().getString(this.key, null);
        }
        return this.value;
    }

    public void set(String value) {
        SharedPreferences.Editor edit = this.owner.getPreferences().edit();
        if (value == null) {
            edit.remove(this.key);
        } else {
            edit.putString(this.key, value);
        }
        edit.apply();
        this.value = value;
        this.loaded = true;
    }
}
