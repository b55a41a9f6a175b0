package com.melsalia.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.melsalia.constants.AFConfig;
import com.melsalia.constants.SdkSettings;
import com.melsalia.presenter.SdkPresenter;
import com.melsalia.presenter.UserCenterPresenter;

/**
 * The SDK's float button, an overlay window at the left or right edge (SdkSettings.floatViewLocation).
 * show and hide say whether the game wants it; it is on screen only while wanted, not placed at
 * FLOAT_HIDE and not switched off in the user center. A tap opens the user center. Call on the UI
 * thread.
 */
public class FloatingViewManager {

	private Context context;
	private WindowManager windowManager;
	private View floatView;
	private View dotView;
	private boolean wanted;
	private boolean added;

	public void init(Context c) {
		context = c;
		windowManager = (WindowManager) c.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		floatView = LayoutInflater.from(c).inflate(ResourceUtil.getLayoutId(c, "af_float_view"), null);
		dotView = floatView.findViewById(ResourceUtil.getViewId(c, "af_float_dot"));
		floatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SdkPresenter.getInstance().openUserCenter(context);
			}
		});
	}

	public void show() {
		wanted = true;
		if (added || SdkSettings.floatViewLocation == AFConfig.FLOAT_HIDE || !UserCenterPresenter.isShowFloat) {
			return;
		}
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
						: WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		params.gravity = (SdkSettings.floatViewLocation == AFConfig.FLOAT_RIGHT ? Gravity.RIGHT : Gravity.LEFT)
				| Gravity.CENTER_VERTICAL;
		refresh();
		windowManager.addView(floatView, params);
		added = true;
	}

	public void hide() {
		wanted = false;
		remove();
	}

	private void remove() {
		if (added) {
			windowManager.removeView(floatView);
			added = false;
		}
	}

	// 红点提示待实名认证
	public void refresh() {
		dotView.setVisibility(SdkSettings.realNameEnabled ? View.VISIBLE : View.GONE);
	}

	/**
	 * FLOAT_LEFT, FLOAT_RIGHT or FLOAT_HIDE; a shown button moves (or goes) at once.
	 */
	public void setLocation(int location) {
		SdkSettings.floatViewLocation = location;
		if (wanted) {
			remove();
			show();
		}
	}

	public boolean isShown() {
		return added;
	}

	public void destroy(Context c) {
		hide();
	}
}
