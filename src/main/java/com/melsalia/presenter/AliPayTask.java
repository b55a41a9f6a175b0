/*
 * Requests an Alipay order from the server with the pay info, device id, device info and the
 * stored Alipay way, then dispatches the response as MSG_ALIPAY_ORDER_RESULT unless the task was
 * cancelled meanwhile.
 */
package com.melsalia.presenter;

import com.melsalia.model.HttpResult;
import com.melsalia.utils.CancellableTask;
import com.melsalia.utils.DeviceInfo;
import com.melsalia.utils.DeviceUtils;
import com.melsalia.utils.LoadingDialog;
import com.melsalia.web.AccountWebClient;

class AliPayTask extends CancellableTask {

	final AFPayPresenter presenter;

	AliPayTask(AFPayPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void run() {
		LoadingDialog.show(presenter.mContext, "", "正在加载中...", false, false, this);
		HttpResult result = AccountWebClient.getInstance().createAlipayOrder(presenter.mPayInfo,
				DeviceUtils.getDeviceId(presenter.mContext), DeviceInfo.getDeviceInfo(presenter.mContext), presenter.payWayEntity.getAliWay());
		// The dialog is dismissed before the cancel check, so it closes even when the result is
		// dropped.
		LoadingDialog.dismiss(presenter.mContext);
		if (!isCancelled()) {
			presenter.dispatchResult(result, AFPayPresenter.MSG_ALIPAY_ORDER_RESULT);
		}
	}
}
