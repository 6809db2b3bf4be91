package app.measurement;

import android.app.job.JobParameters;

/**
 * A service that runs the measurement job.
 */
public interface JobHandler {
    void handleJob(JobParameters parameters);
}
