/*
 * Bridge handler that finishes the presenter's activity when the page asks to close; it ignores
 * the request data and never answers the callback.
 */
package com.melsalia.presenter;

import com.melsalia.model.WVJBWebViewClient;

class CloseHandler implements WVJBWebViewClient.WVJBHandler {

    final UserCenterPresenter presenter;

    CloseHandler(UserCenterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void request(Object data, WVJBWebViewClient.WVJBResponseCallback jsCallback) {
        presenter.mContext.finish();
    }
}
