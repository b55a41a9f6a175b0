package com.melsalia.presenter;

import com.melsalia.model.WVJBWebViewClient;

class ServiceInfoHandler implements WVJBWebViewClient.WVJBHandler {

    /**
     * DeviceInfoHandler's twin for the customer service and help pages. The bridge calls on the UI
     * thread, so the reply goes out directly.
     */
    @Override
    public void request(Object data, WVJBWebViewClient.WVJBResponseCallback jsCallback) {
        jsCallback.callback(DeviceInfoHandler.deviceInfo());
    }
}
