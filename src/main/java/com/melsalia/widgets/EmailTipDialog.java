/*
 * Collects a message and two button texts on an AlertDialog.Builder. The positive click goes to
 * the listener's onConfirm and the negative click to its onCancel, and show builds and opens the
 * dialog.
 */
package com.melsalia.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Tells the player to reach customer service by e-mail; confirm and cancel go to the listener.
 */
public class EmailTipDialog {
	private final AlertDialog.Builder mBuilder;
	private DialogListener mListener;

	public EmailTipDialog(Activity activity) {
		mBuilder = new AlertDialog.Builder(activity);
	}

	public void setMessage(String message) {
		mBuilder.setMessage(message);
	}

	public void setPositiveText(String text) {
		mBuilder.setPositiveButton(text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// mListener is read when the button is clicked, so setListener may come before or
				// after the button texts as long as it comes before a click.
				mListener.onConfirm();
			}
		});
	}

	public void setNegativeText(String text) {
		mBuilder.setNegativeButton(text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mListener.onCancel();
			}
		});
	}

	public void setListener(DialogListener listener) {
		mListener = listener;
	}

	public void show() {
		// Builder.show creates a new dialog on each call from whatever has been set on the builder
		// so far.
		mBuilder.show();
	}
}
