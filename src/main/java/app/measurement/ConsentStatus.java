package app.measurement;

/**
 * The state of one consent type; code is its character in a serialized consent string.
 */
public enum ConsentStatus {
    UNINITIALIZED('-'),
    POLICY('+'),
    DENIED('0'),
    GRANTED('1');

    public final char code;

    ConsentStatus(char code) {
        this.code = code;
    }

    public static ConsentStatus fromCode(char code) {
        for (ConsentStatus status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        return UNINITIALIZED;
    }

    /**
     * "granted" and "denied" map to their state; anything else is uninitialized.
     */
    public static ConsentStatus fromString(String value) {
        if ("granted".equals(value)) {
            return GRANTED;
        }
        if ("denied".equals(value)) {
            return DENIED;
        }
        return UNINITIALIZED;
    }

    public static ConsentStatus fromBoolean(Boolean value) {
        if (value == null) {
            return UNINITIALIZED;
        }
        return value ? GRANTED : DENIED;
    }
}
