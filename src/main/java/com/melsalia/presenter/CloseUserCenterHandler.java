/*
 * Bridge handler that closes the user center by finishing the presenter's activity; the data is
 * ignored and the callback is never invoked.
 */
package com.melsalia.presenter;

import com.melsalia.model.WVJBWebViewClient;

class CloseUserCenterHandler implements WVJBWebViewClient.WVJBHandler {

    final UserCenterPresenter presenter;

    CloseUserCenterHandler(UserCenterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void request(Object data, WVJBWebViewClient.WVJBResponseCallback jsCallback) {
        presenter.mContext.finish();
    }
}
