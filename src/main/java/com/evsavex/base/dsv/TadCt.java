package com.evsavex.base.dsv;

import android.app.Service;
import android.os.Handler;
import android.os.Looper;

import app.tasks2.UiTaskRunner;

/**
 * A countdown tied to a bound local service: once the service is bound it ticks every second on
 * the main thread (UiTaskRunner kind 26) until count runs out or the service goes away.
 */
public final class TadCt {
    public Service service;
    public boolean bound;
    public boolean stopped;
    // Seconds left
    public int count;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public TadCt(int count) {
        this.count = count;
    }

    public static void onServiceBound(TadCt timer) {
        timer.stopped = false;
        timer.schedule(timer);
    }

    /**
     * One second passed; stops at 0 or without a service.
     */
    public static void tick(TadCt timer) {
        if (timer.count > 0) {
            timer.count--;
        }
        if (timer.count <= 0 || timer.service == null) {
            timer.stopped = true;
        }
    }

    public void schedule(TadCt timer) {
        handler.postDelayed(new UiTaskRunner(timer, 26), 1000L);
    }
}
