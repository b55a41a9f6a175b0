package com.melsalia.presenter;

import com.melsalia.model.HttpResult;
import com.melsalia.utils.CancellableTask;
import com.melsalia.utils.LoadingDialog;
import com.melsalia.web.AccountWebClient;

class ResetPasswordTask extends CancellableTask {
	final ResetPasswordPresenter presenter;
	private final String phone;
	private final String newPassword;
	private final String confirmPassword;
	
	ResetPasswordTask(ResetPasswordPresenter presenter, String phone, String newPassword, String confirmPassword) {
		this.presenter = presenter;
		this.phone = phone;
		this.newPassword = newPassword;
		this.confirmPassword = confirmPassword;
	}
	
	/**
	 * Sends phone, new and confirm password. The loading dialog is dismissed in every case, and a
	 * task cancelled meanwhile never reaches dispatchResult (id 10006).
	 */
	@Override
	public void run() {
		LoadingDialog.showLoading(presenter.mContext, "", "正在加载中...", false, false, this);
		HttpResult httpResult = AccountWebClient.getInstance().resetPassword(phone, newPassword, confirmPassword, "");
		LoadingDialog.dismissLoading(presenter.mContext);
		if (!isCancelled()) {
			presenter.dispatchResult(httpResult, 10006);
		}
	}
	
}
