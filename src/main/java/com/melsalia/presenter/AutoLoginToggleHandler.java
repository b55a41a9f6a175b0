/*
 * Bridge handler that flips the session's auto-login setting and returns the new value to the web
 * page. The toggle runs on the calling thread, and only the reply is posted to the UI thread
 * through AutoLoginToggleResponder.
 */
package com.melsalia.presenter;

import com.melsalia.model.UserSession;
import com.melsalia.model.WVJBWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

class AutoLoginToggleHandler implements WVJBWebViewClient.WVJBHandler {

    final UserCenterPresenter presenter;

    AutoLoginToggleHandler(UserCenterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void request(Object data, WVJBWebViewClient.WVJBResponseCallback jsCallback) {
        JSONObject retObj = new JSONObject();
        try {
            boolean isAutoLogin = UserSession.getInstance().changeAutoLoginStatus();
            retObj.put(UserCenterPresenter.AUTOLOGINSTATE, isAutoLogin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply is sent even when put failed, so the page then receives an empty object rather
        // than no answer.
        presenter.mContext.runOnUiThread(new AutoLoginToggleResponder(jsCallback, retObj));
    }
}
