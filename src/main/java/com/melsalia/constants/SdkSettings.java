/*
 * Flattens an AFConfig plus device and resource data into static fields that the rest of the SDK
 * reads. initialize must run before those fields or the UrlBuilder addresses are used, because
 * until then they hold only the defaults declared here.
 */
package com.melsalia.constants;

import android.app.Activity;
import android.content.Context;

import com.melsalia.utils.DeviceInfo;
import com.melsalia.utils.ResourceUtil;
import com.melsalia.utils.SettingsManager;

public class SdkSettings {
    public static final String MODE_KEY = "MODE";
    public static final String DEFAULT_PLATFORM_TAG = "aofei";
    public static final String PLATFORM_TAG_ZHANG = "zhangzhi";
    public static int channel = 0;// 联运渠道
    public static String deviceInfo;
    public static String gameName = null;
    public static boolean isDefaultPlatform = true;
    public static String appId = null;
    public static String appKey = null;
    public static String packageName = null;
    public static String platformTag = null;
    /**
     * Starts true and is overwritten from the config in initialize.
     */
    public static boolean debug = true;
    public static String channelCode = null;
    public static String subChannel = null;
    public static boolean backPressedInvalid = false;
    public static int screenOrientation = 0;
    public static String supportPhone = "010-12345678";
    public static String supportQq = "800000000";

    public static boolean loginEnabled = false;
    public static boolean realNameEnabled = false;
    public static int floatViewLocation = AFConfig.FLOAT_LEFT;

    public static void initialize(Context context, AFConfig config) {
        // debug has to be copied before buildUrls, which reads it to choose QA or production
        // addresses.
        debug = config.isDebug();
        UrlBuilder.buildUrls();
        appId = config.getAppId();
        appKey = config.getAppKey();
        channel = config.getChannel();
        gameName = config.getGameName();
        subChannel = config.getSubChannel();
        backPressedInvalid = config.isBackPressedInvalid();

        platformTag = context.getString(ResourceUtil.getStringId(context,
                "af_platform_tag"));
        // Only a tag equal to DEFAULT_PLATFORM_TAG marks the default platform; any other value,
        // such as PLATFORM_TAG_ZHANG, sets isDefaultPlatform to false.
        isDefaultPlatform = platformTag.equals(DEFAULT_PLATFORM_TAG);
        screenOrientation = config.getScreenOrientation();
        deviceInfo = DeviceInfo.getDeviceInfo(context);
        packageName = context.getPackageName();
        // Channel 1002 selects one fixed code; every other channel, including the default 0, gets
        // the other.
        channelCode = channel == 1002 ? "zyzs" : "zycs";
        floatViewLocation = config.getFloatViewLocation();
        realNameEnabled = SettingsManager.getInstance(context)
                .isRealNameEnabled();
        // Raises the static AFConfig.DEBUG independently of the debug field; it is never lowered
        // here.
        if (DeviceInfo.isDebugMode(context)) {
            AFConfig.DEBUG = true;
        }
        if (debug) {
            // The toast needs an Activity, so an application context skips it silently.
            if (context instanceof Activity) {
                DeviceInfo.showToast((Activity) context,
                        UiStrings.MSG_DEBUG_MODE);
            }
        }
    }
}
