package com.melsalia.presenter;

import com.melsalia.model.AFAccountEntity;
import com.melsalia.model.UserSession;
import com.melsalia.model.WVJBWebViewClient;
import com.melsalia.utils.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

class GetUserInfoHandler implements WVJBWebViewClient.WVJBHandler {

    final IDAuthPresenter presenter;

    GetUserInfoHandler(IDAuthPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The ID-auth page's twin of UserInfoHandler: the account the page authenticates. The bridge
     * calls on the UI thread, so the reply goes out directly.
     */
    @Override
    public void request(Object data, WVJBWebViewClient.WVJBResponseCallback jsCallback) {
        JSONObject retObj = new JSONObject();
        UserSession session = UserSession.getInstance();
        try {
            retObj.put(UserCenterPresenter.USERNAME, session.currentUsername.replace(AFAccountEntity.VISITOR_PRE, AFAccountEntity.VISITOR_REP));
            retObj.put(UserCenterPresenter.GUID, DeviceUtils.getGuid(presenter.mContext));
            retObj.put(UserCenterPresenter.ACCESS_TOKEN, session.getCurrentToken());
            retObj.put(UserCenterPresenter.USERID, session.getCurrentUserId());
            retObj.put(UserCenterPresenter.VISITORTYPE, session.currentUsername.contains(AFAccountEntity.VISITOR_PRE));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsCallback.callback(retObj);
    }
}
