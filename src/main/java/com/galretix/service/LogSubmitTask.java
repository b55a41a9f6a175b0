/*
 * Submits one logout record, passed in as a string array, for OPSLogJobService, retrying until a
 * call returns RESULT_OK or the service's count reaches maxRetries. On success it hands the
 * array's element at index 22 to LogoutPrefs. Either way it clears the service's isSubmitting flag
 * and calls jobFinished without asking for a reschedule.
 */
package com.galretix.service;

import android.app.job.JobParameters;

import com.galretix.model.HttpResult;
import com.galretix.util.LogoutPrefs;
import com.galretix.web.WebApiImpl;

class LogSubmitTask implements Runnable {
    final OPSLogJobService service;
    private final String[] payload;
    private final JobParameters params;

    LogSubmitTask(OPSLogJobService service, String[] payload, JobParameters params) {
        this.service = service;
        this.payload = payload;
        this.params = params;
    }


    @Override
    public void run() {

        service.logger.w("OPSLogJobService", "Service is working.");

        // count is a field of the service, not of this task, and only this loop increments it.
        while (service.count < service.maxRetries) {

            service.logger.w("OPSLogJobService", "开始提交登出数据。。strings = " + payload);

            HttpResult result = WebApiImpl.getInstance().submitLogoutFields(payload);

            if (result.getResult() == HttpResult.RESULT_OK) {
                LogoutPrefs.init(service).appendLogoutDbId(payload[22]);
                service.logger.w("TestJobService", "submit successed.");
                break;
            } else {
                service.logger.w("TestJobService", "submit failed.");
                service.count++;
            }
        }
        // Cleared before jobFinished so that a job started afterwards sees no submit in progress
        // and launches its own task.
        OPSLogJobService.isSubmitting = false;
        service.jobFinished(params, false);
    }
}
