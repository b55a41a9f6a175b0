/*
 * Listener for a network login: a parsed entity, or a failure code with a message.
 */
package com.melsalia.mixsdk;

import com.melsalia.mixsdk.entity.SuccessEntity;

public interface OnNetLoginListener {

	void onSuccess(SuccessEntity entity);

	void onFail(int code, String msg);
}
