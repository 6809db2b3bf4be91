package com.google.android.gms.internal.measurement;

/**
 * The config flag group: the single instance and its flags object.
 */
public final class p7_2 implements g6_2 {
    public static final p7_2 n = new p7_2();
    public final InstanceSupplier m = new InstanceSupplier(new Object());

    @Override
    public Object get() {
        return this.m.m;
    }
}
