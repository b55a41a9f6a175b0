package com.melsalia.presenter;

import com.melsalia.model.HttpResult;
import com.melsalia.utils.CancellableTask;
import com.melsalia.utils.LoadingDialog;
import com.melsalia.web.AccountWebClient;

class SendCodeTask extends CancellableTask {
	final ResetPasswordPresenter presenter;
	private final String phone;
	
	SendCodeTask(ResetPasswordPresenter presenter, String phone) {
		this.presenter = presenter;
		this.phone = phone;
	}
	
	@Override
	public void run() {
		LoadingDialog.show(presenter.mContext, "", "正在加载中...", false, false, this);
		HttpResult httpResult = AccountWebClient.getInstance().sendResetCaptcha(phone);
		LoadingDialog.dismiss(presenter.mContext);
		if (!isCancelled()) {
			// Only a result of 1 starts the cooldown. The time and lastPhone are set before
			// dispatchResult because the 10005 branch stores the masked number under lastPhone.
			if (httpResult.getResult() == HttpResult.RESULT_OK) {
				ResetPasswordPresenter.cooldownTimes.put(phone, presenter.currentTime());
				presenter.lastPhone = phone;
			}
			presenter.dispatchResult(httpResult, 10005);
		}
	}
	
}
