/*
 * Requests a registration captcha for key in the background behind a loading dialog tied to this
 * task. Unless cancelled, it records the send time on success and then dispatches the result as
 * MSG_REGIST_PHONECODE_RESULT.
 */
package com.melsalia.presenter;

import com.melsalia.model.HttpResult;
import com.melsalia.utils.CancellableTask;
import com.melsalia.utils.LoadingDialog;
import com.melsalia.web.AccountWebClient;

class SendRegisterCodeTask extends CancellableTask {
	final RegisterPresenter presenter;
	private final String key;
	
	SendRegisterCodeTask(RegisterPresenter presenter, String key) {
		this.presenter = presenter;
		this.key = key;
	}
	
	@Override
	public void run() {
		LoadingDialog.show(presenter.mContext, "", "正在加载中...", false, false, this);
		HttpResult httpResult = AccountWebClient.getInstance().sendRegisterCaptcha(key);
		LoadingDialog.dismiss(presenter.mContext);
		if (!isCancelled()) {
			// Only a successful send starts the cooldown; the time is stored before dispatch so
			// the result handler already sees it.
			if (httpResult.getResult() == HttpResult.RESULT_OK) {
				RegisterPresenter.lastSendTimes.put(key, presenter.currentTime());
			}
			presenter.dispatchResult(httpResult, RegisterPresenter.MSG_REGIST_PHONECODE_RESULT);
		}
	}
	
}
