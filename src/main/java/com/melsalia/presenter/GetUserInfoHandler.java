package com.melsalia.presenter;

import com.melsalia.model.WVJBWebViewClient;

class GetUserInfoHandler implements WVJBWebViewClient.WVJBHandler {

    final IDAuthPresenter presenter;

    GetUserInfoHandler(IDAuthPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The ID-auth page's twin of UserInfoHandler, under the same bridge name. The bridge calls on
     * the UI thread, so the reply goes out directly.
     */
    @Override
    public void request(Object data, WVJBWebViewClient.WVJBResponseCallback jsCallback) {
        jsCallback.callback(UserInfoHandler.userInfo(presenter.mContext));
    }
}
