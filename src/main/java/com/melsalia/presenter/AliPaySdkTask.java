/*
 * Runs the Alipay SDK payment for an already signed order string. It stores the SDK's returned
 * text as the message of an HttpResult carrying the order id, and dispatches that result as
 * MSG_ALIPAYSDK_RESULT unless cancelled.
 */
package com.melsalia.presenter;

import com.alipay.sdk.app.PayTask;
import com.melsalia.model.HttpResult;
import com.melsalia.utils.CancellableTask;
import com.melsalia.utils.LoadingDialog;

class AliPaySdkTask extends CancellableTask {

	final AFPayPresenter presenter;
	private final String orderString;
	private final String orderId;

	AliPaySdkTask(AFPayPresenter presenter, String orderId, String orderString) {
		this.presenter = presenter;
		this.orderId = orderId;
		this.orderString = orderString;
	}

	@Override
	public void run() {
		LoadingDialog.show(presenter.mContext, "", "正在加载中...", false, false, this);
		PayTask alipay = new PayTask(presenter.mContext);
		HttpResult result = new HttpResult();
		result.setOrderid(orderId);
		// pay returns only when the SDK finishes, so the loading dialog stays up until then.
		result.setMessage(alipay.pay(orderString));
		LoadingDialog.dismiss(presenter.mContext);
		if (!isCancelled()) {
			presenter.dispatchResult(result, AFPayPresenter.MSG_ALIPAYSDK_RESULT);
		}
	}
}
