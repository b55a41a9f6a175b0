/*
 * Bridge handler that closes payment pages according to the result the web page reports. request
 * hands the activity and the raw data to the static handle, which parses the data as JSON and
 * compares payResult without regard to case.
 */
package com.melsalia.presenter;

import android.app.Activity;

import com.melsalia.activity.AFPayActivity;
import com.melsalia.listener.AFPayEvent;
import com.melsalia.model.WVJBWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

class PayResultHandler implements WVJBWebViewClient.WVJBHandler {

    final ZXWXWebPayPresenter presenter;

    PayResultHandler(ZXWXWebPayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void request(Object data, WVJBWebViewClient.WVJBResponseCallback jsCallback) {
        handle(presenter.mContext, data);
    }

    static void handle(Activity page, Object data) {
        try {
            JSONObject json = new JSONObject(data.toString());
            String payResult = json.optString("payResult");
            // "suc" closes only this page, while "fail" and "end" also finish AFPayActivity if an
            // instance is live. Any other value, including the empty string a missing key gives,
            // does nothing.
            if (payResult.equalsIgnoreCase("suc")) {
                page.finish();
            } else if (payResult.equalsIgnoreCase("fail")) {
                page.finish();
                if (AFPayActivity.instance != null) {
                    AFPayActivity.instance.finish();
                }
            } else if (payResult.equalsIgnoreCase("end")) {
                page.finish();
                if (AFPayActivity.instance != null) {
                    AFPayActivity.instance.finish();
                }
            }
        } catch (JSONException e) {
            // Data that is not valid JSON is reported as a pay error, and then both pages are
            // closed.
            e.printStackTrace();
            AFPayEvent.onPayError("支付异常");
            page.finish();
            if (AFPayActivity.instance != null) {
                AFPayActivity.instance.finish();
            }
        }
    }
}
