package com.melsalia.presenter;

import android.os.Handler;
import android.os.Looper;

import com.melsalia.constants.SdkSettings;
import com.melsalia.model.HttpResult;
import com.melsalia.utils.SettingsManager;
import com.melsalia.web.AccountWebClient;

import org.json.JSONObject;

/**
 * Reads the init status (AccountWebClient.fetchAppStatus) off the UI thread and copies it into
 * SdkSettings. Keys missing from the answer keep the current values; a failed request changes
 * nothing.
 */
class AppStatusTask extends Thread {
	final SdkPresenter presenter;

	AppStatusTask(SdkPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void run() {
		HttpResult result = AccountWebClient.getInstance().fetchAppStatus();
		JSONObject data = result.getJsonData();
		if (result.getResult() != HttpResult.RESULT_OK || data == null) {
			return;
		}
		SdkSettings.loginEnabled = data.optBoolean("loginEnabled", SdkSettings.loginEnabled);
		SdkSettings.supportQq = data.optString("supportQq", SdkSettings.supportQq);
		if (data.optBoolean("realNameEnabled")) {
			SettingsManager.getInstance().setRealNameEnabled(true);
			SdkSettings.realNameEnabled = true;
		}
		// The float view is made on the UI thread after this task starts, so its badge is
		// refreshed there.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				presenter.refreshFloatView();
			}
		});
	}
}
