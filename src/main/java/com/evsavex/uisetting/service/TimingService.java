/*
 * Started service that mirrors TimingJobService. onCreate registers a receiver for four app
 * actions. Each onStartCommand resets a one-shot wakeup alarm, picks up the main pid from the
 * intent and creates the 60-second UiTaskRunner schedule once. onDestroy cancels the alarm, stops
 * the handler and scheduler and unregisters the receiver. It then either starts itself again or,
 * when exiting is set, ends the process.
 */
package com.evsavex.uisetting.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.appcompat.app.AppReceiver;

import com.google.android.gms.internal.measurement.LogUtils;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.tasks2.UiTaskRunner;

public class TimingService extends Service {

    public static final int DEFAULT_PID = 0;

    public Handler handler;

    // 用于定时执行任务的 ScheduledExecutorService
    public ScheduledThreadPoolExecutor scheduler;
    public boolean exiting;
    // Set by the main process's heartbeat; UiTaskRunner reads it with checkCount and mainPid.
    public boolean mainHandleAlive;

    public int checkCount, mainPid, intervalSeconds;
    public Context appContext;

    // 闹钟定时触发
    public PendingIntent cartPendingIntent;

    public PendingIntent spareIntent;

    // 闹钟管理
    public AlarmManager alarmManager;

    //事件监听广播
    public AppReceiver actionReceiver;

    /**
     * A Handler made without a Looper binds to the thread that constructs the service, which is
     * the main thread.
     */
    public TimingService() {
        handler = new Handler();
        cartPendingIntent = null;
        exiting = false;
        checkCount = 0;
        mainPid = DEFAULT_PID;
        intervalSeconds = 30;
        spareIntent = null;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only through startService.
        return null;
    }

    /**
     * Unlike the job service, this sets the alarm with no exact-alarm check. Reusing the same
     * PendingIntent object makes each call replace the pending alarm.
     */
    public final void scheduleAlarm() {
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // alarmManager stays null when the service is unavailable, and onDestroy uses that to skip
        // cancelling.
        if (alarmManager == null) return;
        // 闹钟间隔
        int Interval = intervalSeconds * 1000;
        // 设置下一次触发的时间
        long time = SystemClock.elapsedRealtime() + Interval;

        if (cartPendingIntent == null) {
            cartPendingIntent = LogUtils.broadcastPendingIntent(this,
                    new Intent("android.intent.action.CART_BROADCAST"), 6);
        }

        // 设置闹钟
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, time, cartPendingIntent);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // 注册广播
        appContext = getApplicationContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evsavex.service.TURN_FOREGROUND_SERVICE");
        filter.addAction("com.evsavex.app.EXIT");
        filter.addAction("com.evsavex.service.REQUEST_TIME");
        filter.addAction("com.evsavex.FOREGROUND_ON");

        actionReceiver = new AppReceiver(this, 4);
        // Registered once per onCreate; onDestroy unregisters it, so the two calls stay paired.
        LogUtils.registerReceiver(this, actionReceiver, filter);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // 取消原有闹钟
        if (alarmManager != null) {
            // alarmManager is assigned only in scheduleAlarm, so cancel runs only if an alarm was
            // attempted.
            if (cartPendingIntent == null) {
                cartPendingIntent = LogUtils.broadcastPendingIntent(this,
                        new Intent("android.intent.action.CART_BROADCAST"), 6);
            }
            alarmManager.cancel(cartPendingIntent);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
        if (actionReceiver != null) {
            // Unlike the job service, this call has no try/catch around it.
            unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
        stopForeground(true);
        appContext = null;

        // exiting starts false, so by default destruction starts the service again.
        if (!exiting) {
            // 重新启动
            this.startService(new Intent(this, TimingService.class));
        } else {
            System.exit(0);
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        scheduleAlarm();

        // The intent is null when the system restarts a sticky service; pid then stays 0 and
        // mainPid keeps its value.
        int pid = DEFAULT_PID;
        if (intent != null) {
            pid = intent.getIntExtra("pid", DEFAULT_PID);
        }
        if (pid != DEFAULT_PID) {
            this.mainPid = pid;
        }

        if (scheduler == null) {
            scheduler = new ScheduledThreadPoolExecutor(1);
            scheduler.setRemoveOnCancelPolicy(true);
            scheduler.setContinueExistingPeriodicTasksAfterShutdownPolicy(false);

            // The runner gets 22 here and 20 in the job service; the executor is created only once
            // per instance.
            scheduler.scheduleWithFixedDelay(new UiTaskRunner(this, 22), 0, 60, TimeUnit.SECONDS);

        }

        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again with a null intent.
        return START_STICKY;
    }
}
