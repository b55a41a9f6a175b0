// Plain stand-in for the mix SDK's core, which loads this plug-in in a real game.
package com.melsalia.mixsdk;

/**
 * 用户插件的基类: 渠道插件(AofeiUser)实现这些方法.
 */
public abstract class JoyUserAdapter {

	public abstract void login();

	public abstract void logout();

	public abstract void exit();

	public abstract void setFloatStatus(int status);

	public abstract boolean showAccountCenter();

	public abstract boolean isSupportMethod(String methodName);
}
