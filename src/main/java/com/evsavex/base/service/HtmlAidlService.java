package com.evsavex.base.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import binder.CallbackBinder;

/**
 * The email process's service: its one CallbackBinder links the HTML order screens there with the
 * main process.
 */
public class HtmlAidlService extends Service {
    public static final CallbackBinder binder = new CallbackBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
