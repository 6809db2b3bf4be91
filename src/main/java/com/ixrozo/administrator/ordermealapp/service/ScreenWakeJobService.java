/*
 * Runs a periodic screen task and a five-minute wake-up alarm for as long as a scheduled job is
 * active. onStartJob logs, starts a single-thread executor that runs ActionRunnable with value 24
 * every 30 seconds, and sets a one-shot RTC_WAKEUP alarm for the screen-on action. onStopJob
 * cancels the alarm, shuts the executor down and releases the wake lock if it is held. The
 * executor, the PendingIntent and the wake lock are fields that both callbacks share.
 */
package com.ixrozo.administrator.ordermealapp.service;

import app.measurement.ActionRunnable;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.google.android.gms.internal.measurement.LogUtils;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import barcode.BarcodeFormats;

import log.LogManager;

public class ScreenWakeJobService extends JobService {

    /**
     * Cached after it is first built, so set and cancel use the same object.
     */
    public PendingIntent screenOnIntent = null;

    public ScheduledThreadPoolExecutor screenWakeExecutor;
    public PowerManager powerManager;
    /**
     * Released and set to null in onStopJob if it is still held.
     */
    public PowerManager.WakeLock wakeLock;

    @Override
    public final boolean onStartJob(JobParameters params) {
        StringBuilder builder = BarcodeFormats.builderOf("start screen status service.");
        LogManager.write(builder.toString());
        // The builder is emptied after each write so it can hold the next log line.
        builder.delete(0, builder.length());
        // Created only once per instance, so repeated start calls do not stack a second 30-second
        // task.
        if (screenWakeExecutor == null) {
            screenWakeExecutor = new ScheduledThreadPoolExecutor(1);
            // Cancelled tasks leave the queue at once, and the false policy on the next line stops
            // the periodic task when the executor shuts down.
            screenWakeExecutor.setRemoveOnCancelPolicy(true);
            screenWakeExecutor.setContinueExistingPeriodicTasksAfterShutdownPolicy(false);
            // The task first runs 30 s after start and then at a fixed rate, at 30, 60, 90 s and
            // so on.
            screenWakeExecutor.scheduleAtFixedRate(new ActionRunnable(this, 24),
                    30L, 30L, TimeUnit.SECONDS);
        }

        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmMgr != null) {
            if (screenOnIntent == null) {
                Intent intent = new Intent();
                intent.setAction("com.evsavex.SCREEN_ON");
                screenOnIntent = LogUtils.broadcastPendingIntent(this, intent, 5);
            }
            alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 300000L, screenOnIntent);
            // Logged only when the alarm was actually set.
            builder.append("start Timer");
            LogManager.write(builder.toString());
            builder.delete(0, builder.length());
        }
        // Returning true keeps the job marked as running after this method returns.
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmMgr != null) {
            // If this instance never built the PendingIntent, it is built the same way here so
            // that cancel has an intent to match.
            if (screenOnIntent == null) {
                Intent intent = new Intent();
                intent.setAction("com.evsavex.SCREEN_ON");
                screenOnIntent = LogUtils.broadcastPendingIntent(this, intent, 5);
            }
            alarmMgr.cancel(screenOnIntent);
        }

        if (screenWakeExecutor != null) {
            // Because of the shutdown policy set in onStartJob, the periodic task does not run
            // again after this call.
            screenWakeExecutor.shutdown();
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.toString();
            wakeLock.release();
            wakeLock = null;
        }
        LogManager.write("stop service");
        // Returning true asks the scheduler to reschedule the job.
        return true;
    }
}
