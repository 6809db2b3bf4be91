package app.measurement;

import android.os.Bundle;

import java.util.EnumMap;

/**
 * DMA consent (ad user data) with its source, whether the DMA rules apply, the consent
 * parameters, and the form it is stored in.
 */
public final class ConsentSettings {
    public final EnumMap<ConsentType, ConsentStatus> values;
    public final int source;
    public final Boolean isDmaRegion;
    public final String cpsDisplayStr;
    public final String serialized;

    public ConsentSettings(EnumMap<ConsentType, ConsentStatus> values, int source, Boolean isDmaRegion, String cpsDisplayStr) {
        this.values = new EnumMap<>(ConsentType.class);
        this.values.putAll(values);
        this.source = source;
        this.isDmaRegion = isDmaRegion;
        this.cpsDisplayStr = cpsDisplayStr;
        this.serialized = serialize(source, this.values.get(ConsentType.AD_USER_DATA));
    }

    public ConsentSettings(Boolean adUserData, int source, Boolean isDmaRegion, String cpsDisplayStr) {
        this(mapOf(ConsentStatus.fromBoolean(adUserData)), source, isDmaRegion, cpsDisplayStr);
    }

    private static EnumMap<ConsentType, ConsentStatus> mapOf(ConsentStatus adUserData) {
        EnumMap<ConsentType, ConsentStatus> map = new EnumMap<>(ConsentType.class);
        map.put(ConsentType.AD_USER_DATA, adUserData);
        return map;
    }

    /**
     * The source number, ':' and the ad user data code, e.g. "-10:1".
     */
    private static String serialize(int source, ConsentStatus adUserData) {
        return source + ":" + (adUserData == null ? ConsentStatus.UNINITIALIZED : adUserData).code;
    }

    /**
     * Reads a string written by this class; null or damaged text gives an unset value of source
     * 100.
     */
    public static ConsentSettings fromString(String text) {
        if (text != null) {
            int colon = text.indexOf(':');
            if (colon > 0 && colon + 1 < text.length()) {
                try {
                    int source = Integer.parseInt(text.substring(0, colon));
                    return new ConsentSettings(mapOf(ConsentStatus.fromCode(text.charAt(colon + 1))), source, null, null);
                } catch (NumberFormatException exception) {
                    // Falls through to the unset value.
                }
            }
        }
        return new ConsentSettings(mapOf(ConsentStatus.UNINITIALIZED), 100, null, null);
    }

    /**
     * Reads "ad_user_data" ("granted" or "denied") from a bundle.
     */
    public static ConsentSettings fromBundle(int source, Bundle bundle) {
        if (bundle == null) {
            return new ConsentSettings(mapOf(ConsentStatus.UNINITIALIZED), source, null, null);
        }
        ConsentStatus status = ConsentStatus.fromString(bundle.getString(ConsentType.AD_USER_DATA.key));
        return new ConsentSettings(mapOf(status), source, null, null);
    }

    @Override
    public String toString() {
        return this.serialized;
    }
}
