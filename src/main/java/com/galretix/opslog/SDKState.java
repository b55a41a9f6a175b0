package com.galretix.opslog;

/**
 * SDK状态
 *
 */
enum SDKState {
	/**
	 * isLogin2 compares ordinals, so login must stay last.
	 */
	original, activation, login
}
