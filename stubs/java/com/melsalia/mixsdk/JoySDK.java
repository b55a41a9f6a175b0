// Plain stand-in for the mix SDK's core, which loads this plug-in in a real game.
package com.melsalia.mixsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.melsalia.mixsdk.model.JoySDKParams;
import com.melsalia.mixsdk.model.PayParams;

/**
 * 聚合SDK核心: 游戏以 init(activity, params, listener) 启动, 它创建渠道插件(AofeiUser),
 * 把结果交给游戏的监听, 并把 Activity 的生命周期转给插件设置的回调.
 */
public class JoySDK {

	/** 游戏收结果的地方: 1/2 初始化, 4/5 登录, 10/11 支付. */
	public interface JoySDKListener {
		void onResult(int code, String msg);

		void onLoginResult(String data);

		void onSwitchAccount(String data);

		void onLogout();
	}

	private static JoySDK instance;

	private Activity context;
	private JoySDKParams sdkParams;
	private JoySDKListener listener;
	private ActivityCallbackAdapter activityCallback;
	private JoyUserAdapter user;

	private JoySDK() {
	}

	public static JoySDK getInstance() {
		if (instance == null) {
			instance = new JoySDK();
		}
		return instance;
	}

	public void init(Activity context, JoySDKParams params, JoySDKListener listener) {
		this.context = context;
		this.sdkParams = params;
		this.listener = listener;
		user = new AofeiUser(context);
	}

	public Activity getContext() {
		return context;
	}

	public JoySDKParams getSDKParams() {
		return sdkParams;
	}

	public void login() {
		user.login();
	}

	public void logout() {
		user.logout();
	}

	public void exit() {
		user.exit();
	}

	public boolean showAccountCenter() {
		return user.showAccountCenter();
	}

	public void setFloatStatus(int status) {
		user.setFloatStatus(status);
	}

	public void pay(PayParams params) {
		AofeiSDK.getInstance().pay(params);
	}

	public void onResult(int code, String msg) {
		listener.onResult(code, msg);
	}

	public void onLoginResult(String data) {
		listener.onLoginResult(data);
	}

	public void onSwitchAccount(String data) {
		listener.onSwitchAccount(data);
	}

	public void onLogout() {
		listener.onLogout();
	}

	public void setActivityCallback(ActivityCallbackAdapter callback) {
		this.activityCallback = callback;
	}

	// 游戏 Activity 的生命周期, 转给插件的回调(插件在初始化前设置)
	public void onPause() {
		if (activityCallback != null) {
			activityCallback.onPause();
		}
	}

	public void onResume() {
		if (activityCallback != null) {
			activityCallback.onResume();
		}
	}

	public void onDestroy() {
		if (activityCallback != null) {
			activityCallback.onDestroy();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (activityCallback != null) {
			activityCallback.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void runOnMainThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}

	/** 结束SDK: 游戏 Activity 关闭, 它的 onDestroy 再转给插件. */
	public void exitSDK() {
		context.finish();
	}
}
