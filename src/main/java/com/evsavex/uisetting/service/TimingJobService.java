/*
 * Job service that keeps a periodic check running. On start it takes the main process id from the
 * job extras, registers a receiver for four app actions once, sets a one-shot wakeup alarm
 * intervalSeconds ahead, and starts a single-thread scheduler that runs a UiTaskRunner every 60
 * seconds. onStopJob undoes these steps: it cancels the alarm, clears the handler, shuts down the
 * scheduler and unregisters the receiver. It then broadcasts a restart action unless disabled and
 * ends the process. The fields are public and shared with the receiver and task runner that
 * receive this instance.
 */
package com.evsavex.uisetting.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.PersistableBundle;
import android.os.SystemClock;

import androidx.appcompat.app.AppReceiver;

import com.google.android.gms.internal.measurement.LogUtils;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.tasks2.UiTaskRunner;

public class TimingJobService extends JobService {
    /**
     * Zero means no pid, so a job started without a pid extra keeps the current mainPid.
     */
    public static final int DEFAULT_PID = 0;

    public Handler handler = new Handler();
    // 用于定时执行任务的 ScheduledExecutorService
    public ScheduledThreadPoolExecutor scheduler;
    public boolean restartDisabled = false;
    // Set by the main process's heartbeat; UiTaskRunner reads it with checkCount and mainPid.
    public boolean mainHandleAlive;
    /**
     * intervalSeconds sets the alarm delay; the default of 30 gives 30000 ms.
     */
    public int checkCount = 0, mainPid = DEFAULT_PID, intervalSeconds = 30;
    public Context appContext;

    // 闹钟定时触发
    public PendingIntent cartPendingIntent;

    //事件监听广播
    public boolean receiverRegistered = false;
    public AppReceiver actionReceiver;

    @Override
    public final boolean onStartJob(JobParameters params) {
        PersistableBundle extras = params.getExtras();
        // getInt returns 0 when the key is absent, which equals DEFAULT_PID.
        int pid = extras.getInt("pid");

        if (pid != DEFAULT_PID) {
            this.mainPid = pid;
        }

        appContext = getApplicationContext();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evsavex.service.TURN_FOREGROUND_SERVICE");
        filter.addAction("com.evsavex.app.EXIT");
        filter.addAction("com.evsavex.service.REQUEST_TIME");
        filter.addAction("com.evsavex.FOREGROUND_ON");

        // 注册广播
        if (!receiverRegistered) {
            receiverRegistered = true;
            actionReceiver = new AppReceiver(this, 3);
            LogUtils.registerReceiver(getApplicationContext(), actionReceiver, filter);

        }

        // 定时触发
        scheduleAlarm();

        // Created once per instance; later starts reuse the existing schedule instead of stacking
        // another 60-second task.
        if (scheduler == null) {
            scheduler = new ScheduledThreadPoolExecutor(1);
            scheduler.setRemoveOnCancelPolicy(true);
            // With these policies a cancelled task leaves the queue, and shutdown stops the
            // periodic task instead of letting it keep repeating.
            scheduler.setContinueExistingPeriodicTasksAfterShutdownPolicy(false);

            // Runs at once, then 60 seconds after each run finishes, so a slow run pushes the next
            // one later.
            scheduler.scheduleWithFixedDelay(new UiTaskRunner(this, 20), 0, 60, TimeUnit.SECONDS);
        }

        // true tells the system the work goes on after this method returns.
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        // 取消原有闹钟
        if (cartPendingIntent == null) {
            // Built the same way as in scheduleAlarm so that cancel targets the alarm set there.
            cartPendingIntent = LogUtils.broadcastPendingIntent(this,
                    new Intent("android.intent.action.CART_BROADCAST"), 6);
        }

        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            // On Android 12 and later cancel runs only when exact alarms are allowed, the same
            // condition that guarded setting the alarm.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (am.canScheduleExactAlarms()) {
                    am.cancel(cartPendingIntent);
                }
            } else {
                am.cancel(cartPendingIntent);
            }
        }

        if (handler != null) {
            // Passing null removes every pending callback and message.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }

        // 注销广播
        if (actionReceiver != null) {
            // Unregistering throws if the receiver is not registered; the exception is swallowed
            // and the field is cleared either way.
            try {
                getApplicationContext().unregisterReceiver(actionReceiver);
            } catch (Exception ex) {
                ex.toString();
            } finally {
                actionReceiver = null;
            }
        }

        // true also removes the ongoing notification, if any.
        stopForeground(true);
        appContext = null;

        // 重新启动
        if (!restartDisabled) {
            // restartDisabled starts false, so by default a restart action is broadcast before the
            // process ends.
            Intent intent = new Intent("com.evsavex.action.RESTART_TIMING");
            sendBroadcast(intent);
        }
        // Ends the whole process, including the scheduler thread.
        System.exit(0);

        // 返回true表示在onStop()之后需要重新调度这个任务
        return true;
    }

    /**
     * Sets a one-shot wakeup alarm on the elapsed-time clock, which ignores wall-clock changes and
     * counts time spent asleep. With the default of 30 it fires 30000 ms after the call. The same
     * PendingIntent object is reused, so a later call replaces the pending alarm rather than
     * adding another.
     */
    public final void scheduleAlarm() {
        // 闹钟间隔
        int Interval = intervalSeconds * 1000;
        // 设置下一次触发的时间
        long time = SystemClock.elapsedRealtime() + Interval;

        if (cartPendingIntent == null) {
            cartPendingIntent = LogUtils.broadcastPendingIntent(this,
                    new Intent("android.intent.action.CART_BROADCAST"), 6);
        }

        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            // Android 12 或更高版本适用此方法以确定是否要请求该权限；如果需要，请使用ACTION_REQUEST_SCHEDULE_EXACT_ALARM
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // On Android 12 and later, without exact-alarm permission, no alarm is set at all.
                if (am.canScheduleExactAlarms()) {
                    am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, time, cartPendingIntent);
                }
            } else {
                am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, time, cartPendingIntent);
            }
        }
    }
}
