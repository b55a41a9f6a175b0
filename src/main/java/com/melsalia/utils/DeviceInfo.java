/*
 * Adds app and device queries to the inherited DeviceInfo, plus a toast helper that posts to the
 * main thread so any thread may call it.
 */
package com.melsalia.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 设备与应用信息，以及在主线程显示 Toast；系统版本、网络类型等与日志SDK的 DeviceInfo 相同。
 */
public class DeviceInfo extends com.galretix.util.DeviceInfo {

	/**
	 * 应用的版本名（packageVersion）
	 */
	public static String getDeviceInfo(Context context) {
		return getPackageVersion(context);
	}

	public static String getPackageVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// A failed package lookup yields an empty string instead of throwing.
			return "";
		}
	}

	public static boolean isDebugMode(Context context) {
		// True when the installed app was built debuggable, read from the FLAG_DEBUGGABLE bit of
		// its application flags.
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static void showToast(final Context context, final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getDevice() {
		return Build.MODEL;
	}
}
