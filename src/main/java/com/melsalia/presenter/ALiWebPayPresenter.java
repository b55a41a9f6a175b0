/*
 * Bridges the Alipay web payment page to native code: it binds to the WebView with an EmptyHandler
 * and registers AliWebPayResultHandler under callAliWebPayResult, keeping the activity for that
 * handler.
 */
package com.melsalia.presenter;

import android.app.Activity;
import android.webkit.WebView;

import com.melsalia.model.WVJBWebViewClient;

public class ALiWebPayPresenter extends WVJBWebViewClient {

    Activity mContext;

    public ALiWebPayPresenter(WebView webView, Activity context, String orderId) {
        super(webView, new EmptyHandler());
        mContext = context;
        registerHandler("callAliWebPayResult", new AliWebPayResultHandler(this));
    }
}
