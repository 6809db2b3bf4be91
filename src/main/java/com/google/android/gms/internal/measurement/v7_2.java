package com.google.android.gms.internal.measurement;

/**
 * The collection.enable_session_stitching_token flag group: the single instance and its flags object.
 */
public final class v7_2 implements g6_2 {
    public static final v7_2 n = new v7_2();
    public final InstanceSupplier m = new InstanceSupplier(new w7_2());

    @Override
    public Object get() {
        return this.m.m;
    }
}
