/*
 * Relays login outcomes from static entry points to one registered listener, and records a
 * tracking event for each through TrackPresenter. Success, account switch and logout record (31,
 * 3), while cancel and error record (31, 4). Until setListener has been called, every entry point
 * does nothing, tracking included.
 */
package com.melsalia.listener;

import android.content.Context;

import com.melsalia.presenter.TrackPresenter;

public class AFLoginEvent {
	public static final String TAG = "AFLoginEvent";
	private static LoginEventListener mLoginEventListener;
	private static Context mContext;

	public interface LoginEventListener extends LoginCallback {
	}

	// 登录成功回调
	public static void onLoginSuccess(String userid, String token, String username) {
		// The listener is called before the event is recorded, so an exception thrown by the
		// listener skips the tracking call.
		if (mLoginEventListener != null) {
			mLoginEventListener.onSuccess(userid, token, username);
			TrackPresenter.getInstance().recordEventWithMethod(31, 3);
		}
	}

	public static void onSwitchAccount(String userid, String token, String username) {
		if (mLoginEventListener != null) {
			mLoginEventListener.onSwitchAccount(userid, token, username);
			TrackPresenter.getInstance().recordEventWithMethod(31, 3);
		}
	}

	// 中途取消回调
	public static void onLoginCancle() {
		if (mLoginEventListener != null) {
			mLoginEventListener.onCancle();
			TrackPresenter.getInstance().recordEventWithMethod(31, 4);
		}
	}

	// 登录SDK异常回调
	public static void onLoginError(String errorMsg) {
		if (mLoginEventListener != null) {
			mLoginEventListener.onError(errorMsg);
			TrackPresenter.getInstance().recordEventWithMethod(31, 4);
		}
	}

	// 登出成功回调
	public static void onLogout() {
		if (mLoginEventListener != null) {
			mLoginEventListener.onLogout();
			TrackPresenter.getInstance().recordEventWithMethod(31, 3);
		}
	}

	/**
	 * Replaces any earlier listener; passing null turns every callback back into a no-op.
	 */
	public static void setListener(Context context, LoginEventListener loginEventListener) {
		mLoginEventListener = loginEventListener;
		mContext = context;
	}
}
