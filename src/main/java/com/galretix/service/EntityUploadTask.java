/*
 * Uploads one stored log entity through submitLogout when run, deletes its database row by db_id
 * only if the result is RESULT_OK, and then stops the owning service whatever the outcome.
 */
package com.galretix.service;

import com.galretix.db.DbHelper;
import com.galretix.model.HttpResult;
import com.galretix.model.OPSLogEntity;
import com.galretix.web.WebApiImpl;

class EntityUploadTask implements Runnable {
    final OPSLogService service;
    private final OPSLogEntity entity;

    EntityUploadTask(OPSLogService service, OPSLogEntity entity) {
        this.service = service;
        this.entity = entity;
    }

    @Override
    public void run() {
       service.logger.w(service.TAG,"OPSLogService  still live.");

        HttpResult result = WebApiImpl.getInstance().submitLogout(entity);

        if (result.getResult() == HttpResult.RESULT_OK) {

            service.logger.w(service.TAG,"OPSLogService  提交成功");

            // On any other result the row stays in the database; only the service is stopped.
            DbHelper.getInstance(service).delete(String.valueOf(entity.db_id));
            service.logger.w(service.TAG,"OPSLogService  删除记录成功");
        }
        // 执行后stop自己即可
        service.stopSelf();
    }
}
