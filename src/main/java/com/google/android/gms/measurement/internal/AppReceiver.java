package com.google.android.gms.measurement.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.measurement.AppRuntime;
import app.measurement.Logger;

/**
 * Receives the trigger and batch broadcasts of the measurement for one runtime.
 */
public final class AppReceiver extends BroadcastReceiver {
    public final AppRuntime runtime;

    public AppReceiver(AppRuntime runtime) {
        this.runtime = runtime;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger logger = this.runtime.logger;
        if (intent == null || logger == null) {
            return;
        }
        logger.verbose.logWithArg(intent.getAction(), "App receiver called with action");
    }
}
