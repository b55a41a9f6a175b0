/*
 * Dismisses the ConfirmDialog it was built with when its button is clicked, and does nothing else.
 */
package com.melsalia.presenter;

import android.view.View;

import com.melsalia.widgets.ConfirmDialog;

class CancelClickListener implements View.OnClickListener {
	private final ConfirmDialog dialog;

	CancelClickListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
	
}
