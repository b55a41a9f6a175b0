package com.melsalia.mixsdk;

/**
 * 用户插件的基类: 渠道插件覆盖它支持的方法, 其余为空.
 */
public abstract class JoyUserAdapter {

	public void login() {
	}

	public void logout() {
	}

	public void exit() {
	}

	public void setFloatStatus(int status) {
	}

	public boolean showAccountCenter() {
		return false;
	}

	public boolean isSupportMethod(String methodName) {
		return false;
	}
}
