package com.google.android.gms.measurement.internal;

/**
 * The app info sent with each measurement service call: package, Google app id and version.
 */
public final class zzr {
    public final String m;
    public final String n;
    public final String o;

    public zzr(String packageName, String googleAppId, String versionName) {
        this.m = packageName;
        this.n = googleAppId;
        this.o = versionName;
    }
}
