package com.evsavex.base.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Does no work of its own: while it runs, the web (server) process stays alive, so the web pages
 * open without a process start. Below Android O; EmptyWebJobService is the job form.
 */
public class EmptyWebService extends Service {

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
