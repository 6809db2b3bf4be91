/*
 * Does the same screen work as the job variant, but as a started service. onStartCommand creates,
 * once, a single-thread executor that runs ActionRunnable with value 25 every 30 seconds, and sets
 * a five-minute RTC_WAKEUP alarm for the screen-on action. onDestroy cancels that alarm, shuts the
 * executor down and releases the wake lock if it is held. The state lives in fields that both
 * callbacks share, and binding is refused.
 */
package com.ixrozo.administrator.ordermealapp.service;

import app.measurement.ActionRunnable;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import com.google.android.gms.internal.measurement.LogUtils;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import barcode.BarcodeFormats;

import log.LogManager;

public class ScreenWakeService extends Service {

    /**
     * Built lazily by whichever callback needs it first and reused after that.
     */
    public PendingIntent screenOnIntent = null;

    public ScheduledThreadPoolExecutor screenWakeExecutor;
    public PowerManager powerManager;
    public PowerManager.WakeLock wakeLock;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmMgr != null) {
            // If no start command ran in this instance, the PendingIntent is built the same way so
            // that cancel can match it.
            if (screenOnIntent == null) {
                Intent intent = new Intent();
                intent.setAction("com.evsavex.SCREEN_ON");
                screenOnIntent = LogUtils.broadcastPendingIntent(this, intent, 5);
            }
            alarmMgr.cancel(screenOnIntent);
        }

        if (screenWakeExecutor != null) {
            // Because periodic tasks are set not to continue after shutdown, the 30-second task
            // stops here.
            screenWakeExecutor.shutdown();
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.toString();
            wakeLock.release();
            wakeLock = null;
        }
        LogManager.write("stop service");
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        StringBuilder builder = BarcodeFormats.builderOf("start screen status service.");
        LogManager.write(builder.toString());
        builder.delete(0, builder.length());
        // Prevents a second periodic task from being stacked when start commands repeat.
        if (screenWakeExecutor == null) {
            screenWakeExecutor = new ScheduledThreadPoolExecutor(1);
            screenWakeExecutor.setRemoveOnCancelPolicy(true);
            screenWakeExecutor.setContinueExistingPeriodicTasksAfterShutdownPolicy(false);
            // The task runs 30 s after start and every 30 s after that.
            screenWakeExecutor.scheduleAtFixedRate(new ActionRunnable(this, 25),
                    30L, 30L, TimeUnit.SECONDS);
        }

        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmMgr != null) {
            if (screenOnIntent == null) {
                Intent intent1 = new Intent();
                intent1.setAction("com.evsavex.SCREEN_ON");
                screenOnIntent = LogUtils.broadcastPendingIntent(this, intent1, 5);
            }
            // Each start command moves the alarm to five minutes (300000 ms) from now and replaces
            // any earlier alarm for this PendingIntent.
            alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 300000L, screenOnIntent);
            builder.append("start Timer");
            LogManager.write(builder.toString());
            builder.delete(0, builder.length());
        }
        // The system will not recreate the service after killing it unless new start requests are
        // pending.
        return START_NOT_STICKY;
    }
}
