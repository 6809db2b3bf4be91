package com.google.android.gms.internal.measurement;

/**
 * Holds one flag-set instance, read through m.
 */
public final class InstanceSupplier {
    public final Object m;

    public InstanceSupplier(Object m) {
        this.m = m;
    }
}
