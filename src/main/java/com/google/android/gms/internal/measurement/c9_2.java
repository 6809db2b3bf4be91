package com.google.android.gms.internal.measurement;

/**
 * The trigger URI flag group: the single instance and its flags object.
 */
public final class c9_2 implements g6_2 {
    public static final c9_2 n = new c9_2();
    public final InstanceSupplier m = new InstanceSupplier(new Object());

    @Override
    public Object get() {
        return this.m.m;
    }

    /**
     * Loads the group's flags; the caller then reads them.
     */
    public static Object a() {
        return n.get();
    }
}
