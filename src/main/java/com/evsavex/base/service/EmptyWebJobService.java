package com.evsavex.base.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * Job form of EmptyWebService: the job stays running to keep the web (server) process alive. The
 * extra "isKillProcess", sent on a manual exit, ends that process instead.
 */
public class EmptyWebJobService extends JobService {

    @Override
    public final boolean onStartJob(JobParameters params) {
        if (params.getExtras().getBoolean("isKillProcess", false)) {
            jobFinished(params, false);
            android.os.Process.killProcess(android.os.Process.myPid());
            return false;
        }
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        return false;
    }
}
