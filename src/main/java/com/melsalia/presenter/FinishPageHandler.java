/*
 * Bridge handler that closes the OfficialWebPresenter's activity on any call, ignoring the data
 * and never answering the JavaScript callback.
 */
package com.melsalia.presenter;

import com.melsalia.model.WVJBWebViewClient;

class FinishPageHandler implements WVJBWebViewClient.WVJBHandler {

    final OfficialWebPresenter presenter;

    FinishPageHandler(OfficialWebPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void request(Object data, WVJBWebViewClient.WVJBResponseCallback jsCallback) {
        presenter.mContext.finish();
    }
}
