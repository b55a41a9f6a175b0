package com.melsalia.widgets;

/**
 * Answer of a two-button dialog.
 */
public interface DialogListener {
	void onConfirm();

	void onCancel();
}
