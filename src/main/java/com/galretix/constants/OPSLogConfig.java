/*
 * Holds the settings a game passes in; they are set only by the constructor and have no setters.
 * The two static flags are shared by the whole process rather than per config: DEBUG switches
 * Logger output, and isEnableAdSDK marks ad mode.
 */
package com.galretix.constants;

/**
 * 游戏传入的日志SDK配置
 */
public class OPSLogConfig {
	// 打开Logger输出
	public static boolean DEBUG = false;
	// 广告SDK模式，由JoyAdSDK设置
	public static boolean isEnableAdSDK = false;

	private String appId;
	private String appKey;
	private int channelId;
	private String channelName;
	private String platformTag;
	private String appVersion;
	private String sdkVersion;
	private boolean debugMode;

	/**
	 * Arguments are stored as given, without checks, so null strings or a zero channel id pass
	 * through to whoever reads them.
	 */
	public OPSLogConfig(String appId, String appKey, int channelId, String channelName,
			String platformTag, String appVersion, String sdkVersion, boolean debugMode) {
		this.appId = appId;
		this.appKey = appKey;
		this.channelId = channelId;
		this.channelName = channelName;
		this.platformTag = platformTag;
		this.appVersion = appVersion;
		this.sdkVersion = sdkVersion;
		this.debugMode = debugMode;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public int getChannelId() {
		return channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public String getPlatformTag() {
		return platformTag;
	}

	public String getAPPVersion() {
		return appVersion;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public boolean isDebugMode() {
		return debugMode;
	}
}
