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
	 * Static, so it outlives this page; logout and SdkPresenter teardown set it back to true.
	 */
	public static boolean isShowFloat = true;

	public UserCenterPresenter(WebView webView, Activity context) {
		super(webView, new EmptyBridgeHandler());
		mContext = context;
		mSdk = AFSDK.instance();

		// Nine bridge names map to native handlers, and each name must match what the user-center
		// page calls.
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
