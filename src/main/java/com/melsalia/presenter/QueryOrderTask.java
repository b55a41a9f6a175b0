/*
 * Queries the server for the web Alipay order stored in currentOrderId and dispatches the answer
 * as MSG_ALIWEB_QUERY_RESULT, where onResult reports success or error and closes; needs
 * currentOrderId set by an earlier order response.
 */
package com.melsalia.presenter;

import com.melsalia.model.HttpResult;
import com.melsalia.utils.CancellableTask;
import com.melsalia.utils.LoadingDialog;
import com.melsalia.web.AccountWebClient;

class QueryOrderTask extends CancellableTask {

	final AFPayPresenter presenter;

	QueryOrderTask(AFPayPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void run() {
		LoadingDialog.show(presenter.mContext, "", "查询支付结果...", false, false, this);
		HttpResult result = AccountWebClient.getInstance().queryAliWebOrder(AFPayPresenter.currentOrderId);
		LoadingDialog.dismiss(presenter.mContext);
		if (!isCancelled()) {
			presenter.dispatchResult(result, AFPayPresenter.MSG_ALIWEB_QUERY_RESULT);
		}
	}
}
