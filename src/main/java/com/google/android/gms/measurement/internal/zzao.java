package com.google.android.gms.measurement.internal;

import android.os.Bundle;

/**
 * App metadata returned by the measurement service.
 */
public final class zzao {
    public final Bundle m;

    public zzao(Bundle metadata) {
        this.m = metadata;
    }
}
