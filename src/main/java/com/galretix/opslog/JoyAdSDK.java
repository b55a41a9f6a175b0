/*
 * An ad-channel front end that wraps one GalreTixSDK and forwards most events and lifecycle calls
 * to it. getInstance builds the wrapped SDK, then overwrites the shared AppConstants with the same
 * config plus the SDK type, the ad flag and the ad fields. onlineStatistics is the one event
 * written here directly, bypassing GalreTixSDK's state. getInstance must be called before any
 * instance method, since each of them uses the static logSdk.
 */
package com.galretix.opslog;

import android.app.Activity;
import android.content.Context;

import com.galretix.constants.AppConstants;
import com.galretix.constants.OPSLogConfig;
import com.galretix.db.DbHelper;
import com.galretix.model.OPSLogEntity;
import com.galretix.thread.LogExecutor;
import com.galretix.util.ApkChannelReader;
import com.galretix.util.LogoutPrefs;
import com.galretix.util.Logger;

/**
 * 对外提供JoyAdSDK时使用
 *
 */
public class JoyAdSDK {

	/**
	 * This is copied into AppConstants.sdkType during applyConfig. The ad flag is true only when
	 * it equals AppConstants.adSdkType, so changing it before getInstance changes that flag.
	 */
	public static int AD_SDK_TYPE = 1;

	private static final String TAG = "JoyAdSDK";
	private static JoyAdSDK instance;
	private Logger logger = Logger.getInstance();

	/**
	 * Static, so every JoyAdSDK instance forwards to the same GalreTixSDK.
	 */
	private static GalreTixSDK logSdk;

	/**
	 * 得到OPSLog的实例对象。
	 */
	public static JoyAdSDK getInstance(Activity paramActivity,
			OPSLogConfig config) {
		// onDestroy clears only instance, and the wrapped GalreTixSDK clears its own singleton, so
		// the next call rebuilds both and reapplies config.
		if (instance == null || logSdk == null) {
			instance = new JoyAdSDK();
			logSdk = GalreTixSDK.getInstance(paramActivity, config);
			// LogoutPrefs is initialised before applyConfig calls LogoutPrefs.get().
			LogoutPrefs.init(paramActivity);
			// Runs after GalreTixSDK's own applyConfig on the same fields, so the ad flag set here
			// is the one that stays.
			applyConfig(paramActivity, config);
		}
		return instance;
	}

	/**
	 * 提交创建角色事件
	 */
	public void createRole(Activity paramContext, OPSLogEntity role) {
		logger.w(TAG, "call createRole in adsdk.role=" + role.toString());
		logSdk.createRole(paramContext, role);
	}

	/**
	 * 提交登录事件
	 */
	public void login(Activity paramContext, OPSLogEntity role) {
		logger.w(TAG, "call login in adsdk.");
		logSdk.login(paramContext, role);
	}

	/**
	 * 在OnDestroy时需要调用
	 */
	public void onDestroy(Activity paramContext) {
		logger.w(TAG, "call onDestroy in adsdk.");
		logSdk.onDestroy(paramContext);
		instance = null;
	}

	/**
	 * 在OnRestart时需要调用
	 */
	public void onRestart(Activity paramContext) {
		logger.w(TAG, "call onRestart in adsdk.");
		logSdk.onRestart(paramContext);
	}

	/**
	 * 在OnStart时需要调用
	 */
	public void onStart(Activity paramContext) {
		logger.w(TAG, "call onStart in adsdk.");
		logSdk.onStart(paramContext);
	}

	/**
	 * 在OnStop时需要调用
	 */
	public void onStop(Activity paramContext, OPSLogEntity role) {
		logger.w(TAG, "call onStop in adsdk.");
		logSdk.onStop(paramContext, role);

	}

	/**
	 * 存在身份的在线统计用
	 */
	public void onlineStatistics(Activity paramContext, OPSLogEntity role) {
		logger.w(TAG, "call onlineStatistics in adsdk.");
		role = role.clone();
		role.active_time = System.currentTimeMillis() / 1000;
		role.port_id = 6;
		role.db_id = DbHelper.getInstance(paramContext).insert(
				role);
		LogExecutor.getInstance(paramContext.getApplicationContext())
				.submit(role);
	}

	/**
	 * 提交支付事件
	 */
	public void pay(Activity paramContext, OPSLogEntity role) {
		logger.w(TAG, "call pay in adsdk.");
		logSdk.pay(paramContext, role);
	}

	/**
	 * 提交注册事件，在注册完成后调用
	 * 
	 * @param success
	 *            - 注册是否成功
	 * @param accountId
	 *            - 账号id
	 * @param registrationTime
	 *            - 注册时间
	 */
	public void register(Activity paramContext, boolean success,
			String accountId, String registrationTime) {
		logger.w(TAG, "call register in adsdk.");
		logSdk.register(paramContext, success, accountId,
				registrationTime);
	}

	/**
	 * 提交SDK配置
	 */
	private static void applyConfig(Activity paramContext,
			OPSLogConfig config) {
		AppConstants.channelName = config
				.getChannelName();
		AppConstants.appVersion = config.getAPPVersion();
		AppConstants.appId = config.getAppId();
		AppConstants.appKey = config.getAppKey();
		AppConstants.channelId = config
				.getChannelId();
		AppConstants.platformTag = config.getPlatformTag();
		AppConstants.sdkVersion = config.getSdkVersion();
		// 检查开发者是否设置了log标识
		if (ApkChannelReader.isSdkLogEnabled(paramContext)) {
			OPSLogConfig.DEBUG = true;
		}
		// 是否设置了debug模式
		AppConstants.debugMode = config.isDebugMode();
		AppConstants.sdkType = AD_SDK_TYPE;
		OPSLogConfig.isEnableAdSDK = AppConstants.sdkType == AppConstants.adSdkType;
		// The prefs flag is set only when the ad type matches; otherwise this method leaves it as
		// it was.
		if (OPSLogConfig.isEnableAdSDK) {
			LogoutPrefs.get().setAdSdk(true);
		}
		initAdConfig(paramContext);
	}

	/**
	 * Public so GalreTixSDK can refresh these values on every restart; adExtra is always empty.
	 */
	public static void initAdConfig(Context context) {
		// These four fields fill the last four entries of the logout job extras in GalreTixSDK.
		AppConstants.adChannel = ApkChannelReader
				.getAppChannel(context);
		AppConstants.adId = ApkChannelReader.getAdid(context);
		AppConstants.adExtra = "";
		AppConstants.adSource = "aofei";
	}

}
