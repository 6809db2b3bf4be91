package com.google.android.gms.measurement.internal;

import android.os.Bundle;

/**
 * One event: name, parameters, origin and time.
 */
public final class zzbg {
    public final String m;
    public final Bundle n;
    public final String o;
    public final long p;

    public zzbg(String name, Bundle params, String origin, long timestamp) {
        this.m = name;
        this.n = params;
        this.o = origin;
        this.p = timestamp;
    }
}
