package com.melsalia.listener;

import android.content.Context;

/**
 * Static relay from the pay screens to the single registered listener, the twin of AFLoginEvent.
 * With no listener set, nothing is forwarded.
 */
public class AFPayEvent {
	public static final String TAG = "AFPayEvent";
	private static PayEventListener mPayEventListener;
	private static Context mContext;

	public interface PayEventListener {
		void onSuccess(String afOrderId);

		void onError(String msg);

		void onCancle();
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
		mContext = context;
	}
}
