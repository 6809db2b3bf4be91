package app.measurement;

import java.util.EnumMap;
import java.util.Map;

/**
 * Storage consent with the source that set it. A lower source number has higher precedence; 100
 * means nothing was set.
 */
public final class ConsentSource {
    public final EnumMap<ConsentType, ConsentStatus> values;
    public final int source;

    public ConsentSource(EnumMap<ConsentType, ConsentStatus> values, int source) {
        this.values = new EnumMap<>(ConsentType.class);
        this.values.putAll(values);
        this.source = source;
    }

    /**
     * Every type uninitialized.
     */
    public ConsentSource(int source) {
        this(new EnumMap<ConsentType, ConsentStatus>(ConsentType.class), source);
    }

    /**
     * True when a value from newSource may replace one from storedSource.
     */
    public static boolean canOverride(int newSource, int storedSource) {
        return newSource <= storedSource;
    }

    public ConsentStatus get(ConsentType type) {
        ConsentStatus status = this.values.get(type);
        return status == null ? ConsentStatus.UNINITIALIZED : status;
    }

    /**
     * Only an explicit denial refuses; an unset type counts as granted.
     */
    public boolean isGranted(ConsentType type) {
        return get(type) != ConsentStatus.DENIED;
    }

    /**
     * "G1" followed by the code of each storage type, e.g. "G110".
     */
    public String serialize() {
        StringBuilder sb = new StringBuilder("G1");
        sb.append(get(ConsentType.AD_STORAGE).code);
        sb.append(get(ConsentType.ANALYTICS_STORAGE).code);
        return sb.toString();
    }

    /**
     * Reads a string written by serialize; anything else gives an unset consent.
     */
    public static ConsentSource fromString(String text, int source) {
        EnumMap<ConsentType, ConsentStatus> map = new EnumMap<>(ConsentType.class);
        if (text != null && text.length() >= 2 && text.startsWith("G1")) {
            ConsentType[] types = {ConsentType.AD_STORAGE, ConsentType.ANALYTICS_STORAGE};
            for (int i = 0; i < types.length && i + 2 < text.length(); i++) {
                map.put(types[i], ConsentStatus.fromCode(text.charAt(i + 2)));
            }
        }
        return new ConsentSource(map, source);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("source=").append(this.source);
        for (Map.Entry<ConsentType, ConsentStatus> entry : this.values.entrySet()) {
            sb.append(',').append(entry.getKey().key).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
