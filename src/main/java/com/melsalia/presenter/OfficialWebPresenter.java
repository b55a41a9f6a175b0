/*
 * Web view bridge client for the official page. It answers "callGetServiceInfo" with
 * ServiceInfoHandler, and "callClosePage" with FinishPageHandler, which holds this presenter and
 * its activity. The public static strings are the device-info key names.
 */
package com.melsalia.presenter;

import android.app.Activity;
import android.webkit.WebView;

import com.melsalia.model.WVJBWebViewClient;

public class OfficialWebPresenter extends WVJBWebViewClient {
	Activity mContext;
	public static String DEVICE = "device";
	public static String MEMORY = "memory";
	public static String OS_VERSION = "osVersion";
	public static String GAME_NAME = "gameName";
	public static String APP_ID = "appId";

	public OfficialWebPresenter(WebView webView, Activity context) {
		super(webView, new EmptyHandler());
		mContext = context;

		registerHandler("callGetServiceInfo", new ServiceInfoHandler());
		registerHandler("callClosePage", new FinishPageHandler(this));
	}

}
