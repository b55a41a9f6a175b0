package com.melsalia.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.melsalia.utils.ResourceUtil;

/**
 * The user-agreement dialog of the register page, with a confirm and a cancel button whose clicks
 * go to the listeners set here.
 */
public class ConfirmDialog extends Dialog {

	public ConfirmDialog(Activity context) {
		super(context);
		setContentView(ResourceUtil.getLayoutId(context, "af_dialog_confirm"));
	}

	public void setOnConfirmListener(View.OnClickListener listener) {
		findViewById(ResourceUtil.getViewId(getContext(), "af_dialog_confirm_bt")).setOnClickListener(listener);
	}

	public void setOnCancelListener(View.OnClickListener listener) {
		findViewById(ResourceUtil.getViewId(getContext(), "af_dialog_cancel_bt")).setOnClickListener(listener);
	}
}
