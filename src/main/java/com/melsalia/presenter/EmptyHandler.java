/*
 * No-op bridge handler; the request data is ignored and no reply is ever sent.
 */
package com.melsalia.presenter;

import com.melsalia.model.WVJBWebViewClient;

class EmptyHandler implements WVJBWebViewClient.WVJBHandler {
    EmptyHandler() {
    }

    @Override
    public void request(Object data, WVJBWebViewClient.WVJBResponseCallback jsCallback) {

    }
}
