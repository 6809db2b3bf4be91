package app.measurement;

/**
 * An app id as it is written into log lines.
 */
public final class LogIdentity {
    public final String appId;

    public LogIdentity(String appId) {
        this.appId = appId;
    }

    @Override
    public String toString() {
        return this.appId;
    }
}
