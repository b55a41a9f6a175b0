/*
 * Callback for SDK initialization: it reports either success or an error message.
 */
package com.melsalia.listener;

/**
 * 初始化回调
 */
public interface InitCallback {
	void onSuccess();

	void onError(String errorMsg);
}
