/*
 * Answers the exit dialog shown to visitors who may not pay: confirm opens ID auth and closes the
 * pay screen, cancel closes it and reports a cancelled payment.
 */
package com.melsalia.presenter;

import com.melsalia.listener.AFPayEvent;
import com.melsalia.utils.Navigator;
import com.melsalia.widgets.DialogListener;

class ExitDialogCallback implements DialogListener {

	final AFPayPresenter presenter;

	ExitDialogCallback(AFPayPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onConfirm() {
		Navigator.openIdAuth(presenter.mContext);
		presenter.getPayActivity().finish();
	}

	@Override
	public void onCancel() {
		presenter.getPayActivity().finish();
		AFPayEvent.onPayCancle();
	}
}
