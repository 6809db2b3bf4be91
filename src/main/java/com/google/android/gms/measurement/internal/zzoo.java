package com.google.android.gms.measurement.internal;

/**
 * Options of an event listener registration.
 */
public final class zzoo {
    public final long m;

    public zzoo(long flags) {
        this.m = flags;
    }
}
