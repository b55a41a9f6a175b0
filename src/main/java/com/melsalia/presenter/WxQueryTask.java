/*
 * Asks the server for the state of currentOrderId and dispatches it as MSG_WX_QUERY_RESULT, which
 * onResult handles the same way as the web Alipay query.
 */
package com.melsalia.presenter;

import com.melsalia.model.HttpResult;
import com.melsalia.utils.CancellableTask;
import com.melsalia.utils.LoadingDialog;
import com.melsalia.web.AccountWebClient;

class WxQueryTask extends CancellableTask {

	final AFPayPresenter presenter;

	WxQueryTask(AFPayPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void run() {
		LoadingDialog.show(presenter.mContext, "", "查询支付结果...", false, false, this);
		HttpResult result = AccountWebClient.getInstance().queryOrder(AFPayPresenter.currentOrderId);
		LoadingDialog.dismiss(presenter.mContext);
		if (!isCancelled()) {
			presenter.dispatchResult(result, AFPayPresenter.MSG_WX_QUERY_RESULT);
		}
	}
}
