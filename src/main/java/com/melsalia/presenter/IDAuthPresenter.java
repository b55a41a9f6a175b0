/*
 * Binds the ID auth WebView to native code by registering two bridge handlers, for
 * callGetUserInfoNative and closeIDAuthPage, each given this presenter and its activity.
 */
package com.melsalia.presenter;

import android.app.Activity;
import android.webkit.WebView;

import com.melsalia.model.WVJBWebViewClient;

public class IDAuthPresenter extends WVJBWebViewClient {

    Activity mContext;

    public IDAuthPresenter(WebView webView, Activity context) {
        super(webView, new EmptyHandler());
        mContext = context;
        registerHandler("callGetUserInfoNative", new GetUserInfoHandler(this));
        registerHandler("closeIDAuthPage", new CloseIdAuthHandler(this));
    }
}
