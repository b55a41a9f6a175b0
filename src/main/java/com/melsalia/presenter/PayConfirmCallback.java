/*
 * Turns a confirmed payment dialog into the matching payWith call. payType is compared exactly, so
 * any value other than alipay or unionpay, null included, pays by WeChat; cancel does nothing.
 */
package com.melsalia.presenter;

import android.text.TextUtils;

import com.melsalia.widgets.DialogListener;

class PayConfirmCallback implements DialogListener {

	final AFPayPresenter presenter;
	private final String payType;

	PayConfirmCallback(AFPayPresenter presenter, String payType) {
		this.presenter = presenter;
		this.payType = payType;
	}

	@Override
	public void onConfirm() {
		if (TextUtils.equals(payType, "alipay")) {
			presenter.payWithAlipay();
		} else if (TextUtils.equals(payType, "unionpay")) {
			presenter.payWithUnionPay();
		} else {
			presenter.payWithWechat();
		}
	}

	@Override
	public void onCancel() {

	}
}
