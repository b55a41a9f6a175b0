package com.melsalia.presenter;

import com.melsalia.activity.AFPayActivity;
import com.melsalia.listener.AFPayEvent;
import com.melsalia.model.WVJBWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

class AliWebPayResultHandler implements WVJBWebViewClient.WVJBHandler {

    final ALiWebPayPresenter presenter;

    AliWebPayResultHandler(ALiWebPayPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The Alipay web page's twin of PayResultHandler: "suc" closes this page, "fail" and "end" the
     * pay activity too; non-JSON reports a pay error and closes both.
     */
    @Override
    public void request(Object data, WVJBWebViewClient.WVJBResponseCallback jsCallback) {
        try {
            String payResult = new JSONObject(data.toString()).optString("payResult");
            if (payResult.equalsIgnoreCase("suc")) {
                presenter.mContext.finish();
            } else if (payResult.equalsIgnoreCase("fail") || payResult.equalsIgnoreCase("end")) {
                presenter.mContext.finish();
                if (AFPayActivity.instance != null) {
                    AFPayActivity.instance.finish();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AFPayEvent.onPayError("支付异常");
            presenter.mContext.finish();
            if (AFPayActivity.instance != null) {
                AFPayActivity.instance.finish();
            }
        }
    }
}
