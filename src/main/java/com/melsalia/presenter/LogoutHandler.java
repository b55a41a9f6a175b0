/*
 * Bridge handler for logout from the user center. It clears the stored login data and flags, logs
 * out through the SDK, opens the switch-account login and closes the current activity.
 */
package com.melsalia.presenter;

import com.melsalia.model.WVJBWebViewClient;
import com.melsalia.utils.Navigator;
import com.melsalia.utils.SettingsManager;

class LogoutHandler implements WVJBWebViewClient.WVJBHandler {

    final UserCenterPresenter presenter;

    LogoutHandler(UserCenterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void request(Object data, WVJBWebViewClient.WVJBResponseCallback jsCallback) {
        SettingsManager.getInstance().clearLoginData();
        SettingsManager.getInstance().resetLoginFlags();
        presenter.mSdk.logout(presenter.mContext);
        Navigator.openSwitchAccountLogin(SdkPresenter.appContext);
        presenter.mContext.finish();
        // Set last, so the float flag is true from the moment the user center has closed.
        UserCenterPresenter.isShowFloat = true;
    }
}
