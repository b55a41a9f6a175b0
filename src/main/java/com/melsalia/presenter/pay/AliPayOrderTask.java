/*
 * Requests an Alipay order from the account web service for a PayPresenter. The response is posted
 * back under operation code 10100, which the presenter subclasses route to handleAliOrder.
 */
package com.melsalia.presenter.pay;

import com.melsalia.model.HttpResult;
import com.melsalia.utils.CancellableTask;
import com.melsalia.utils.DeviceInfo;
import com.melsalia.utils.DeviceUtils;
import com.melsalia.utils.LoadingDialog;
import com.melsalia.web.AccountWebClient;

class AliPayOrderTask extends CancellableTask {
    final PayPresenter presenter;

    AliPayOrderTask(PayPresenter p) {
        presenter = p;
    }

    @Override
    public void run() {
        LoadingDialog.show(presenter.mContext, "", "正在加载中...", false, false, this);
        // The channel passed here is the Alipay way that onPayWaysLoaded stored, and payWithAlipay
        // has already refused an empty one.
        HttpResult x = AccountWebClient.getInstance().createAlipayOrder(presenter.mPayInfo,
                DeviceUtils.getAppInfo(presenter.mContext),
                DeviceInfo.getDeviceInfo(presenter.mContext),
                presenter.payWayEntity.getAliWay());
        LoadingDialog.dismiss(presenter.mContext);
        // Once the task is cancelled the response is dropped, so the presenter never receives it.
        if (!isCancelled()) {
            presenter.dispatchResult(x, 10100);
        }
    }
}
