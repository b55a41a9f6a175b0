/*
 * Listener for a network payment: the order ID, or a failure code with a message.
 */
package com.melsalia.mixsdk;

public interface OnNetPayListener {

	void onSuccess(String orderID);

	void onFail(int code, String msg);
}
