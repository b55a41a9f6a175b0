/*
 * Holds the settings a game passes in before startup: app credentials, channel data, orientation,
 * back-key and debug flags, and the float icon position. SdkSettings.initialize reads these values
 * once and copies them into its own static fields, so setters called after that call are not seen
 * there.
 */
package com.melsalia.constants;

public class AFConfig {

    private boolean backPressedInvalid= false;// 游戏中是否按返回键无效
    private int channel = 0;// 联运渠道号
    private String gameName = null;// 游戏名称：e.g 包青天
    private String subChannel = null;// 二级渠道

    private String appId;
    private String appKey;

    // 调试模式
    public static boolean DEBUG = false;

    // 设置游戏的默认横竖屏
    private int screenOrientation = 0;

    // 设置调试 on off
    private boolean debug = false;

    // 设置SDK 悬浮窗的图标位置
    public static final int FLOAT_LEFT = 0x01;
    /**
     * The three location codes are consecutive, which lets setFloatViewLocation accept exactly the
     * range from FLOAT_LEFT to FLOAT_HIDE.
     */
    public static final int FLOAT_RIGHT = 0x02;
    public static final int FLOAT_HIDE = 0x03;
    public static final String SDK_VERSION = "3.2.6";
    private static final String SDK_VERSIONCODE = "42075";

    private int floatViewLocation = FLOAT_LEFT;

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getChannel() {
        return channel;
    }

    public int getFloatViewLocation() {
        return floatViewLocation;
    }

    public String getGameName() {
        return gameName;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static String getSdkVersioncode() {
        return SDK_VERSIONCODE;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public boolean isBackPressedInvalid() {
        return backPressedInvalid;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * One-way switch: no setter turns the flag back off on this instance.
     */
    public void setBackPressedInValid() {
        this.backPressedInvalid = true;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setFloatViewLocation(int location) {
        // Out-of-range codes are ignored and the previous location is kept; for example, passing 4
        // leaves FLOAT_LEFT in place.
        if ((location < FLOAT_LEFT) || (location > FLOAT_HIDE))
            return;
        this.floatViewLocation = location;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setScreenOrientation(int orientation) {
        if ((orientation == 0) || (orientation == 1)) {
            this.screenOrientation = orientation;
            return;
        }
        // Any value other than 0 or 1 resets to 0, so passing 2 yields 0 rather than keeping the
        // old setting.
        screenOrientation = 0;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }
}
