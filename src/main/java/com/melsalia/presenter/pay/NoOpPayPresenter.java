/*
 * Presenter whose overrides all do nothing, so pay buttons, activity results, and order and query
 * responses are ignored. Inherited code still runs: bindLayouts still loads pay channels, and
 * onResult still handles codes 10102, 10103, 10105 and 20001 in the base class.
 */
package com.melsalia.presenter.pay;

import android.app.Activity;
import android.content.Intent;

import com.melsalia.model.AFPayInfo;
import com.melsalia.model.UserSession;
import com.melsalia.utils.ViewContainer;

public class NoOpPayPresenter extends PayPresenter {
    public NoOpPayPresenter(Activity ctx, ViewContainer rootView, UserSession session, AFPayInfo payInfo) {
        super(ctx, rootView, session, payInfo);
    }

    @Override
    protected void handleOtherResult(Object x, int operation) {
    }

    @Override
    protected void handleAliOrder(Object x) {
    }

    @Override
    protected void launchPayment(String orderId) {
    }

    @Override
    public void queryWebPayResult() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void payWithWechat() {
    }

    @Override
    public void payWithAlipay() {
    }

    @Override
    public void payWithUnionPay() {
    }
}
