package com.galretix.opslog;

/**
 * SDK状态
 *
 */
enum SDKState {
	/**
	 * isLoggedIn compares ordinals, so login must stay last.
	 */
	original, activation, login
}
