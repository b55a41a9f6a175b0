/*
 * Fetches the enabled pay channels from the account web service and posts the response under code
 * 10105. PayPresenter.onResult routes that code to onPayWaysLoaded, and bindLayouts starts this
 * task.
 */
package com.melsalia.presenter.pay;

import com.melsalia.model.HttpResult;
import com.melsalia.utils.CancellableTask;
import com.melsalia.utils.LoadingDialog;
import com.melsalia.web.AccountWebClient;

class LoadPayWaysTask extends CancellableTask {
    final PayPresenter presenter;

    LoadPayWaysTask(PayPresenter p) {
        presenter = p;
    }

    @Override
    public void run() {
        LoadingDialog.show(presenter.mContext, "", "正在加载中...", false, false, this);
        HttpResult x = AccountWebClient.getInstance().fetchPayChannels();
        LoadingDialog.dismiss(presenter.mContext);
        if (!isCancelled()) {
            presenter.dispatchResult(x, 10105);
        }
    }
}
