package app.measurement;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * A bundle of string, long and double values kept in the measurement preferences as a JSON array
 * of {n, v, t} objects.
 */
public final class BundlePreference {
    public final AppPreferences owner;
    public final String key;
    public Bundle value;

    public BundlePreference(AppPreferences owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    /**
     * Entries that cannot be read are skipped; a missing value gives an empty bundle.
     */
    public Bundle getValue() {
        if (this.value == null) {
            Bundle bundle = new Bundle();
            String stored = this.owner.getPreferences().getString(this.key, null);
            if (stored != null) {
                try {
                    JSONArray array = new JSONArray(stored);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        String name = item.getString("n");
                        String type = item.getString("t");
                        if ("s".equals(type)) {
                            bundle.putString(name, item.getString("v"));
                        } else if ("l".equals(type)) {
                            bundle.putLong(name, Long.parseLong(item.getString("v")));
                        } else if ("d".equals(type)) {
                            bundle.putDouble(name, Double.parseDouble(item.getString("v")));
                        }
                    }
                } catch (JSONException | NumberFormatException exception) {
                    // A damaged value reads as what was parsed before the damage.
                }
            }
            this.value = bundle;
        }
        return this.value;
    }

    public void setValue(Bundle bundle) {
        Bundle copy = bundle == null ? new Bundle() : new Bundle(bundle);
        JSONArray array = new JSONArray();
        Iterator<String> it = copy.keySet().iterator();
        while (it.hasNext()) {
            String name = it.next();
            Object v = copy.get(name);
            String type = v instanceof String ? "s" : v instanceof Long ? "l" : v instanceof Double ? "d" : null;
            if (type == null) {
                continue;
            }
            try {
                JSONObject item = new JSONObject();
                item.put("n", name);
                item.put("v", String.valueOf(v));
                item.put("t", type);
                array.put(item);
            } catch (JSONException exception) {
                // Cannot happen for these values.
            }
        }
        this.owner.getPreferences().edit().putString(this.key, array.toString()).apply();
        this.value = copy;
    }
}
