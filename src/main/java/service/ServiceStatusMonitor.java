package service;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PersistableBundle;
import android.os.PowerManager;

import com.evsavex.base.service.EmptyWebJobService;
import com.evsavex.base.service.EmptyWebService;
import com.evsavex.goodcomlib.broadcast.NetworkReceiver;
import com.evsavex.uisetting.service.TimingJobService;
import com.evsavex.uisetting.service.TimingService;
import com.google.android.gms.internal.measurement.LogUtils;
import com.ixrozo.administrator.ordermealapp.service.GeneralJobService;
import com.ixrozo.administrator.ordermealapp.service.GeneralService;
import com.ixrozo.administrator.ordermealapp.service.ScreenWakeJobService;
import com.ixrozo.administrator.ordermealapp.service.ScreenWakeService;

import app.dialog.TaskScheduler;
import app.idle.IdleHandler;
import sms.order.SmsReceiver;

/**
 * Keeps the background services of the main process running. Their alarms are one-shot: each
 * alarm broadcast comes back here, and the service is started again, which arms the next alarm.
 * From Android O the job forms are scheduled instead of the started services.
 */
public final class ServiceStatusMonitor extends BroadcastReceiver {
    public static final String ACTION_CHANGE_ORDER_RANGE = "com.evsavex.receiver.CHANGE_ORDER_RANGE";
    public static final String ACTION_SCREEN_ON = "com.evsavex.SCREEN_ON";
    public static final String ACTION_TIMING_ALARM = "android.intent.action.CART_BROADCAST";
    public static final String ACTION_RESTART_TIMING = "com.evsavex.action.RESTART_TIMING";
    public static final String ACTION_REQUEST_TIME = "com.evsavex.service.REQUEST_TIME";

    // Job ids; 2 is the empty web job that MainActivity schedules itself.
    public static final int JOB_GENERAL = 1;
    public static final int JOB_EMPTY_WEB = 2;
    public static final int JOB_SCREEN_WAKE = 3;
    public static final int JOB_TIMING = 4;

    public static ServiceStatusMonitor instance;
    public Context context;
    public NetworkReceiver networkReceiver;

    public static ServiceStatusMonitor getInstance() {
        if (instance == null) {
            synchronized (ServiceStatusMonitor.class) {
                if (instance == null) {
                    instance = new ServiceStatusMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Registers the receivers and starts the three services. Called once by the main process.
     */
    public final void start(Context context) {
        this.context = context.getApplicationContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CHANGE_ORDER_RANGE);
        filter.addAction(ACTION_SCREEN_ON);
        filter.addAction(ACTION_TIMING_ALARM);
        filter.addAction(ACTION_RESTART_TIMING);
        LogUtils.registerReceiver(this.context, this, filter);

        networkReceiver = new NetworkReceiver();
        LogUtils.registerReceiver(this.context, networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

        startGeneralService();
        startScreenWakeService();
        startTimingService();
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_CHANGE_ORDER_RANGE.equals(action)) {
            // The idle handler checks whether the day has changed and reloads the order lists.
            TaskScheduler.getInstance().sendMessage(null, 534, 0, IdleHandler.getInstance().handlerId);
            startGeneralService();
        } else if (ACTION_SCREEN_ON.equals(action)) {
            wakeScreen();
            startScreenWakeService();
        } else if (ACTION_TIMING_ALARM.equals(action)) {
            // Heartbeat for the timer process: the main process is alive, with this pid.
            Intent reply = new Intent(ACTION_REQUEST_TIME);
            reply.setPackage(this.context.getPackageName());
            reply.putExtra("pid", android.os.Process.myPid());
            this.context.sendBroadcast(reply);
        } else if (ACTION_RESTART_TIMING.equals(action)) {
            startTimingService();
        }
    }

    /**
     * Listens for incoming SMS, which may carry orders.
     */
    public final void registerSmsReceivers() {
        LogUtils.registerReceiver(this.context, new SmsReceiver(), new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
    }

    /**
     * Turns the screen on for 10 seconds, for a new order or a print.
     */
    public final void wakeScreen() {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null && !powerManager.isInteractive()) {
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "ServiceStatusMonitor");
            wakeLock.acquire(10000L);
        }
    }

    /**
     * Schedules cls under jobId to run at once. A job with the same id is replaced.
     */
    public static int scheduleJob(int jobId, PersistableBundle extras, Class<?> cls) {
        Context context = getInstance().context;
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            return JobScheduler.RESULT_FAILURE;
        }
        JobInfo.Builder builder = new JobInfo.Builder(jobId, new ComponentName(context, cls));
        builder.setExtras(extras);
        builder.setOverrideDeadline(0L);
        return scheduler.schedule(builder.build());
    }

    /**
     * True while a job with this id is scheduled or running; scheduling it again would stop it.
     */
    public static boolean isJobScheduled(int jobId) {
        JobScheduler scheduler = (JobScheduler) getInstance().context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        return scheduler != null && scheduler.getPendingJob(jobId) != null;
    }

    public static void startGeneralService() {
        Context context = getInstance().context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Rescheduling restarts the job, and onStartJob arms the next alarm.
            scheduleJob(JOB_GENERAL, new PersistableBundle(), GeneralJobService.class);
        } else {
            context.startService(new Intent(context, GeneralService.class));
        }
    }

    public static void startScreenWakeService() {
        Context context = getInstance().context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            scheduleJob(JOB_SCREEN_WAKE, new PersistableBundle(), ScreenWakeJobService.class);
        } else {
            context.startService(new Intent(context, ScreenWakeService.class));
        }
    }

    /**
     * Starts the watchdog in the timer process with this process's pid. A running timing job is
     * left alone: stopping it ends the timer process.
     */
    public static void startTimingService() {
        Context context = getInstance().context;
        int pid = android.os.Process.myPid();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!isJobScheduled(JOB_TIMING)) {
                PersistableBundle extras = new PersistableBundle();
                extras.putInt("pid", pid);
                scheduleJob(JOB_TIMING, extras, TimingJobService.class);
            }
        } else {
            Intent intent = new Intent(context, TimingService.class);
            intent.putExtra("pid", pid);
            context.startService(intent);
        }
    }

    /**
     * Starts the empty service that keeps the web (server) process ready.
     */
    public static void startEmptyWebService() {
        Context context = getInstance().context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!isJobScheduled(JOB_EMPTY_WEB)) {
                scheduleJob(JOB_EMPTY_WEB, new PersistableBundle(), EmptyWebJobService.class);
            }
        } else {
            context.startService(new Intent(context, EmptyWebService.class));
        }
    }
}
