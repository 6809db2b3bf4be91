/*
 * Runs the same five-minute alarm for the change-order-range action, but from a started service
 * rather than a job. Each onStartCommand sets the alarm again and onDestroy cancels it. Both use
 * the lazily built changeOrderRangeIntent field.
 */
package com.ixrozo.administrator.ordermealapp.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.gms.internal.measurement.LogUtils;

public class GeneralService extends Service {
    public PendingIntent changeOrderRangeIntent = null;

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only through start
        // requests.
        return null;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmMgr != null) {
            // If no start command ran in this instance, the PendingIntent is built here the same
            // way so that cancel has an intent to match.
            if (changeOrderRangeIntent == null) {
                Intent intent = new Intent("com.evsavex.receiver.CHANGE_ORDER_RANGE");
                changeOrderRangeIntent = LogUtils.broadcastPendingIntent(this, intent, 7);
            }
            alarmMgr.cancel(changeOrderRangeIntent);
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmMgr != null) {
            if (changeOrderRangeIntent == null) {
                Intent intent1 = new Intent("com.evsavex.receiver.CHANGE_ORDER_RANGE");
                changeOrderRangeIntent = LogUtils.broadcastPendingIntent(this, intent1, 7);
            }
            // Each start request moves the alarm to five minutes (300000 ms) from now, because
            // setting the same PendingIntent again replaces the earlier alarm.
            alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 300000L, changeOrderRangeIntent);
        }
        // This is Service's default result, which is START_STICKY on current target levels, so the
        // system may recreate the service after killing it.
        return super.onStartCommand(intent, flags, startId);
    }
}
