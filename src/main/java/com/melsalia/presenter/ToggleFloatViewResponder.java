package com.melsalia.presenter;

import com.melsalia.model.WVJBWebViewClient;
import com.melsalia.sdk.AFSDK;

import org.json.JSONObject;

/**
 * Runnable that sends the prepared float-button state to the bridge callback and then hides the
 * floating view again. ToggleFloatViewHandler posts it to the UI thread.
 */
class ToggleFloatViewResponder implements Runnable {
    private final WVJBWebViewClient.WVJBResponseCallback callback;
    private final JSONObject result;

    ToggleFloatViewResponder(WVJBWebViewClient.WVJBResponseCallback jsCallback, JSONObject retObj) {
        this.callback = jsCallback;
        this.result = retObj;
    }

    @Override
    public void run() {
        callback.callback(result);
        AFSDK.instance().hideFloatingView();
    }
}
