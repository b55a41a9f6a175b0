package com.galretix.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.galretix.util.Logger;
import com.galretix.util.LogoutPrefs;

public class OPSLogJobService extends JobService {


    Logger logger = Logger.getInstance();
    int count;
    private final int maxRetries = 4;
    /**
     * Static, so the flag is shared by every instance of this service; LogSubmitTask clears it
     * when its retry loop ends.
     */
    static boolean isSubmitting = false;

    @Override
    public boolean onStartJob(JobParameters params) {

        logger.w("OPSLogJobService", "onStartJob, isStart = " + isSubmitting);
        boolean jobFinished = true;

        // If a submit is already running, this call only clears the flag, so the next start
        // launches a new submit.
        if (!isSubmitting) {
            isSubmitting = true;
            LogoutPrefs.init(this);
            final String[] strings = params.getExtras().getStringArray("entity");

            LogSubmitTask task = new LogSubmitTask(this, strings);
            new Thread(task).start();

            jobFinished = false;
        } else {
            isSubmitting = false;
        }


        return jobFinished;


    }

    @Override
    public boolean onStopJob(JobParameters params) {
        logger.w("TestJobService", "Service is stop.");
        return false;
    }
}
