package com.melsalia.presenter.pay;

import android.app.Activity;

import com.melsalia.model.AFPayInfo;
import com.melsalia.model.UserSession;
import com.melsalia.utils.ViewContainer;

public class PayPresenterFactory {
    public static PayPresenter create(String plan, Activity ctx, ViewContainer rootView, UserSession session, AFPayInfo payInfo) {
        if (plan.equalsIgnoreCase("zhangzhi")) {
            return new AliWebPayPresenter(ctx, rootView, session, payInfo);
        } else {
            return new AliPayPresenter(ctx, rootView, session, payInfo);
        }
    }
}
