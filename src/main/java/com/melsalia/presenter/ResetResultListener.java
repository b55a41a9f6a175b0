/*
 * Completes login after a reset from the success dialog. Both buttons raise the login-success
 * event with the session's id, token and username and finish the activity; confirm first opens ID
 * verification.
 */
package com.melsalia.presenter;

import com.melsalia.listener.AFLoginEvent;
import com.melsalia.utils.Navigator;
import com.melsalia.widgets.DialogListener;

class ResetResultListener implements DialogListener {
	final ResetPasswordPresenter presenter;
	
	ResetResultListener(ResetPasswordPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onConfirm() {
		Navigator.openIdAuth(presenter.mContext);
		onCancel();
	}

	@Override
	public void onCancel() {
		AFLoginEvent.onLoginSuccess(
				presenter.mUserSession.getCurrentUserId(),
				presenter.mUserSession.getCurrentToken(),
				presenter.mUserSession.currentUsername);
		presenter.mContext.finish();
	}
	
}
