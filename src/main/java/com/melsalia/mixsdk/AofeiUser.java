/*
 * Exposes user operations to the JoySDK framework by delegating each one to the AofeiSDK
 * singleton. Constructing it initializes that SDK with JoySDK's parameters, so an instance must
 * exist before login and the other calls can work.
 */
package com.melsalia.mixsdk;

import android.app.Activity;

import com.melsalia.mixsdk.utils.Arrays;

public class AofeiUser extends JoyUserAdapter {

	private String[] supportedMethods = new String[] { "login", "logout", "exit", "showAccountCenter" };

	public AofeiUser(Activity context) {
		AofeiSDK.getInstance().initSDK(context, JoySDK.getInstance().getSDKParams());
	}

	@Override
	public void login() {
		AofeiSDK.getInstance().login();
	}

	@Override
	public void logout() {
		AofeiSDK.getInstance().logout();
	}

	@Override
	public void exit() {
		AofeiSDK.getInstance().exit();
	}

	@Override
	public void setFloatStatus(int status) {
		AofeiSDK.getInstance().setFloatStatus(status);
	}

	@Override
	public boolean showAccountCenter() {
		return AofeiSDK.getInstance().showAccountCenter();
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return Arrays.contain(supportedMethods, methodName);
	}

}
