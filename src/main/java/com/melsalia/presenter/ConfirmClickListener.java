/*
 * On confirm, dismisses the dialog, then resets the register presenter's view container and closes
 * it with that presenter's activity. The presenter is reached through the ShowDialogClickListener
 * that created this listener.
 */
package com.melsalia.presenter;

import android.view.View;

import com.melsalia.widgets.ConfirmDialog;

class ConfirmClickListener implements View.OnClickListener {
	final ShowDialogClickListener parent;
	private final ConfirmDialog dialog;

	ConfirmClickListener(ShowDialogClickListener parent, ConfirmDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		parent.presenter.mContainer.reset();
		parent.presenter.mContainer.close(parent.presenter.mContext);
	}
	
}
