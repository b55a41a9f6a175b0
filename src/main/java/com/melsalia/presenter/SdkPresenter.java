/*
 * Singleton behind the SDK's public calls. init checks the config, sets up settings, HTTP, the
 * floating view and analytics, then sets initialized. login needs that flag, and the
 * floating-view, user-center and pay calls need loggedIn. The permission-gated variants store
 * their arguments in SdkContext so that onRequestPermissionsResult (20001, 20003) and
 * onActivityResult (20002) can resume. Lifecycle calls go to the floating view and to
 * AnalyticsPresenter.
 */
package com.melsalia.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.melsalia.activity.AFPayActivity;
import com.melsalia.constants.AFConfig;
import com.melsalia.constants.SdkContext;
import com.melsalia.constants.SdkSettings;
import com.melsalia.executor.TrackExecutor;
import com.melsalia.listener.AFLoginEvent;
import com.melsalia.listener.AFPayEvent;
import com.melsalia.listener.InitCallback;
import com.melsalia.listener.LoginCallback;
import com.melsalia.listener.PayCallback;
import com.melsalia.model.AFAccountEntity;
import com.melsalia.model.AFPayInfo;
import com.melsalia.model.AFRoleInfo;
import com.melsalia.model.UserSession;
import com.melsalia.utils.ActivityLauncher;
import com.melsalia.utils.FloatingViewManager;
import com.melsalia.utils.LoadingDialog;
import com.melsalia.utils.Navigator;
import com.melsalia.utils.PermissionUtils;
import com.melsalia.utils.SdkInitializer;
import com.melsalia.utils.SettingsManager;
import com.melsalia.utils.http.HttpConfig;
import com.galretix.model.OPSLogEntity;

public class SdkPresenter {
	public static final String TAG = "AFSDKPresenter";

	/**
	 * Package-private; in this class login reads loggingIn and clears both on failure, while
	 * logout and destroy clear loggedIn.
	 */
	boolean loggedIn, loggingIn;

	private static SdkPresenter instance;
	/**
	 * Last context passed to init, login, logout, pay or openUserCenter; showFloatIfNeeded casts
	 * it to an Activity.
	 */
	public static Context appContext;


	private boolean initialized = false;

	private FloatingViewManager floatViewManager;
	private AnalyticsPresenter analytics = new AnalyticsPresenter();

	/**
	 * Called only from destroy: it lets the float show again and resets and destroys tracking.
	 */
	private void releaseResources(Context c) {
		UserCenterPresenter.isShowFloat = true;
		TrackPresenter.getInstance().reset();
		TrackExecutor.getInstance(c).destroy();
	}

	private void createFloatView(Context c) {
		floatViewManager = new FloatingViewManager();
		floatViewManager.init(c);
	}

	/**
	 * The shown username has VISITOR_PRE replaced by VISITOR_REP; an Activity launches directly,
	 * and any other Context goes through launchFromContext.
	 */
	final void openAccountPage(Context c) {
		if (c instanceof Activity) {
			ActivityLauncher.launchFromActivity((Activity) c, UserSession.getInstance().currentUsername.replace(AFAccountEntity.VISITOR_PRE,
					AFAccountEntity.VISITOR_REP));
		} else {
			ActivityLauncher.launchFromContext(c, UserSession.getInstance().currentUsername
					.replace(AFAccountEntity.VISITOR_PRE, AFAccountEntity.VISITOR_REP));
		}
	}

    /**
     * Callers must pass an Activity, otherwise the cast throws ClassCastException.
     */
    final Activity toActivity(Context context) {
	    return (Activity) context;
    }

	public static SdkPresenter getInstance() {
			if (instance == null) {
				instance = new SdkPresenter();
			}
			return instance;
	}

	private void startAppStatusTask() {
		new AppStatusTask(this).start();
	}

	public void requestPermissions(Context context) {
		LoadingDialog.showPermissionDialog(toActivity(context), new OverlayPermissionCallback(this, context));
	}

