package app.measurement;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Measurement settings read from the app's manifest meta-data and from the flags.
 */
public final class AppConfig extends BaseComponent {
    public String debugApp;
    // packages whose sgtm uploads use the fixed latency, comma separated
    public String allowList = "";
    public StateChannel stateChannel;

    public AppConfig(AppRuntime appRuntime) {
        super(appRuntime);
    }

    /**
     * The manifest meta-data; null when it cannot be read.
     */
    public Bundle getMetadata() {
        try {
            PackageManager pm = this.runtime.getContext().getPackageManager();
            if (pm == null) {
                return null;
            }
            ApplicationInfo info = pm.getApplicationInfo(this.runtime.getContext().getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException exception) {
            return null;
        }
    }

    public Boolean getBooleanFlag(String key) {
        Bundle metadata = getMetadata();
        if (metadata == null || !metadata.containsKey(key)) {
            return null;
        }
        return metadata.getBoolean(key);
    }

    /**
     * A consent default from the manifest; unset when the key is missing.
     */
    public ConsentStatus getConsentDefault(String key, boolean allowString) {
        Bundle metadata = getMetadata();
        if (metadata == null || !metadata.containsKey(key)) {
            return ConsentStatus.UNINITIALIZED;
        }
        Object value = metadata.get(key);
        if (value instanceof Boolean) {
            return ((Boolean) value) ? ConsentStatus.GRANTED : ConsentStatus.DENIED;
        }
        if (allowString && value instanceof String) {
            return ConsentStatus.fromString((String) value);
        }
        return ConsentStatus.UNINITIALIZED;
    }

    public boolean hasDeferredSetting() {
        Bundle metadata = getMetadata();
        return metadata != null && metadata.containsKey("firebase_analytics_collection_deactivated");
    }

    public boolean isEnabled(String appId, Flags2.Flag flag) {
        Object value = flag.get(null);
        return value instanceof Boolean && (Boolean) value;
    }

    /**
     * A long flag for the package; the flag's default unless a value is given.
     */
    public long getLong(String packageName, Flags2.Flag flag) {
        return ((Number) flag.get(null)).longValue();
    }

    /**
     * Whether engagement recording on going to the background is turned off.
     */
    public boolean isSuppressed() {
        Boolean value = getBooleanFlag("google_analytics_suppress_background_engagement");
        return value != null && value;
    }

    public boolean isTesting() {
        return false;
    }

    /**
     * The measurement library version this code matches.
     */
    public long getAppVersion() {
        return 133005L;
    }

}
