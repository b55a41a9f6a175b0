package com.melsalia.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/**
 * Runtime permissions exist from API 23; below it every declared permission is granted at install.
 */
public class PermissionUtils {

	public static boolean hasPermission(Activity activity, String permission) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		return activity.checkSelfPermission(permission)
				== PackageManager.PERMISSION_GRANTED;
	}

	public static void requestPermission(Activity activity, String permission, int requestCode) {
		requestPermissions(activity, new String[]{permission}, requestCode);
	}

	/**
	 * The answer comes back through the activity's onRequestPermissionsResult, which the game
	 * forwards to AFSDK.
	 */
	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			activity.requestPermissions(permissions, requestCode);
		}
	}

	public static boolean hasOverlayPermission(Activity activity) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		return Settings.canDrawOverlays(activity);
	}
}
