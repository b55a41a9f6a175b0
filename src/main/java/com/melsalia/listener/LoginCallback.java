/*
 * Callback for login outcomes: success, account switch, error, cancel and logout.
 */
package com.melsalia.listener;

/**
 * 登录回调
 */
public interface LoginCallback {
	void onSuccess(String userId, String token, String username);

	void onSwitchAccount(String userId, String token, String username);

	void onError(String errorMsg);

	void onCancle();

	void onLogout();
}
