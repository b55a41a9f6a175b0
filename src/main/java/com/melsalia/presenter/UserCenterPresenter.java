/*
 * Web view bridge for the user center page. The constructor binds nine call names to handlers that
 * each receive this presenter, which exposes its activity and the AFSDK instance. The handlers
 * cover user info, device info, closing, switching account, phone binding, password change, the
 * float button and auto-login. The static strings name the keys used in exchanges with the page.
 */
package com.melsalia.presenter;

import android.app.Activity;
import android.webkit.WebView;

import com.melsalia.model.WVJBWebViewClient;
import com.melsalia.sdk.AFSDK;

/**
 * 个人中心
 *
 */
public class UserCenterPresenter extends WVJBWebViewClient {
	AFSDK mSdk;
	Activity mContext;
	/**
	 * Static flag shared with SdkPresenter, which sets it back to true on logout, on release and
	 * in releaseResources.
	 */
	public static boolean isShowFloat = true;
	// 与页面交换的 JSON 键；设备信息的键在 OfficialWebPresenter
	public static String USERNAME = "username";
	public static String GUID = "guid";
	public static String ACCESS_TOKEN = "accessToken";
	public static String USERID = "userId";
	public static String VISITORTYPE = "visitorType";
	public static String AUTOLOGINSTATE = "autoLoginState";
	public static String FLOATBUTTONSTATE = "floatButtonState";
	public static String SDKVERSION = "sdkVersion";
	public static String ENABLECUSTOMERSERVICE = "enableCustomerService";
	public static String PHONENUMBER = "phoneNumber";

	public UserCenterPresenter(WebView webView, Activity context) {
		super(webView, new EmptyBridgeHandler());
		mContext = context;
		mSdk = AFSDK.instance();

		registerHandler("callGetUserInfoNative", new UserInfoHandler(this));
		registerHandler("callClosePage", new CloseUserCenterHandler(this));
		registerHandler("callGetServiceInfo", new DeviceInfoHandler(this));
		registerHandler("callCloseUserCenter", new CloseHandler(this));
		registerHandler("callSwitchAccount", new LogoutHandler(this));
		registerHandler("callBindPhoneCallback", new PhoneBindLogoutHandler(this));
		registerHandler("callChangePwd", new SaveUsernameLogoutHandler(this));
		registerHandler("callChangeFloatButtonState", new ToggleFloatViewHandler(this));
		registerHandler("callChangeAutoLoginState", new AutoLoginToggleHandler(this));
	}
	
}
