/*
 * Bridge handler that stores the username sent by the page as the saved username, then logs out,
 * opens the switch-account login and closes the activity.
 */
package com.melsalia.presenter;

import android.text.TextUtils;

import com.melsalia.model.WVJBWebViewClient;
import com.melsalia.utils.Navigator;
import com.melsalia.utils.SettingsManager;

import org.json.JSONObject;

class SaveUsernameLogoutHandler implements WVJBWebViewClient.WVJBHandler {

    final UserCenterPresenter presenter;

    SaveUsernameLogoutHandler(UserCenterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void request(Object data, WVJBWebViewClient.WVJBResponseCallback jsCallback) {
        try {
            JSONObject param = new JSONObject(data.toString());
            String username = param.optString(UserCenterPresenter.USERNAME);
            if (!TextUtils.isEmpty(username)) {
                SettingsManager settings = SettingsManager.getInstance();
                // Clearing comes first. An empty or missing username skips both steps and leaves
                // the stored name as it is.
                settings.clearSavedUsername();
                settings.saveUsername(username);
            }
            presenter.mSdk.logout(presenter.mContext);
            Navigator.openSwitchAccountLogin(SdkPresenter.appContext);
            presenter.mContext.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
