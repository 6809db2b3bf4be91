package com.google.android.gms.measurement.internal;

import app.measurement.AppRuntime;

/**
 * The measurement entry point handed out to other modules; it wraps one runtime.
 */
public final class AppMeasurementDynamiteService {
    public AppRuntime a;

    public AppMeasurementDynamiteService(AppRuntime runtime) {
        this.a = runtime;
    }
}
