/*
 * Callback for payment outcomes: success, error or cancel.
 */
package com.melsalia.listener;

/**
 * 支付回调
 */
public interface PayCallback {
	void onSuccess(String msg);

	void onError(String errorMsg);

	void onCancle();
}
