package com.ixrozo.administrator.ordermealapp;

import android.os.Handler;
import android.os.Looper;

import com.evsavex.base.BaseApplication;

import app.crash.CrashHandler;
import app.dialog.TaskScheduler;
import app.galvelor.AidlManageHandle;
import app.ini.ServerControlHandler;
import app.measurement.ActionRunnable;
import log.LogManager;
import service.ServiceStatusMonitor;

/**
 * The application named in the manifest. BaseApplication has already set up the scheduler and
 * queued the init task (StartupTask 11) before mainProcess runs; the other processes set up only
 * what their own screens and services use.
 */
public class MyApplication extends BaseApplication {

    /**
     * Crashes on other threads go to CrashHandler. The handler that was set before is kept for
     * what CrashHandler passes on.
     */
    public final void installCrashHandler() {
        CrashHandler handler = CrashHandler.instance;
        handler.tag = getProcessName(this, android.os.Process.myPid()) + "\n";
        handler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    @Override
    public void mainProcess() {
        installCrashHandler();
        // The logger flushes its buffer into evsavex/Cache/log on the scheduler's timer.
        TaskScheduler.getInstance().createTask(LogManager.getInstance(), 0, "evsavex/Cache/log");
        // The server channel waits for message 552 from the login and main screens.
        TaskScheduler.getInstance().createTask(ServerControlHandler.getInstance(), 0, null);
        // The HTML order pages and the custom web page open through it (messages 536 and 538).
        TaskScheduler.getInstance().createTask(AidlManageHandle.getInstance(), 0, null);
        // Runs Looper.loop() inside a message of the main looper, so an exception on the main
        // thread is reported and the loop goes on (ActionRunnable kind 23).
        new Handler(Looper.getMainLooper()).post(new ActionRunnable(this, 23));
        ServiceStatusMonitor.getInstance().start(this);
    }

    /**
     * The timer process runs TimingService; its log writes go through the scheduler.
     */
    @Override
    public void timerProcess() {
        installCrashHandler();
        TaskScheduler.getInstance().init(getApplicationContext());
    }

    /**
     * The server process runs the web pages and ServerAidlService.
     */
    @Override
    public void serverProcess() {
        installCrashHandler();
        TaskScheduler.getInstance().init(getApplicationContext());
    }

    /**
     * The email process runs the HTML order pages and HtmlAidlService.
     */
    @Override
    public void emailProcess() {
        installCrashHandler();
        TaskScheduler.getInstance().init(getApplicationContext());
    }
}
