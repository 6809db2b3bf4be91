package com.google.android.gms.measurement.internal;

/**
 * A user property: name, time set, value and origin.
 */
public final class zzpl {
    public final String m;
    public final long n;
    public final Object o;
    public final String p;

    public zzpl(String name, long timestamp, Object value, String origin) {
        this.m = name;
        this.n = timestamp;
        this.o = value;
        this.p = origin;
    }

    public Object t() {
        return this.o;
    }
}
