/*
 * Answers the dialog shown to visitors who may pay: confirm reveals the payment view, cancel
 * closes the pay screen without firing a pay event.
 */
package com.melsalia.presenter;

import android.view.View;

import com.melsalia.widgets.DialogListener;

class VisitorDialogCallback implements DialogListener {

	final AFPayPresenter presenter;

	VisitorDialogCallback(AFPayPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onConfirm() {
		presenter.getPayActivity().setRootVisible(View.VISIBLE);
	}

	@Override
	public void onCancel() {
		presenter.getPayActivity().finish();
	}
}
