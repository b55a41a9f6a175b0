/*
 * Bridge handler that uses a phone number from the page to turn a visitor session into a phone
 * account, then logs out to the switch-account login. Logout runs whenever the data parses as
 * JSON, whether or not the number is valid or the user is a visitor.
 */
package com.melsalia.presenter;

import com.melsalia.model.AFAccountEntity;
import com.melsalia.model.UserSession;
import com.melsalia.model.WVJBWebViewClient;
import com.melsalia.utils.Navigator;
import com.melsalia.utils.Validator;

import org.json.JSONException;
import org.json.JSONObject;

class PhoneBindLogoutHandler implements WVJBWebViewClient.WVJBHandler {

    final UserCenterPresenter presenter;

    PhoneBindLogoutHandler(UserCenterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void request(Object data, WVJBWebViewClient.WVJBResponseCallback jsCallback) {
        try {
            JSONObject param = new JSONObject(data.toString());
            String phoneNumber = param.optString(UserCenterPresenter.PHONENUMBER);
            if (Validator.isValidPhone(phoneNumber)) {
                UserSession session = UserSession.getInstance();
                // Only sessions whose username contains the visitor prefix are converted; other
                // sessions log out unchanged.
                if (session.currentUsername.contains(AFAccountEntity.VISITOR_PRE)) {
                    String userId = session.getCurrentUserId();
                    session.changeVisitorToAccount(userId, phoneNumber);
                }
            }
            presenter.mSdk.logout(presenter.mContext);
            Navigator.openSwitchAccountLogin(SdkPresenter.appContext);
            presenter.mContext.finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
