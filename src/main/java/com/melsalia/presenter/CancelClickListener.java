package com.melsalia.presenter;

import android.view.View;

import com.melsalia.widgets.ConfirmDialog;

class CancelClickListener implements View.OnClickListener {
	final ShowDialogClickListener parent;
	private final ConfirmDialog dialog;

	CancelClickListener(ShowDialogClickListener parent, ConfirmDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	/**
	 * Cancel only closes the dialog; the register flow and its container stay as they were.
	 */
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
	
}
