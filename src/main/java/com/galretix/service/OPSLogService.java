/*
 * Sends a single log entity outside any activity: onStartCommand reads the serialized "entity"
 * extra and starts a CancelableThread running EntityUploadTask.
 */
package com.galretix.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galretix.model.OPSLogEntity;
import com.galretix.thread.CancelableThread;
import com.galretix.util.Logger;
import com.galretix.web.WebApiImpl;

/**
 * API 21以下在onDestroy时启动，提交extra "entity"中的登出日志(EntityUploadTask)后停止。
 */
public class OPSLogService extends Service {
	Logger logger = Logger.getInstance();
	String TAG = "OPSLogService";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		OPSLogEntity entity = (OPSLogEntity) intent.getSerializableExtra("entity");
		// WebApiImpl gets the application context before the upload thread starts, so the task has
		// a context to work with.
		WebApiImpl.getInstance().setContext(getApplicationContext());
		new CancelableThread(new EntityUploadTask(this, entity)).start();
		// If the process is killed, the system does not restart the service, so an upload that was
		// running is not retried here.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to the service; it works only through
		// startService.
		return null;
	}
}
