/*
 * Relays login events to the app's LoginCallback while keeping SdkPresenter's loggedIn and
 * loggingIn flags in step. Success and account switch mark the user logged in, show the floating
 * view and open the account page. Error and cancel only clear loggingIn, and logout only clears
 * loggedIn.
 */
package com.melsalia.presenter;

import android.content.Context;

import com.melsalia.listener.AFLoginEvent;
import com.melsalia.listener.LoginCallback;

class LoginEventForwarder implements AFLoginEvent.LoginEventListener {

    final SdkPresenter sdkPresenter;

    private final LoginCallback callback;
    private final Context context;

    LoginEventForwarder(SdkPresenter sdkPresenter, LoginCallback callback, Context context) {
        this.sdkPresenter = sdkPresenter;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onSuccess(String userid, String token, String username) {
        // The flags change before the app callback runs, so code reading them during that callback
        // already sees the logged-in state.
        sdkPresenter.loggedIn = true;
        sdkPresenter.loggingIn = false;
        sdkPresenter.showFloatingView();
        callback.onSuccess(userid, token, username);
        sdkPresenter.openAccountPage(context);
    }

    @Override
    public void onSwitchAccount(String userid, String token, String username) {
        // Unlike onSuccess, this leaves loggingIn untouched and opens the account page before
        // showing the floating view.
        sdkPresenter.loggedIn = true;
        callback.onSwitchAccount(userid, token, username);
        sdkPresenter.openAccountPage(context);
        sdkPresenter.showFloatingView();
    }

    @Override
    public void onError(String msg) {
        sdkPresenter.loggingIn = false;
        callback.onError(msg);
    }

    @Override
    public void onLogout() {
        sdkPresenter.loggedIn = false;
        callback.onLogout();
    }

    @Override
    public void onCancle() {
        sdkPresenter.loggingIn = false;
        callback.onCancle();
    }
}
