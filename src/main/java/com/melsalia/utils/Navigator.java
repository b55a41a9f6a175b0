/*
 * Starts the SDK's screens: the account activity for login, the pay activity with an AFPayInfo
 * extra, and a web activity told by kind, URL and optional order id which page to show. All
 * launches go through start, which adds FLAG_ACTIVITY_NEW_TASK when the caller is not an Activity,
 * as starting from a non-Activity context requires.
 */
package com.melsalia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melsalia.activity.AFAccountActivity;
import com.melsalia.activity.AFPayActivity;
import com.melsalia.activity.AFWebActivity;
import com.melsalia.constants.UrlBuilder;
import com.melsalia.model.AFPayInfo;

/**
 * 打开 SDK 的各个页面：登录、支付和网页（个人中心、客服、帮助、实名认证、网页支付）。
 */
public class Navigator {

	public static void openLogin(Context context) {
		start(context, new Intent(context, AFAccountActivity.class));
	}

	/**
	 * 切换帐号：登录成功经 AFLoginEvent.onSwitchAccount 报告。
	 */
	public static void openSwitchAccountLogin(Context context) {
		Intent intent = new Intent(context, AFAccountActivity.class);
		// Only this boolean extra distinguishes the switch flow's intent from openLogin's.
		intent.putExtra("switch_account", true);
		start(context, intent);
	}

	public static void openPay(Context context, AFPayInfo payInfo) {
		Intent intent = new Intent(context, AFPayActivity.class);
		// AFPayInfo travels as an intent extra, so it has to be Parcelable or Serializable.
		intent.putExtra("pay_info", payInfo);
		start(context, intent);
	}

	public static void openUserCenter(Context context) {
		openWeb(context, AFWebActivity.KIND_USER_CENTER, UrlBuilder.webPassportUrl, null);
	}

	/**
	 * 游客被拒绝支付时打开帐号页（个人中心，可绑定手机）。
	 */
	public static void openAccountPage(Context context) {
		openUserCenter(context);
	}

	public static void openCustomerService(Context context) {
		openWeb(context, AFWebActivity.KIND_CUSTOMER_SERVICE, UrlBuilder.gmUrl, null);
	}

	public static void openHelp(Context context) {
		openWeb(context, AFWebActivity.KIND_HELP, UrlBuilder.sdkUrl, null);
	}

	public static void openIdAuth(Context context) {
		openWeb(context, AFWebActivity.KIND_ID_AUTH, UrlBuilder.realNameUrl, null);
	}

	public static void openAliWebPay(Context context, String params, String orderId) {
		// The params are appended directly to the base URL with nothing added between, so they
		// must carry their own separator and encoding.
		openWeb(context, AFWebActivity.KIND_ALI_WEB_PAY, UrlBuilder.aliwebOrderPayUrl + params, orderId);
	}

	public static void openWechatZXPay(Context context, String params, String orderId) {
		openWeb(context, AFWebActivity.KIND_WECHAT_ZX_PAY, UrlBuilder.wechatZxOrderPayUrl + params, orderId);
	}

	private static void openWeb(Context context, String kind, String url, String orderId) {
		Intent intent = new Intent(context, AFWebActivity.class);
		intent.putExtra(AFWebActivity.EXTRA_KIND, kind);
		intent.putExtra(AFWebActivity.EXTRA_URL, url);
		// Non-payment pages pass null here, so the web activity gets no order id for them.
		intent.putExtra(AFWebActivity.EXTRA_ORDER_ID, orderId);
		start(context, intent);
	}

	private static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
