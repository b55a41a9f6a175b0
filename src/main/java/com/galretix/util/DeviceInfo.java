/*
 * Reads device facts from Build, Settings.Secure and ConnectivityManager. The device id is worked
 * out once and then cached in AppConstants.deviceId for every later call.
 */
package com.galretix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.galretix.constants.AppConstants;

import java.util.UUID;

/**
 * 设备信息，用于请求头、签名和登出job参数
 */
public class DeviceInfo {

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	// 由Android id和机型算出的固定id
	public static String getUniqueId(Context context) {
		// A name-based UUID, so the same Android id, brand and model always give the same id. The
		// bytes use the platform's default charset.
		return UUID.nameUUIDFromBytes((getAndroidId(context) + Build.BRAND + Build.MODEL).getBytes()).toString();
	}

	// 签名和udid使用的设备id，算出后存入AppConstants.deviceId
	public static String getDeviceId(Context context) {
		// The first caller's context decides the id; later calls return the cached value without
		// reading settings again.
		if (AppConstants.deviceId == null) {
			AppConstants.deviceId = getUniqueId(context);
		}
		return AppConstants.deviceId;
	}

	public static String getUdid(Context context) {
		return getDeviceId(context);
	}

	// 新系统不再提供MAC地址，与登出job参数一样上报Android id
	public static String getMacAddress(Context context) {
		return getAndroidId(context);
	}

	public static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// "none" covers both no active network and a network that is not connected.
		if (info == null || !info.isConnected()) {
			return "none";
		}
		// Any connected type other than Wi-Fi, such as Ethernet, is reported as "mobile".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	// device_model的两部分：品牌和机型
	public static String getBrandParam() {
		return getBrand();
	}

	public static String getModelParam() {
		return getModel();
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getSystemVersion() {
		return getOsVersion();
	}
}
