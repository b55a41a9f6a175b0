/*
 * Runnable that hands a prepared JSON reply to a bridge callback; AutoLoginToggleHandler posts it
 * to the UI thread so the reply is sent from there.
 */
package com.melsalia.presenter;

import com.melsalia.model.WVJBWebViewClient;

import org.json.JSONObject;

class AutoLoginToggleResponder implements Runnable {
    private final WVJBWebViewClient.WVJBResponseCallback callback;
    private final JSONObject result;

    AutoLoginToggleResponder(WVJBWebViewClient.WVJBResponseCallback jsCallback, JSONObject retObj) {
        this.callback = jsCallback;
        this.result = retObj;
    }

    @Override
    public void run() {
        callback.callback(result);
    }
}
