/*
 * Handles the email tip dialog from ResetPasswordPresenter: confirming opens customer service in
 * the presenter's activity, and cancelling does nothing.
 */
package com.melsalia.presenter;

import com.melsalia.utils.Navigator;
import com.melsalia.widgets.DialogListener;

class EmailTipListener implements DialogListener {
	final ResetPasswordPresenter presenter;
	
	EmailTipListener(ResetPasswordPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onConfirm() {
		Navigator.openCustomerService(presenter.mContext);
	}

	@Override
	public void onCancel() {
	}
	
}
