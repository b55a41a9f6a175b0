/*
 * Bridge handler that does nothing: it neither reads the data nor answers the callback.
 */
package com.melsalia.presenter;

import com.melsalia.model.WVJBWebViewClient;

class EmptyBridgeHandler implements WVJBWebViewClient.WVJBHandler {
    EmptyBridgeHandler() {
    }

    @Override
    public void request(Object data, WVJBWebViewClient.WVJBResponseCallback jsCallback) {

    }
}
