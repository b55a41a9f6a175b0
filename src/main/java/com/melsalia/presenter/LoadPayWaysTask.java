/*
 * Fetches the enabled pay channels from the server behind a loading dialog and dispatches the
 * result as MSG_SHOW_PAY_WAYS, where handlePayWays fills the way entity; a cancelled task
 * dispatches nothing.
 */
package com.melsalia.presenter;

import com.melsalia.model.HttpResult;
import com.melsalia.utils.CancellableTask;
import com.melsalia.utils.LoadingDialog;
import com.melsalia.web.AccountWebClient;

class LoadPayWaysTask extends CancellableTask {

	final AFPayPresenter presenter;

	LoadPayWaysTask(AFPayPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void run() {
		LoadingDialog.show(presenter.mContext, "", "正在加载中...", false, false, this);
		HttpResult result = AccountWebClient.getInstance().fetchPayChannels();
		LoadingDialog.dismiss(presenter.mContext);
		if (!isCancelled()) {
			presenter.dispatchResult(result, AFPayPresenter.MSG_SHOW_PAY_WAYS);
		}
	}
}
