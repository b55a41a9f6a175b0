package com.galretix.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.galretix.util.Logger;
import com.galretix.util.LogoutPrefs;

public class OPSLogJobService extends JobService {


    Logger logger = Logger.getInstance();
    int count;
    final int maxRetries = 4;
    /**
     * Static, so the flag is shared by every instance of this service; LogSubmitTask clears it
     * when its retry loop ends.
     */
    static volatile boolean isSubmitting = false;

    @Override
    public boolean onStartJob(JobParameters params) {

        logger.w("OPSLogJobService", "onStartJob, isStart = " + isSubmitting);
        boolean jobFinished = true;

        // If a submit is already running, this start has no work; the running submit finishes
        // its own job.
        if (!isSubmitting) {
            isSubmitting = true;
            LogoutPrefs.init(this);
            final String[] strings = params.getExtras().getStringArray("entity");

            LogSubmitTask task = new LogSubmitTask(this, strings, params);
            new Thread(task).start();

            jobFinished = false;
        }


        // true while the submit thread runs; LogSubmitTask calls jobFinished when it ends.
        return !jobFinished;


    }

    @Override
    public boolean onStopJob(JobParameters params) {
        logger.w("TestJobService", "Service is stop.");
        return false;
    }
}
