/*
 * On each click, builds a new ConfirmDialog for the register presenter's activity. Confirm goes to
 * ConfirmClickListener, which resets and closes the container, and cancel just dismisses the
 * dialog.
 */
package com.melsalia.presenter;

import android.view.View;

import com.melsalia.widgets.ConfirmDialog;

/**
 * 显示确认对话框
 */
class ShowDialogClickListener implements View.OnClickListener {
	final RegisterPresenter presenter;
	
	ShowDialogClickListener(RegisterPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onClick(View v) {
		final ConfirmDialog dialog = new ConfirmDialog(presenter.mContext);
		dialog.setOnConfirmListener(new ConfirmClickListener(this, dialog));

		dialog.setOnCancelListener(new CancelClickListener(dialog));

		dialog.show();
	}

}
