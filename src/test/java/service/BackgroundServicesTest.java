package service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evsavex.uisetting.service.TimingJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * The start schedules the three jobs; the timing job's alarm comes back as the main process's
 * heartbeat, which resets the watchdog; SCREEN_ON turns the screen on with a wake lock.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class BackgroundServicesTest {

    @Test
    public void alarmsAndWakeLocks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        assertEquals(3, jobs.getAllPendingJobs().size());

        // The timing job as the system runs it, with the extras the start gave it.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        final TimingJobService[] timing = new TimingJobService[1];
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> {
            timing[0] = Robolectric.buildService(TimingJobService.class).create().get();
            timing[0].onStartJob(new JobParameters(null, null, ServiceStatusMonitor.JOB_TIMING,
                    jobs.getPendingJob(ServiceStatusMonitor.JOB_TIMING).getExtras(), null, null, 0,
                    false, false, false, null, null, null));
        });
        assertEquals(android.os.Process.myPid(), timing[0].mainPid);
        shadowOf(Looper.getMainLooper()).idle();
        timing[0].checkCount = 1;
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, timing[0].checkCount);
        assertTrue(timing[0].mainHandleAlive);

        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        app.sendBroadcast(new Intent(ServiceStatusMonitor.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
