/*
 * Ends a finished registration from the result dialog. Both buttons raise the login-success event
 * with the session's user id, token and username, show a toast and finish the activity. Confirm
 * opens ID verification first.
 */
package com.melsalia.presenter;

import com.melsalia.listener.AFLoginEvent;
import com.melsalia.utils.DeviceInfo;
import com.melsalia.utils.Navigator;
import com.melsalia.widgets.DialogListener;

class RegisterResultListener implements DialogListener {
	final RegisterPresenter presenter;
	
	RegisterResultListener(RegisterPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onConfirm() {
		Navigator.openIdAuth(presenter.mContext);
		onCancel();
	}

	@Override
	public void onCancel() {
		AFLoginEvent.onLoginSuccess(presenter.mUserSession.getCurrentUserId(), presenter.mUserSession.getCurrentToken(), presenter.mUserSession.currentUsername);
		DeviceInfo.showToast(presenter.mContext, "注册成功！");
		presenter.mContext.finish();
	}
	
}
