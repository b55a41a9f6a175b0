/*
 * Native Alipay flow. The order response (code 10100) supplies an order id, from which signed pay
 * content is built and handed to the Alipay SDK task. The SDK result (code 10101) becomes a
 * success, error or cancel event, and the activity is finished. A server order query result (code
 * 20003) is also handled here, while web-result polling does nothing in this variant.
 */
package com.melsalia.presenter.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.melsalia.listener.AFPayEvent;
import com.melsalia.model.AFPayInfo;
import com.melsalia.model.HttpResult;
import com.melsalia.model.PayResult;
import com.melsalia.model.UserSession;
import com.melsalia.utils.DeviceInfo;
import com.melsalia.utils.PayUtils;
import com.melsalia.utils.ViewContainer;

public class AliPayPresenter extends PayPresenter {
    public AliPayPresenter(Activity ctx, ViewContainer rootView, UserSession session, AFPayInfo payInfo) {
        super(ctx, rootView, session, payInfo);
    }

    @Override
    protected void launchPayment(String orderId) {
        // The pay content is built from the product name, the description, the price as a string
        // and the server's order id, and is signed by PayUtils before the SDK sees it.
        String orderInfo = PayUtils.signContent(PayUtils.buildPayContent(mPayInfo.getProductName(), mPayInfo.getProductDesc(), String.valueOf(mPayInfo.getPrice()), orderId));
        new AliPaySdkTask(this, orderId, orderInfo).start();
    }

    @Override
    protected void handleAliOrder(Object x) {
        HttpResult result = (HttpResult) x;
        if (result.getResult() == HttpResult.RESULT_OK) {
            // This sets the static field shared with the tasks, so a later PayResultQueryTask and
            // the success event both use this id.
            orderId = result.getOrderid();
            launchPayment(orderId);
            onWorkStarted();
        } else {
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
            case 10101:
                handleAliPayResult(x);
                break;
            case 20003:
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

    public void handleAliPayResult(Object response) {
        HttpResult result = (HttpResult) response;
        PayResult payResult = new PayResult(result.getMessage());
        String resultStatus = payResult.getResultStatus();
        // Only status 9000 counts as success, and status 8000 as an error carrying the whole
        // response. Every other status, including a missing one, is reported as a cancel.
        if (TextUtils.equals(resultStatus, "9000")) {
            AFPayEvent.onPaySuccess(orderId);
        } else if (TextUtils.equals(resultStatus, "8000")) {
            AFPayEvent.onPayError(response.toString());
        } else {
            AFPayEvent.onPayCancle();
        }
        mContext.finish();
    }

    @Override
    public void queryWebPayResult() {
    }
}
