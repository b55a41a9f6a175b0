package com.melsalia.presenter;

import com.melsalia.model.HttpResult;
import com.melsalia.utils.CancellableTask;
import com.melsalia.utils.LoadingDialog;
import com.melsalia.web.AccountWebClient;

class SubmitTask extends CancellableTask {
	final RegisterPresenter presenter;
	private final String username;
	private final String password;
	private final String verifyCode;
	
	SubmitTask(RegisterPresenter presenter, String username, String password, String verifyCode) {
		this.presenter = presenter;
		this.username = username;
		this.password = password;
		this.verifyCode = verifyCode;
	}
	
	/**
	 * Sends username, code and password to registration. The loading dialog is always dismissed,
	 * and the result reaches dispatchResult as id 10004 only if the task was not cancelled.
	 */
	@Override
	public void run() {
		LoadingDialog.show(presenter.mContext, "", "正在加载中...", false, false, this);
		HttpResult httpResult = AccountWebClient.getInstance().registerAccount(username, password, verifyCode);
		LoadingDialog.dismiss(presenter.mContext);
		if (!isCancelled()) {
			presenter.dispatchResult(httpResult, RegisterPresenter.MSG_REGISTED_RESULT);
		}
	}
	
}
