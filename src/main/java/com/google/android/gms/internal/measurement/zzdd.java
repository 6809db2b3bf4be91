package com.google.android.gms.internal.measurement;

import android.os.Bundle;

/**
 * Start parameters of the measurement: the module version and the extra bundle.
 */
public final class zzdd {
    public final long m;
    public final Bundle p;

    public zzdd(long version, Bundle extras) {
        this.m = version;
        this.p = extras;
    }
}
