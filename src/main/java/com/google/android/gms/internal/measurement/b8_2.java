package com.google.android.gms.internal.measurement;

/**
 * The dma_consent.service_dcu_event flag group: the single instance and its flags object.
 */
public final class b8_2 implements g6_2 {
    public static final b8_2 n = new b8_2();
    public final InstanceSupplier m = new InstanceSupplier(new c8());

    @Override
    public Object get() {
        return this.m.m;
    }
}
