package com.google.android.gms.internal.measurement;

/**
 * The client.sessions.enable_fix_background_engagement flag group: the single instance and its flags object.
 */
public final class r9_2 implements g6_2 {
    public static final r9_2 n = new r9_2();
    public final InstanceSupplier m = new InstanceSupplier(new s9());

    @Override
    public Object get() {
        return this.m.m;
    }
}
