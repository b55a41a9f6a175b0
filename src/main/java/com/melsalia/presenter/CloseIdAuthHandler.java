/*
 * Bridge handler that lets the ID-auth page close its hosting activity through the presenter it
 * was built with.
 */
package com.melsalia.presenter;

import com.melsalia.model.WVJBWebViewClient;

class CloseIdAuthHandler implements WVJBWebViewClient.WVJBHandler {

    final IDAuthPresenter presenter;

    CloseIdAuthHandler(IDAuthPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Closes the ID-auth page and sends no reply.
     */
    @Override
    public void request(Object data, WVJBWebViewClient.WVJBResponseCallback jsCallback) {
        presenter.mContext.finish();
    }
}
