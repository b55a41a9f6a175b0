/*
 * Holds header key names and a few public constants, and fills a caller's map with device,
 * platform and app header values. fillRequestHeaders only adds entries: it keeps whatever else the
 * map holds and overwrites only keys with the same name.
 */
package com.galretix.util;

import android.content.Context;

import com.galretix.constants.AppConstants;

import java.util.HashMap;

/**
 * 请求参数
 */
public class RequestParams {

	// Headers相关
	private static final String APP_ID = "app_id";
	private static final String GROUP_ID = "group_id";
	private static final String NETWORK = "network";
	private static final String DEVICE_MODEL = "device_model";
	private static final String OS_NAME = "os_name";
	private static final String OS_VERSION = "os_ver";
	private static final String MAC_ADDR = "mac_addr";
	private static final String UDID = "udid";
	private static final String PLATFORM_TAG = "platform_tag";
	private static final String CHANNEL_ID = "channel_id";
	private static final String CHANNEL_NAME = "channel_name";
	private static final String SDK_VERSION = "sdk_ver";
	private static final String APP_VERSION = "app_ver";

	public static final String GROUP_ID_VALUE = "3";
	public static final int FLAG_ENABLED = 1;
	public static final int FLAG_DISABLED = 0;

	/**
	 * These ad keys are public and are not written by fillRequestHeaders.
	 */
	public static final String AD_IDFA = "ad_idfa";
	public static final String AD_APP_CHANNEL = "ad_app_channel";
	public static final String AD_PLATFORM_TAG = "ad_platform_tag";
	public static final String AD_ID = "ad_id";

	/**
	 * Each value is read from DeviceInfo or AppConstants at call time, except os_name and
	 * group_id, which are fixed. device_model joins brand and model with a comma, so brand B and
	 * model M give "B,M".
	 */
	public static void fillRequestHeaders(HashMap args, Context context) {
		// 构造RequestHeaders

		args.put(DEVICE_MODEL, DeviceInfo.getBrand() + "," + DeviceInfo.getModel());
		args.put(OS_NAME, "android");
		args.put(OS_VERSION, DeviceInfo.getOsVersion());
		args.put(MAC_ADDR, DeviceInfo.getMacAddress(context));
		args.put(UDID, DeviceInfo.getUdid(context));
		args.put(NETWORK, DeviceInfo.getNetworkType(context));
		args.put(PLATFORM_TAG, AppConstants.platformTag);
		args.put(GROUP_ID, GROUP_ID_VALUE);
		args.put(CHANNEL_ID, String.valueOf(AppConstants.channelId));
		args.put(CHANNEL_NAME, AppConstants.channelName);
		args.put(SDK_VERSION, AppConstants.sdkVersion);
		args.put(APP_ID, AppConstants.appId);
		args.put(APP_VERSION, AppConstants.appVersion);

	}

}
