package com.melsalia.listener;

import android.content.Context;

/**
 * Static relay from the pay screens to the single registered listener, the twin of AFLoginEvent.
 * With no listener set, nothing is forwarded.
 */
public class AFPayEvent {
	private static PayEventListener mPayEventListener;

	public interface PayEventListener extends PayCallback {
	}

	// 支付成功回调
	public static void onPaySuccess(String afOrderId) {
		if (mPayEventListener != null) {
			mPayEventListener.onSuccess(afOrderId);
		}
	}

	// 支付异常回调
	public static void onPayError(String errorMsg) {
		if (mPayEventListener != null) {
			mPayEventListener.onError(errorMsg);
		}
	}

	// 支付取消回调
	public static void onPayCancle() {
		if (mPayEventListener != null) {
			mPayEventListener.onCancle();
		}
	}

	/**
	 * A later call replaces the earlier listener.
	 */
	public static void setListener(Context context, PayEventListener payEventListener) {
		mPayEventListener = payEventListener;
	}
}
