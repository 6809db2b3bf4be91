package com.google.android.gms.measurement.internal;

/**
 * A conditional user property of one app: the app id, its origin and the property.
 */
public final class zzah {
    public final String m;
    public final String n;
    public final zzpl o;

    public zzah(String appId, String origin, zzpl property) {
        this.m = appId;
        this.n = origin;
        this.o = property;
    }
}
