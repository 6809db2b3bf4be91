package app.measurement;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.os.PersistableBundle;

/**
 * Schedules the measurement upload job with the platform job scheduler.
 */
public final class JobSchedulerHelper extends InitializableComponent {
    public JobScheduler jobScheduler;

    public JobSchedulerHelper(AppRuntime appRuntime) {
        super(appRuntime);
    }

    /**
     * The runtime's startup takes the scheduler and sets the flag itself.
     */
    @Override
    public boolean onInitialize() {
        return true;
    }

    public int getJobId() {
        return ("measurement-client" + this.runtime.getContext().getPackageName()).hashCode();
    }

    /**
     * 2 when a job scheduler is there to use, else 0.
     */
    public int getSchedulingState() {
        return this.jobScheduler != null ? 2 : 0;
    }

    public void schedule(Long delay) {
        if (this.jobScheduler == null) {
            return;
        }
        long millis = delay == null ? 0L : delay;
        PersistableBundle extras = new PersistableBundle();
        extras.putString("action", "com.google.android.gms.measurement.UPLOAD");
        JobInfo job = new JobInfo.Builder(getJobId(), new ComponentName(this.runtime.getContext(), "com.google.android.gms.measurement.AppMeasurementJobService"))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setMinimumLatency(millis)
                .setOverrideDeadline(millis + millis)
                .setExtras(extras)
                .build();
        this.jobScheduler.schedule(job);
    }
}
