package com.google.android.gms.measurement.internal;

/**
 * A trigger URI with the time it was made and its source.
 */
public final class zzoh {
    public final String m;
    public final long n;
    public final int o;

    public zzoh(String uri, long timestamp, int source) {
        this.m = uri;
        this.n = timestamp;
        this.o = source;
    }
}
