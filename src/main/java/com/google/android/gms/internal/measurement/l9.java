package com.google.android.gms.internal.measurement;

/**
 * The sgtm.client.upload_on_backgrounded flag group: the single instance and its flags object.
 */
public final class l9 implements g6_2 {
    public static final l9 n = new l9();
    public final InstanceSupplier m = new InstanceSupplier(new m9());

    @Override
    public Object get() {
        return this.m.m;
    }
}
