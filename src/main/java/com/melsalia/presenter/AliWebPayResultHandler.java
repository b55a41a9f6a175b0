/*
 * Bridge handler that passes the page's pay-result data, together with the presenter's activity,
 * to PayResultHandler. It sends no reply to the page.
 */
package com.melsalia.presenter;

import com.melsalia.model.WVJBWebViewClient;

class AliWebPayResultHandler implements WVJBWebViewClient.WVJBHandler {

    final ALiWebPayPresenter presenter;

    AliWebPayResultHandler(ALiWebPayPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The Alipay web page's twin of PayResultHandler.
     */
    @Override
    public void request(Object data, WVJBWebViewClient.WVJBResponseCallback jsCallback) {
        PayResultHandler.handle(presenter.mContext, data);
    }
}
