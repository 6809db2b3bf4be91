package app.measurement;

import java.util.List;

/**
 * What the measurement knows about the app: package, installer, version and ids. The runtime's
 * startup fills the fields and marks it initialized.
 */
public final class AppIdentity extends InitializableComponent {
    public final Long bundledSdkVersion;
    public final Long dynamiteVersion;
    public String packageName;
    public String installerPackageName;
    public String versionName;
    public int versionCode;
    public String appName;
    public long installTime;
    public String googleAppId;
    public String overrideAppId;
    public List<String> safelistedEvents;
    public int instantApp;

    public AppIdentity(AppRuntime appRuntime, long bundledSdkVersion, long dynamiteVersion) {
        super(appRuntime);
        this.bundledSdkVersion = bundledSdkVersion;
        this.dynamiteVersion = dynamiteVersion;
    }

    @Override
    public boolean onInitialize() {
        return true;
    }

    public String getAppId() {
        checkInitialized();
        return this.packageName;
    }

    /**
     * The override set through the API wins over the one from the resources.
     */
    public String getGmpAppId() {
        checkInitialized();
        return this.overrideAppId != null ? this.overrideAppId : this.googleAppId;
    }

    public void resetIdentity() {
        AppPreferences preferences = ((AppRuntime) this.runtime).preferences;
        if (preferences != null && preferences.initialized) {
            preferences.appInstanceId.set(null);
        }
    }
}
