/*
 * Bridge handler that answers the page with the current account and SDK state. request builds the
 * JSON through userInfo on the calling thread and posts UserInfoResponder with it to the UI
 * thread.
 */
package com.melsalia.presenter;

import android.app.Activity;

import com.melsalia.model.AFAccountEntity;
import com.melsalia.model.UserSession;
import com.melsalia.model.WVJBWebViewClient;

import com.melsalia.constants.AFConfig;
import com.melsalia.constants.SdkSettings;
import com.melsalia.utils.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

class UserInfoHandler implements WVJBWebViewClient.WVJBHandler {

    final UserCenterPresenter presenter;

    UserInfoHandler(UserCenterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void request(Object data, WVJBWebViewClient.WVJBResponseCallback jsCallback) {
        presenter.mContext.runOnUiThread(new UserInfoResponder(jsCallback, userInfo(presenter.mContext)));
    }

    /**
     * Requires a non-null currentUsername, because both the replace and the contains call read it.
     */
    static JSONObject userInfo(Activity context) {
        JSONObject retObj = new JSONObject();
        UserSession session = UserSession.getInstance();
        // A put that fails stops the filling, so later keys are missing, but the partial object is
        // still returned.
        try {
            // Visitor names have their prefix replaced for display, while VISITORTYPE is computed
            // from the unchanged name.
            retObj.put(UserCenterPresenter.USERNAME, session.currentUsername.replace(AFAccountEntity.VISITOR_PRE, AFAccountEntity.VISITOR_REP));
            retObj.put(UserCenterPresenter.GUID, DeviceUtils.getGuid(context));
            retObj.put(UserCenterPresenter.ACCESS_TOKEN, session.getCurrentToken());
            retObj.put(UserCenterPresenter.USERID, session.getCurrentUserId());
            retObj.put(UserCenterPresenter.VISITORTYPE, session.currentUsername.contains(AFAccountEntity.VISITOR_PRE));
            retObj.put(UserCenterPresenter.AUTOLOGINSTATE, session.getAutoLoginStatus());
            // Reported as the negation of isShowFloat, the same convention as
            // ToggleFloatViewHandler's reply.
            retObj.put(UserCenterPresenter.FLOATBUTTONSTATE, !UserCenterPresenter.isShowFloat);
            retObj.put(UserCenterPresenter.SDKVERSION, AFConfig.SDK_VERSION);
            retObj.put(UserCenterPresenter.ENABLECUSTOMERSERVICE, SdkSettings.loginEnabled);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retObj;
    }
}
