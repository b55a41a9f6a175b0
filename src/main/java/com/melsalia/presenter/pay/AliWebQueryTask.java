/*
 * Queries the web Alipay order state from the account web service and posts the response under
 * code 20002, which AliWebPayPresenter handles.
 */
package com.melsalia.presenter.pay;

import com.melsalia.model.HttpResult;
import com.melsalia.utils.CancellableTask;
import com.melsalia.utils.LoadingDialog;
import com.melsalia.web.AccountWebClient;

class AliWebQueryTask extends CancellableTask {
    final AliWebPayPresenter presenter;

    AliWebQueryTask(AliWebPayPresenter p) {
        presenter = p;
    }

    @Override
    public void run() {
        LoadingDialog.show(presenter.mContext, "", "查询支付结果...", false, false, this);
        // AliWebPayPresenter.orderId is the static field declared in PayPresenter, set when the
        // order response arrived.
        HttpResult x = AccountWebClient.getInstance().queryAliWebOrder(AliWebPayPresenter.orderId);
        LoadingDialog.dismiss(presenter.mContext);
        if (!isCancelled()) {
            presenter.dispatchResult(x, 20002);
        }
    }
}
