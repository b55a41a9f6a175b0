package com.melsalia.utils;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the verification code from the newest SMS in the inbox.
 */
public class SmsCodeReader {
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)");

	/** The first six-digit number of the newest message, or null. */
	public static String readCode(Activity activity) {
		Cursor cursor;
		try {
			cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
					new String[]{"body"}, null, null, "date desc");
		} catch (SecurityException e) {
			// READ_SMS refused: the code is typed by hand
			return null;
		}
		if (cursor == null) {
			return null;
		}
		try {
			if (cursor.moveToFirst()) {
				Matcher m = CODE.matcher(cursor.getString(0));
				if (m.find()) {
					return m.group();
				}
			}
			return null;
		} finally {
			cursor.close();
		}
	}
}
