/*
 * Web Alipay flow. After the order response (code 10100) supplies an order id, a signed query
 * string is built and Navigator opens a web pay page. The outcome is not returned directly:
 * queryWebPayResult starts a server query, and its result (code 20002) fires a success or error
 * event and finishes the activity.
 */
package com.melsalia.presenter.pay;

import android.app.Activity;
import android.net.Uri;

import com.melsalia.listener.AFPayEvent;
import com.melsalia.model.AFPayInfo;
import com.melsalia.model.HttpResult;
import com.melsalia.model.UserSession;
import com.melsalia.utils.Navigator;
import com.melsalia.utils.DeviceInfo;
import com.melsalia.utils.ViewContainer;

public class AliWebPayPresenter extends PayPresenter {
    public AliWebPayPresenter(Activity ctx, ViewContainer rootView, UserSession session, AFPayInfo payInfo) {
        super(ctx, rootView, session, payInfo);
    }

    @Override
    public void queryWebPayResult() {
        new AliWebQueryTask(this).start();
    }

    @Override
    protected void launchPayment(String orderId) {
        // The signature encodes the order id and the amount separately, joins them with
        // "_aliWeb_", and encodes the whole string once more.
        String sign = com.melsalia.utils.crypto.SignEncoder.encode(
                com.melsalia.utils.crypto.SignEncoder.encode(orderId)
                        + "_aliWeb_"
                        + com.melsalia.utils.crypto.SignEncoder.encode(mPayInfo.getPrice() * 100 + ""));
        // The amount is price times 100, appended as-is without rounding, so the money parameter
        // and the signed amount come from the same expression.
        String params = "?body=" + Uri.encode(mPayInfo.getProductDesc()) + "&subject=" + Uri.encode(mPayInfo.getProductName()) + "&orderID=" + orderId + "&money="
                + mPayInfo.getPrice() * 100 + "&sign=" + sign;
        Navigator.openAliWebPay(mContext, params, orderId);
    }

    @Override
    protected void handleAliOrder(Object x) {
        HttpResult result = (HttpResult) x;
        if (result.getResult() == HttpResult.RESULT_OK) {
            orderId = result.getOrderid();
            launchPayment(orderId);
            onWorkStarted();
        } else {
            // A failed order clears paying so the user can start again, and shows the server's
            // message.
            paying = false;
            DeviceInfo.showToast(mContext, result.getMessage());
        }
    }

    @Override
    protected void handleOtherResult(Object x, int operation) {
        switch (operation) {
            case 10100:
                handleAliOrder(x);
                break;
            case 20002:
                HttpResult fullResult = (HttpResult) x;
                if (fullResult.getResult() == HttpResult.RESULT_OK) {
                    AFPayEvent.onPaySuccess(orderId);
                    mContext.finish();
                } else {
                    AFPayEvent.onPayError("支付失败");
                    mContext.finish();
                }
                paying = false;
                mContext.finish();
                break;
        }
    }
}
