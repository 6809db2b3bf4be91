package com.google.android.gms.measurement.internal;

/**
 * The app info sent with each measurement service call: package, Google app id and version.
 */
public final class AppInfo {
    public final String packageName;
    public final String googleAppId;
    public final String versionName;

    public AppInfo(String packageName, String googleAppId, String versionName) {
        this.packageName = packageName;
        this.googleAppId = googleAppId;
        this.versionName = versionName;
    }
}