	/**
	 * Stores context, config and callback first so permission results can resume. On target SDK 23
	 * or above, a missing READ_PHONE_STATE is requested under 20001, and a missing overlay
	 * permission opens the permission dialog; either case returns early. A grant for 20001 comes
	 * back here, so the overlay check then runs.
	 */
	public void initWithPermissions(Context context, AFConfig config, InitCallback callback) {
		SdkContext.mContext = context;
		SdkContext.config = config;
		SdkContext.initCallback = callback;

		SdkInitializer.initialize(context);

		if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
			if (!PermissionUtils.hasPermission(toActivity(context), Manifest.permission.READ_PHONE_STATE)) {
				PermissionUtils.requestPermission(toActivity(context), Manifest.permission.READ_PHONE_STATE, 20001);
				return;
			} else if (!(PermissionUtils.hasOverlayPermission(toActivity(context)))) {
				requestPermissions(context);
				return;
			}
		}
		init(context, SdkContext.config, SdkContext.initCallback);
	}

	public void loginWithPermissions(Context context, LoginCallback callback) {
		SdkContext.mContext = context;
		SdkContext.loginCallback = callback;

		// If either SMS permission is missing, both are requested under 20003, and the result
		// handler logs in whether or not they were granted.
		if (!(PermissionUtils.hasPermission(toActivity(context), Manifest.permission.READ_SMS)) ||
				!(PermissionUtils.hasPermission(toActivity(context), Manifest.permission.RECEIVE_SMS))) {
			PermissionUtils.requestPermissions(toActivity(context), new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS}, 20003);
		} else {
			login(context, callback);
		}

	}

	public void destroy(Context context) {
		// Does nothing before init succeeds, since floatViewManager exists only from then. The
		// view is hidden before loggedIn is cleared, because hideFloatingView returns early once
		// it is false.
		if (initialized) {
			hideFloatingView();
			loggedIn = false;
			floatViewManager.destroy(context);
			releaseResources(context);
		}
	}

	/**
	 * 获取当前用户信息
	 */
	public AFAccountEntity getCurrentUser() {
		AFAccountEntity account = UserSession.getInstance().getCurrentUserInfo();
		// An empty token means no current account, so null is returned; otherwise phone and email
		// are blanked on the returned object.
		if(TextUtils.isEmpty(account.token)){
			return null;
		}
		account.phoneNo = "";
		account.email = "";
		return account;
	}

	/**
	 * 显示悬浮窗
	 */
	public void showFloatingView() {
		if (!loggedIn) {
			Log.w(TAG, "login please");
			return;
		}
		floatViewManager.show();
	}

	/**
	 * 隐藏悬浮窗
	 */
	public void hideFloatingView() {
		if (!loggedIn) {
			Log.w(TAG, "login please");
			return;
		}
		floatViewManager.hide();
	}

	/**
	 * 刷新悬浮窗
	 */
	public void refreshFloatView() {
		// Not guarded by loggedIn, but it needs init to have created floatViewManager.
		floatViewManager.refresh();
	}

	/**
	 * 设置悬浮窗的位置
	 *
	 * @param location
	 */
	public void setFloatLocation(int location) {
		floatViewManager.setLocation(location);
	}

	/**
	 * 初始化
	 *
	 * @param context  用于进行各种操作的上下文
	 * @param config   配置信息
	 * @param callback 初始化回调
	 */
	public void init(Context context, AFConfig config, InitCallback callback) {
		appContext = context;

		// A null config returns at once and is reported only if a callback was given.
		if (config == null) {
			if (callback != null) {
				callback.onError("config is null in AFSDK init().");
			}
			return;
		}

		// Keys are trimmed first, so an appId made only of spaces counts as empty.
		if (TextUtils.isEmpty(config.getAppId().trim()) ||
				TextUtils.isEmpty(config.getAppKey().trim())) {
			callback.onError("appId or appKey is empty.");
			return;
		}


		try {
			SdkSettings.initialize(context, config);
			HttpConfig.setContext(context.getApplicationContext());

			startAppStatusTask();
			createFloatView(context);
			analytics.init(context, config);
			// Set only after all the setup steps above have completed; an exception among them
			// leaves it false and reports "init with exception."
			initialized = true;

			// 默认平台需要hold住onInit回调.
			if (context instanceof Activity && (SdkSettings.isDefaultPlatform)) {
				// InitSuccessCallback delivers success later from the tip dialog; a non-Activity
				// context reports at once, even on the default platform.
				LoadingDialog.showTipDialog((Activity) context, new InitSuccessCallback(callback));
			} else {
				callback.onSuccess();
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onError("init with exception.");
		}
	}

	public void showFloatIfNeeded() {
		if (!loggedIn) {
			Log.w(TAG, "login please");
			return;
		}
		// A ServiceMessageToast is posted to the UI thread of appContext's activity only while the
		// floating view is not visible.
		if (!floatViewManager.isShown()) {
			toActivity(appContext).runOnUiThread(new ServiceMessageToast(this));
		}
	}

	/**
	 * 登录
	 *
	 * @param context  context
	 * @param callback 登录回调
	 */
	public void login(Context context, final LoginCallback callback) {
		appContext = context;
		if (!initialized) {
			callback.onError("Call init first.");
			return;
		}
		// A call made while a login is in progress is ignored, and no callback fires.
		if (loggingIn) {
			return;
		}

		try {
			// The callback is wrapped in LoginEventForwarder and set as the login listener before
			// the login page opens.
			AFLoginEvent.setListener(context, new LoginEventForwarder(this, callback, context));

			Navigator.openLogin(context);
		} catch (Exception e) {
			e.printStackTrace();
			loggingIn = false;
			loggedIn = false;
			callback.onError("login with exception.");
		}
	}

	public void logout(Context context) {
		// When not logged in, only the logout event is raised; the session and the float flag stay
		// untouched.
		if (!loggedIn) {
			AFLoginEvent.onLogout();
			return;
		}

		appContext = context;

		try {
			// Hidden first, because hideFloatingView does nothing once loggedIn is false.
			hideFloatingView();
			loggedIn = false;
			AFLoginEvent.onLogout();
			UserSession.getInstance().cleanCurrent();
			UserCenterPresenter.isShowFloat = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
		switch (requestCode) {
			case 20002:
				// For 20002, a still-missing overlay permission sets the saved config to
				// FLOAT_HIDE; init runs either way with the saved config and callback.
				if (!PermissionUtils.hasOverlayPermission(activity)) {
				    SdkContext.config.setFloatViewLocation(AFConfig.FLOAT_HIDE);
				}
				init(activity, SdkContext.config, SdkContext.initCallback);
				break;
			default:
				break;
		}
	}

	/**
	 * 回收资源
	 */
	public void onDestroy(Context c) {
		destroy(c);
		analytics.onDestroy(c);
	}

	/**
	 * 当Activity失去焦点
	 */
	public void onPause(Context context) {
		hideFloatingView();
	}

	/**
	 * 统计重新启动
	 */
	public void onRestart(Context context) {
		analytics.onRestart(context);
	}

	/**
	 * 当Activity获得焦点
	 */
	public void onResume(Context context) {
		showFloatingView();
	}

	/**
	 * 启动
	 */
	public void onStart(Context context) {
		analytics.onStart(context);
	}

	/**
	 * 停止
	 */
	public void onStop(Context context) {
		analytics.onStop(context);
	}

	/**
	 * 打开个人中心
	 */
	public void openUserCenter(Context context) {
		if (!loggedIn) {
			Log.w("AFSDK", "login please");
			return;
		}
		appContext = context;
		// Real-name is switched off in the stored settings and in SdkSettings, and the float is
		// refreshed, before the page opens.
		SettingsManager.getInstance(context).setRealNameEnabled(false);
		SdkSettings.realNameEnabled = false;
		instance.refreshFloatView();
		Navigator.openUserCenter(context);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 20001:

				// An empty grantResults array counts as a refusal; a grant re-enters
				// initWithPermissions with the saved values.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					instance.initWithPermissions(SdkContext.mContext, SdkContext.config, SdkContext.initCallback);
				} else {
					SdkContext.initCallback.onError("初始化失败，权限拒绝！");
				}
				break;
			case 20003:
				instance.login(SdkContext.mContext, SdkContext.loginCallback);
				break;
				default:
					break;
		}
	}

	/**
	 * 支付
	 *
	 * @param context  context
	 * @param payInfo  支付信息类
	 * @param callback payCallback
	 */
	public void pay(Context context, AFPayInfo payInfo, final PayCallback callback) {
		try {

			// Before login this only reports an error. Exceptions from the later steps are printed
			// and never reach callback.
			if (!loggedIn) {
				callback.onError("Call AFSDK.login first.");
				return;
			}

			appContext = context;

			// The callback goes to AFPayActivity's static field before the page opens, and to the
			// pay listener after it opens.
			AFPayActivity.mPayCallback = callback;

			Navigator.openPay(context, payInfo);

			AFPayEvent.setListener(context, new PayEventForwarder(callback));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 角色相关信息设置
	 *
	 * @param roleInfo
	 */
	public void setRoleInfo(AFRoleInfo roleInfo) {
		UserSession.getInstance().setRoleInfo(roleInfo);
	}

	/**
	 * 提交角色相关数据
	 *
	 * @param data
	 */
	public void submitRoleData(Context context, OPSLogEntity data) {
		// Both overloads pass role data straight to AnalyticsPresenter.
		analytics.submitRoleData(context, data);
	}

	/**
	 * 提交角色信息
	 *
	 * @param context
	 * @param json
	 */
	public void submitRoleData(Context context, final String json) {
		analytics.submitRoleData(context, json);
	}

}
