/*
 * Keeps one delayed alarm for the change-order-range action alive while a scheduled job runs.
 * onStartJob sets a one-shot wake-up alarm five minutes ahead and onStopJob cancels it. Both
 * callbacks build the PendingIntent lazily into the shared changeOrderRangeIntent field, so one
 * instance uses the same object to set and to cancel.
 */
package com.ixrozo.administrator.ordermealapp.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.internal.measurement.LogUtils;

public class GeneralJobService extends JobService {
    /**
     * Built by whichever callback needs it first and reused after that, so setting the alarm again
     * replaces the pending one rather than adding another.
     */
    public PendingIntent changeOrderRangeIntent = null;

    @Override
    public final boolean onStartJob(JobParameters params) {
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmMgr != null) {
            if (changeOrderRangeIntent == null) {
                Intent intent = new Intent("com.evsavex.receiver.CHANGE_ORDER_RANGE");
                changeOrderRangeIntent = LogUtils.broadcastPendingIntent(this, intent, 7);
            }
            // 300000 ms is five minutes past the current wall-clock time, and RTC_WAKEUP wakes the
            // device when the alarm fires.
            alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 300000L, changeOrderRangeIntent);
        }
        // Returning true tells the scheduler that the job is still running after this method
        // returns.
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmMgr != null) {
            // A fresh instance may hold no PendingIntent, so one is built the same way as in
            // onStartJob to give cancel an intent to match.
            if (changeOrderRangeIntent == null) {
                Intent intent = new Intent("com.evsavex.receiver.CHANGE_ORDER_RANGE");
                changeOrderRangeIntent = LogUtils.broadcastPendingIntent(this, intent, 7);
            }
            alarmMgr.cancel(changeOrderRangeIntent);
        }
        // Returning true asks the scheduler to reschedule the job.
        return true;
    }
}
