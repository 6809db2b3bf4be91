package app.measurement;

/**
 * Local measurement data kept in the preferences.
 */
public final class StorageComponent extends InitializableComponent {
    public StorageComponent(AppRuntime appRuntime) {
        super(appRuntime);
    }

    @Override
    public boolean onInitialize() {
        return false;
    }

    /**
     * Drops the stored session and instance data.
     */
    public void resetData() {
        AppPreferences preferences = ((AppRuntime) this.runtime).preferences;
        if (preferences != null && preferences.initialized) {
            preferences.sessionId.set(0L);
            preferences.appInstanceId.set(null);
        }
    }
}
