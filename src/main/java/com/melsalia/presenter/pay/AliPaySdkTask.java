/*
 * Runs the Alipay SDK pay call with the signed parameters. Its raw result string and the order id
 * are wrapped in an HttpResult and posted back under code 10101.
 */
package com.melsalia.presenter.pay;

import com.alipay.sdk.app.PayTask;
import com.melsalia.model.HttpResult;
import com.melsalia.utils.CancellableTask;
import com.melsalia.utils.LoadingDialog;

class AliPaySdkTask extends CancellableTask {
    final AliPayPresenter presenter;
    private final String orderId;
    private final String payParams;

    AliPaySdkTask(AliPayPresenter p, String id, String info) {
        presenter = p;
        orderId = id;
        payParams = info;
    }

    @Override
    public void run() {
        LoadingDialog.show(presenter.mContext, "", "正在加载中...", false, false, this);
        PayTask payTask = new PayTask(presenter.mContext);
        HttpResult fullResult = new HttpResult();
        fullResult.setOrderid(orderId);
        // The SDK's result string travels in the message field, which handleAliPayResult later
        // parses with PayResult.
        fullResult.setMessage(payTask.pay(payParams));
        LoadingDialog.dismiss(presenter.mContext);
        if (!isCancelled()) {
            presenter.dispatchResult(fullResult, 10101);
        }
    }
}
