/*
 * Chooses the Alipay presenter for a platform. A tag matching SdkSettings.PLATFORM_TAG_ZHANG,
 * ignoring case, gets the web pay variant, and every other tag gets the SDK variant.
 */
package com.melsalia.presenter.pay;

import android.app.Activity;

import com.melsalia.constants.SdkSettings;
import com.melsalia.model.AFPayInfo;
import com.melsalia.model.UserSession;
import com.melsalia.utils.ViewContainer;

public class PayPresenterFactory {
    public static PayPresenter create(String platformTag, Activity ctx, ViewContainer rootView, UserSession session, AFPayInfo payInfo) {
        if (platformTag.equalsIgnoreCase(SdkSettings.PLATFORM_TAG_ZHANG)) {
            return new AliWebPayPresenter(ctx, rootView, session, payInfo);
        } else {
            return new AliPayPresenter(ctx, rootView, session, payInfo);
        }
    }
}
