package com.google.android.gms.internal.measurement;

/**
 * The config flag group: the single instance and its flags object.
 */
public final class ConfigFlagGroup implements g6_2 {
    public static final ConfigFlagGroup n = new ConfigFlagGroup();
    public final InstanceSupplier m = new InstanceSupplier(new Object());

    @Override
    public Object get() {
        return this.m.m;
    }
}
