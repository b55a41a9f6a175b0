/*
 * Bridge client for this web pay page. Through the parent constructor it installs itself on the
 * WebView and sends unnamed messages to EmptyHandler. It sends "callWechatZXPayResult" to
 * PayResultHandler.
 */
package com.melsalia.presenter;

import android.app.Activity;
import android.webkit.WebView;

import com.melsalia.model.WVJBWebViewClient;

/**
 * 中信微信网页支付页
 */
public class ZXWXWebPayPresenter extends WVJBWebViewClient {

    Activity mContext;

    public ZXWXWebPayPresenter(WebView webView, Activity context) {
        super(webView, new EmptyHandler());
        mContext = context;
        registerHandler("callWechatZXPayResult", new PayResultHandler(this));
    }
}
