/*
 * Lazily created singleton facade for the game. Each method forwards to the SdkPresenter
 * singleton. Most methods also record the call through TrackPresenter, which happens only once
 * SdkContext.config is set. The lifecycle, permission-result, activity-result and show/hide
 * floating-view methods forward without recording.
 */
package com.melsalia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galretix.model.OPSLogEntity;
import com.melsalia.constants.AFConfig;
import com.melsalia.constants.SdkContext;
import com.melsalia.listener.InitCallback;
import com.melsalia.listener.LoginCallback;
import com.melsalia.listener.PayCallback;
import com.melsalia.model.AFAccountEntity;
import com.melsalia.model.AFPayInfo;
import com.melsalia.model.AFRoleInfo;
import com.melsalia.presenter.SdkPresenter;
import com.melsalia.presenter.TrackPresenter;

/**
 * The game's entry point. Every call goes to SdkPresenter; the game forwards its activity's
 * lifecycle, permission results and activity results here.
 */
public class AFSDK {

	private static AFSDK instance;

	private AFSDK() {
	}

	/**
	 * Created on first call and reused; the facade holds no state of its own beyond this instance.
	 */
	public static AFSDK instance() {
		if (instance == null) {
			instance = new AFSDK();
		}
		return instance;
	}

	/**
	 * Looked up on every call rather than cached, so the facade always reaches SdkPresenter's
	 * current instance.
	 */
	private SdkPresenter presenter() {
		return SdkPresenter.getInstance();
	}

	/**
	 * Logs which AFSDK method the game called (TrackPresenter reads the frame above this one).
	 * Tracking has its context once init has started.
	 */
	private void onFuncCalled() {
		// Before a config exists, the call is skipped, not queued for later.
		if (SdkContext.config != null) {
			TrackPresenter.getInstance().logCaller();
		}
	}

	public void init(Activity activity, AFConfig config, InitCallback callback) {
		// Forwards before recording, unlike the other methods, so the config check in onFuncCalled
		// can already pass if the presenter has set a config.
		presenter().initWithPermissions(activity, config, callback);
		onFuncCalled();
	}

	public void login(Context context, LoginCallback callback) {
		// onFuncCalled must be called directly from each public method, because the frame above it
		// names the method being recorded. Calling it through a shared helper would record the
		// helper instead.
		onFuncCalled();
		presenter().loginWithPermissions(context, callback);
	}

	public void logout(Context context) {
		onFuncCalled();
		presenter().logout(context);
	}

	public void pay(Context context, AFPayInfo payInfo, PayCallback callback) {
		onFuncCalled();
		presenter().pay(context, payInfo, callback);
	}

	public void setRoleInfo(AFRoleInfo roleInfo) {
		onFuncCalled();
		presenter().setRoleInfo(roleInfo);
	}

	public void submitRoleData(Context context, OPSLogEntity data) {
		onFuncCalled();
		presenter().submitRoleData(context, data);
	}

	public void submitRoleData(Context context, String json) {
		onFuncCalled();
		presenter().submitRoleData(context, json);
	}

	public void openUserCenter(Context context) {
		onFuncCalled();
		presenter().openUserCenter(context);
	}

	public AFAccountEntity getCurrentUser() {
		// Even this getter is recorded on every call once a config exists.
		onFuncCalled();
		return presenter().getCurrentUser();
	}

	public void refreshFloatView() {
		onFuncCalled();
		presenter().refreshFloatView();
	}

	public void showFloatIfNeeded() {
		onFuncCalled();
		presenter().showFloatIfNeeded();
	}

	public void showFloatingView() {
		// Showing and hiding the float are not recorded, unlike refreshFloatView and
		// setFloatLocation.
		presenter().showFloatingView();
	}

	public void hideFloatingView() {
		presenter().hideFloatingView();
	}

	public void setFloatLocation(int location) {
		onFuncCalled();
		presenter().setFloatLocation(location);
	}

	public void destroy(Context context) {
		onFuncCalled();
		presenter().destroy(context);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, Context context) {
		// The context is cast to Activity, so passing a non-activity context throws
		// ClassCastException here.
		presenter().onActivityResult(requestCode, resultCode, data, (Activity) context);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Permission results and lifecycle events pass through unrecorded; the game calls these
		// from its own activity callbacks.
		presenter().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public void onStart(Context context) {
		presenter().onStart(context);
	}

	public void onStop(Context context) {
		presenter().onStop(context);
	}

	public void onRestart(Context context) {
		presenter().onRestart(context);
	}

	public void onResume(Context context) {
		presenter().onResume(context);
	}

	public void onPause(Context context) {
		presenter().onPause(context);
	}

	public void onDestroy(Context context) {
		presenter().onDestroy(context);
	}
}
