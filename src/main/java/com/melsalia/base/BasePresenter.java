package com.melsalia.base;

import android.app.Activity;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.widget.EditText;

import com.melsalia.model.UserSession;
import com.melsalia.utils.ViewContainer;

/**
 * 业务基类: tasks hand their results to dispatchResult from their own thread, and onResult gets
 * them on the main thread.
 */
public abstract class BasePresenter {
	public Activity mContext;
	public ViewContainer mContainer;
	public UserSession mUserSession;
	protected Handler mHandler;

	public BasePresenter(Activity context, ViewContainer container, UserSession userSession) {
		mContext = context;
		mContainer = container;
		mUserSession = userSession;
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				onResult(msg.obj, msg.what);
			}
		};
		// initData reads the subclass's fields, so it runs once the subclass is built
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		});
	}

	protected abstract void initData();

	protected void initView() {
	}

	protected abstract void onResult(Object result, int what);

	public void dispatchResult(Object result, int what) {
		mHandler.obtainMessage(what, result).sendToTarget();
	}

	/** Seconds since boot, the unit of the send-code cooldowns. */
	public long currentTime() {
		return SystemClock.elapsedRealtime() / 1000;
	}

	/** The pay SDK is started: result 20001 clears the paying flag. */
	protected void onWorkStarted() {
		mHandler.sendEmptyMessage(20001);
	}

	/** Watches the SMS inbox for codes. */
	protected void registerObserver(ContentObserver observer) {
		mContext.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, observer);
	}

	protected void handleInput(EditText editText) {
		editText.setText(editText.getText().toString().trim());
	}

	public void onDestroy() {
		release();
	}

	public void release() {
	}
}
