/*
 * Validates account-page inputs; each check returns true on success, or shows its message as a
 * toast through DeviceInfo.showToast and returns false, so callers can chain checks with && and
 * stop at the first failure.
 */
package com.melsalia.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;

import com.melsalia.constants.UiStrings;
import com.melsalia.widgets.AFPassWordLayout;

/**
 * Checks of the account pages' fields: a failed check shows its message and returns false.
 */
public class InputValidator {

	private static boolean fail(Activity context, String message) {
		DeviceInfo.showToast(context, message);
		return false;
	}

	public static boolean validatePhone(Activity context, EditText phone) {
		// The || calls fail only when the phone check is false, and fail itself returns false.
		return Validator.isValidPhone(phone.getText().toString()) || fail(context, UiStrings.MSG_PHONE_NOT_EXIST);
	}

	/** An account name or phone number, not empty. */
	public static boolean checkAccount(Activity context, EditText account) {
		return !TextUtils.isEmpty(account.getText()) || fail(context, UiStrings.MSG_ACCOUNT_NOT_EXIST);
	}

	public static boolean validateCode(Activity context, EditText code) {
		if (TextUtils.isEmpty(code.getText())) {
			return fail(context, UiStrings.MSG_CAPTCHA_EMPTY);
		}
		// An empty code gets its own message; otherwise exactly six characters pass, so "12345"
		// shows the length message.
		return code.getText().length() == 6 || fail(context, UiStrings.MSG_CAPTCHA_LENGTH);
	}

	public static boolean checkPassword(Activity context, EditText password) {
		return checkPassword(context, password.getText().toString());
	}

	public static boolean validatePassword(Activity context, AFPassWordLayout password) {
		return checkPassword(context, password.getPassword());
	}

	private static boolean checkPassword(Activity context, String password) {
		if (password.length() == 0) {
			return fail(context, UiStrings.MSG_ENTER_PASSWORD);
		}
		// Lengths 6 to 20 inclusive pass; "abc" (3) or a 21-character string shows the length
		// message.
		return (password.length() >= 6 && password.length() <= 20) || fail(context, UiStrings.MSG_PASSWORD_LENGTH);
	}
}
