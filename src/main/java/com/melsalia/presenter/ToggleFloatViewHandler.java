/*
 * Bridge handler that flips the shared isShowFloat flag, hides the floating view and sends the
 * page the resulting state. The reply holds the negation of the new flag, so a flag that turns
 * true is reported as false. ToggleFloatViewResponder delivers the reply on the UI thread.
 */
package com.melsalia.presenter;

import com.melsalia.model.WVJBWebViewClient;
import com.melsalia.sdk.AFSDK;

import org.json.JSONException;
import org.json.JSONObject;

class ToggleFloatViewHandler implements WVJBWebViewClient.WVJBHandler {

    final UserCenterPresenter presenter;

    ToggleFloatViewHandler(UserCenterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void request(Object data, WVJBWebViewClient.WVJBResponseCallback jsCallback) {
        JSONObject retObj = new JSONObject();
        try {
            AFSDK.instance().hideFloatingView();
            UserCenterPresenter.isShowFloat = !UserCenterPresenter.isShowFloat;
            retObj.put(UserCenterPresenter.FLOATBUTTONSTATE, !UserCenterPresenter.isShowFloat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        presenter.mContext.runOnUiThread(new ToggleFloatViewResponder(jsCallback, retObj));
    }
}
