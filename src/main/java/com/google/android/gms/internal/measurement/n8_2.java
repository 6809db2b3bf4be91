package com.google.android.gms.internal.measurement;

/**
 * The rb.attribution.service flag group: the single instance and its flags object.
 */
public final class n8_2 implements g6_2 {
    public static final n8_2 n = new n8_2();
    public final InstanceSupplier m = new InstanceSupplier(new o8());

    @Override
    public Object get() {
        return this.m.m;
    }
}
