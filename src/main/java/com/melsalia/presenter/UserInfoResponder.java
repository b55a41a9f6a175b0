/*
 * Runnable that passes the prepared user-info JSON to a bridge callback; UserInfoHandler posts it
 * to the UI thread.
 */
package com.melsalia.presenter;

import com.melsalia.model.WVJBWebViewClient;

import org.json.JSONObject;

class UserInfoResponder implements Runnable {
    private final WVJBWebViewClient.WVJBResponseCallback callback;
    private final JSONObject result;

    UserInfoResponder(WVJBWebViewClient.WVJBResponseCallback jsCallback, JSONObject retObj) {
        this.callback = jsCallback;
        this.result = retObj;
    }

    @Override
    public void run() {
        callback.callback(result);
    }
}
