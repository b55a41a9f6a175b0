/*
 * Process-wide static state shared by the log SDK's classes. Nothing here is synchronized, and
 * fields are null or default until a config or DeviceInfo writes them.
 */
package com.galretix.constants;

/**
 * SDK运行时参数，由GalreTixSDK/JoyAdSDK的applyConfig写入
 */
public class AppConstants {
	public static String appId;
	public static String appKey;
	public static String appVersion;
	public static int channelId;
	public static String channelName;
	public static String platformTag;
	public static String sdkVersion;
	public static boolean debugMode = false;

	// sdkType等于adSdkType时为广告SDK模式(JoyAdSDK写入AD_SDK_TYPE)
	public static int sdkType = 0;
	/**
	 * With sdkType at its default 0, it differs from adSdkType, so ad mode is off until sdkType is
	 * set to 1.
	 */
	public static int adSdkType = 1;

	// 广告参数，由JoyAdSDK.initAdConfig读取渠道文件写入
	public static String adChannel = "";
	public static String adId = "";
	public static String adExtra = "";
	public static String adSource = "";

	// 设备id，DeviceInfo.getDeviceId首次计算后缓存
	public static String deviceId;
}
