package com.melsalia.presenter;

import com.melsalia.model.HttpResult;
import com.melsalia.utils.CancellableTask;
import com.melsalia.utils.LoadingDialog;
import com.melsalia.web.AccountWebClient;

class ResetPasswordTask extends CancellableTask {
	final ResetPasswordPresenter presenter;
	private final String phone;
	private final String captcha;
	private final String newPassword;
	
	ResetPasswordTask(ResetPasswordPresenter presenter, String phone, String captcha, String newPassword) {
		this.presenter = presenter;
		this.phone = phone;
		this.captcha = captcha;
		this.newPassword = newPassword;
	}
	
	/**
	 * Sends phone, code and new password. The loading dialog is dismissed in every case, and a
	 * task cancelled meanwhile never reaches dispatchResult (id 10006).
	 */
	@Override
	public void run() {
		LoadingDialog.show(presenter.mContext, "", "正在加载中...", false, false, this);
		HttpResult httpResult = AccountWebClient.getInstance().resetPassword(phone, captcha, newPassword, "");
		LoadingDialog.dismiss(presenter.mContext);
		if (!isCancelled()) {
			presenter.dispatchResult(httpResult, 10006);
		}
	}
	
}
