package com.google.android.gms.measurement.internal;

import android.os.Bundle;

/**
 * An event filter sent to the measurement service.
 */
public final class zzaf {
    public final Bundle m;

    public zzaf(Bundle filter) {
        this.m = filter;
    }
}
