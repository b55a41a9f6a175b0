/*
 * Shows a short toast of the shown name followed by the welcome-back text, always on the main
 * thread, so callers may be on any thread.
 */
package com.melsalia.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.melsalia.constants.UiStrings;

/**
 * Shows the welcome for the name that has just logged in, over the game's screen.
 */
public class ActivityLauncher {

	public static void launchFromActivity(final Activity activity, final String shownName) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				welcome(activity, shownName);
			}
		});
	}

	public static void launchFromContext(final Context context, final String shownName) {
		// A plain Context has no runOnUiThread, so the toast is posted to a Handler bound to the
		// main Looper.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				welcome(context, shownName);
			}
		});
	}

	private static void welcome(Context context, String shownName) {
		Toast.makeText(context, shownName + UiStrings.MSG_WELCOME_BACK, Toast.LENGTH_SHORT).show();
	}
}
