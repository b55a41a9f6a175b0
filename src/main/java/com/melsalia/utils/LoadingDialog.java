/*
 * Keeps at most one ProgressDialog in a static field and builds two-button AlertDialogs for the
 * SDK's prompts. Showing replaces any open loading dialog and dismissing clears the field, both
 * inside runnables on the UI thread. The choice dialogs all go through showChoice, which maps the
 * positive button to onConfirm and the negative one to onCancel.
 */
package com.melsalia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.melsalia.constants.UiStrings;
import com.melsalia.widgets.DialogListener;
import com.melsalia.widgets.OnFinishListener;
import com.melsalia.widgets.PermissionDialogListener;

/**
 * The SDK's loading indicator and its small dialogs. Tasks call show and dismiss from their own
 * thread, so every dialog is posted to the activity's UI thread. One loading dialog at a time.
 */
public class LoadingDialog {

	/**
	 * The current loading dialog, or null; read and written only inside runnables run on the UI
	 * thread.
	 */
	private static ProgressDialog loading;

	/**
	 * A cancelable loading dialog cancels its task when the user backs out of it.
	 */
	public static void show(final Activity context, final String title, final String message,
							final boolean indeterminate, final boolean cancelable, final CancellableTask task) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Closing any earlier dialog first keeps the single field pointing at the one on
				// screen; without it the old dialog would stay up with no reference left to
				// dismiss it.
				dismissNow();
				loading = ProgressDialog.show(context, title, message, indeterminate, cancelable,
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								// The listener calls the task unconditionally, so the task must be
								// non-null whenever the dialog can be cancelled.
								task.cancel();
							}
						});
			}
		});
	}

	public static void dismiss(Activity context) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissNow();
			}
		});
	}

	private static void dismissNow() {
		// Dismissing only while still showing skips a dialog already closed; the field is cleared
		// either way.
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
		loading = null;
	}

	// 悬浮窗权限申请
	public static void showPermissionDialog(Activity context, PermissionDialogListener listener) {
		showChoice(context, UiStrings.TITLE_PERMISSION, UiStrings.MSG_FLOAT_PERMISSION,
				UiStrings.BTN_SETTINGS, UiStrings.BTN_REFUSE, listener);
	}

	/**
	 * The tip the default platform shows before init reports success; onFinish runs when it is
	 * closed.
	 */
	public static void showTipDialog(final Activity context, final OnFinishListener listener) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// One OK button with setCancelable(false) means onFinish runs only through that
				// button.
				new AlertDialog.Builder(context)
						.setTitle(UiStrings.TITLE_REAL_NAME)
						.setMessage(UiStrings.MSG_REAL_NAME_NOTICE)
						.setCancelable(false)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								listener.onFinish();
							}
						})
						.show();
			}
		});
	}

	// 实名认证提示：前往认证或暂不
	public static void showTipDialog(Activity context, DialogListener listener) {
		showChoice(context, UiStrings.TITLE_REAL_NAME, UiStrings.MSG_REAL_NAME_NOTICE,
				UiStrings.BTN_GO, UiStrings.BTN_NOT_NOW, listener);
	}

	// 注册成功，前往实名认证或完成登录
	public static void showRegisterSuccessDialog(Activity context, DialogListener listener) {
		showChoice(context, UiStrings.MSG_REGISTER_SUCCESS, UiStrings.MSG_REAL_NAME_NOTICE,
				UiStrings.BTN_GO, UiStrings.BTN_NOT_NOW, listener);
	}

	// 游客不能充值时先实名认证
	public static void showCancelableDialog(Activity context, DialogListener listener) {
		showChoice(context, UiStrings.TITLE_REAL_NAME, UiStrings.MSG_REAL_NAME_NOTICE,
				UiStrings.BTN_GO, UiStrings.BTN_CANCEL, listener);
	}

	public static void showConfirm(Activity context, String title, String message, DialogListener listener) {
		showChoice(context, title, message, UiStrings.BTN_GO_PAY, UiStrings.BTN_CANCEL, listener);
	}

	public static void showNoticeDialog(Activity context, String title, String amount, DialogListener listener) {
		// The message is the due label, then the amount, then the yuan label, e.g. amount "6" sits
		// between LABEL_AMOUNT_DUE and LABEL_YUAN.
		showChoice(context, title, UiStrings.LABEL_AMOUNT_DUE + amount + UiStrings.LABEL_YUAN,
				UiStrings.BTN_GO_PAY, UiStrings.BTN_CANCEL, listener);
	}

	// 游客可充值：建议绑定手机，确认后继续充值
	public static void showTouristPayDialog(Activity context, DialogListener listener) {
		// The message comes from the host app's string resource af_tourist_pay_tip, looked up by
		// name through text.
		showChoice(context, UiStrings.TITLE_BIND_PHONE, text(context, "af_tourist_pay_tip"),
				UiStrings.BTN_CONTINUE_RECHARGE, UiStrings.BTN_CANCEL, listener);
	}

	// 游客不能充值：前往绑定手机
	public static void showTouristDeniedDialog(Activity context, DialogListener listener) {
		showChoice(context, UiStrings.TITLE_BIND_PHONE, text(context, "af_tourist_denied_tip"),
				UiStrings.BTN_GO, UiStrings.BTN_CANCEL, listener);
	}

	public static void showMessage(Activity context, String message) {
		// Unlike the other methods this toasts directly, so it is meant to be called on the UI
		// thread.
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	private static String text(Activity context, String name) {
		// ResourceUtil returns 0 for an unknown name and getString then throws, so the named
		// string must exist in the host app.
		return context.getString(ResourceUtil.getStringId(context, name));
	}

	private static void showChoice(final Activity context, final String title, final String message,
								   final String confirm, final String cancel, final DialogListener listener) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// setCancelable(false) keeps back presses and outside taps from closing it, so it
				// closes only through one of its two buttons.
				new AlertDialog.Builder(context)
						.setTitle(title)
						.setMessage(message)
						.setCancelable(false)
						.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								listener.onConfirm();
							}
						})
						.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								listener.onCancel();
							}
						})
						.show();
			}
		});
	}
}
