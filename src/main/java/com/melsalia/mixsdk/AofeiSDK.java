/*
 * Adapts the AFSDK platform to the JoySDK framework. Parameters are parsed into fields and turned
 * into an AFConfig, and AFSDK is initialized with it. Later calls for login, payment and the
 * floating view go through the stored mSdk. Outcomes reach JoySDK as onResult codes: 1 and 2 for
 * init success and failure, 4 and 5 for login, 10 and 11 for payment. initSDK must run first
 * because it sets mSdk. Before that, login and pay report their failure codes through their catch
 * blocks, while showAccountCenter and setFloatStatus throw.
 */
package com.melsalia.mixsdk;

import android.app.Activity;
import android.content.Intent;

import com.melsalia.constants.AFConfig;
import com.melsalia.listener.InitCallback;
import com.melsalia.listener.LoginCallback;
import com.melsalia.listener.PayCallback;
import com.melsalia.mixsdk.model.JoySDKParams;
import com.melsalia.mixsdk.model.PayParams;
import com.melsalia.mixsdk.utils.JoyUtils;
import com.melsalia.model.AFPayInfo;
import com.melsalia.model.AFRoleInfo;
import com.melsalia.sdk.AFSDK;

import java.util.HashMap;
import java.util.Map;

public class AofeiSDK {

	private static AofeiSDK instance;

	private AFSDK mSdk;

	private String gameName;

	private int orientation = 0;

	private String appId;
	private String appKey;
	private boolean is_debug;

	private String subChannel;
	private int channel;
	private boolean backPressedInValid = false;

	private AofeiSDK() {
	}

	public static AofeiSDK getInstance() {
		if (instance == null) {
			instance = new AofeiSDK();
		}
		return instance;
	}

	/**
	 * Anything other than a case-insensitive "portrait", including a missing value, gives
	 * orientation 0; the channel is fixed no matter what the params hold.
	 */
	private void parseSDKParams(JoySDKParams params) {
		String orn = params.getString("isHorizontal");
		if ("landscape".equalsIgnoreCase(orn)) {
			orientation = 0;
		} else if ("portrait".equalsIgnoreCase(orn)) {
			orientation = 1;
		} else {
			orientation = 0;
		}

		appId = params.getString("AoFei_AppID");
		appKey = params.getString("AoFei_AppKEY");
		channel = 1002; // 渠道号是1002
		gameName = params.getString("gameName");
		is_debug = params.getBoolean("is_debug");
		backPressedInValid = params.getBoolean("BackPressedInValid");
		subChannel = params.getString("subChannel");
	}

	public void initSDK(Activity context, JoySDKParams params) {
		parseSDKParams(params);
		// The one-argument overload reads only the fields, so calling it directly without a parse
		// first uses orientation 0, channel 0, false flags and null strings.
		initSDK(context);
	}

	public void logout() {
		// Logs out through AFSDK.instance() rather than mSdk, then tells JoySDK of the logout
		// without waiting for any result.
		AFSDK.instance().logout(JoySDK.getInstance().getContext());
		JoySDK.getInstance().onLogout();
	}

	public void initSDK(Activity context) {
		try {
			AFConfig config = new AFConfig();
			config.setAppId(appId);
			config.setAppKey(appKey);
			config.setChannel(channel);
			config.setGameName(gameName);
			config.setScreenOrientation(orientation);
			config.setDebug(is_debug);
			config.setSubChannel(subChannel);

			// setBackPressedInValid takes no argument, so the flag is applied only when true and
			// is left at AFConfig's default otherwise.
			if (backPressedInValid)
				config.setBackPressedInValid(); // 返回键失效

			mSdk = AFSDK.instance();
			// Set before init, so activity results (the overlay setting) reach the SDK while init runs.
			JoySDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
				@Override
				public void onPause() {
					mSdk.hideFloatingView();
				}

				@Override
				public void onResume() {
					mSdk.showFloatingView();
				}

				@Override
				public void onDestroy() {
					mSdk.destroy(JoySDK.getInstance().getContext());
				}

				@Override
				public void onActivityResult(int requestCode, int resultCode, Intent data) {
					// The superclass handler runs first, then the result is forwarded to AFSDK
					// together with the JoySDK context.
					super.onActivityResult(requestCode, resultCode, data);
					mSdk.onActivityResult(requestCode, resultCode, data, JoySDK.getInstance().getContext());
				}
			});
			mSdk.init(context, config, new InitCallback() {
				@Override
				public void onSuccess() {
					JoySDK.getInstance().onResult(1, "aofei sdk init success");
				}

				@Override
				public void onError(String errorMsg) {
					JoySDK.getInstance().onResult(2, errorMsg);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			JoySDK.getInstance().onResult(2, "init failed. exception:" + e.getMessage());
		}
	}

	public void login() {
		try {
			mSdk.login(JoySDK.getInstance().getContext(), new LoginCallback() {
				@Override
				public void onLogout() {
					JoySDK.getInstance().onLogout();
				}

				@Override
				public void onError(String errorMsg) {
					JoySDK.getInstance().onResult(5, "login failed.errorMsg:" + errorMsg);
				}

				@Override
				public void onCancle() {
					// Cancel and error share code 5 and differ only in the message.
					JoySDK.getInstance().onResult(5, "login canceled.");
				}

				@Override
				public void onSuccess(String userId, String token, String username) {
					try {
						// The floating view is shown before the result is built; the account
						// switch callback skips this step.
						showFloatView();
						Map<String, Object> maps = new HashMap<String, Object>();

						maps.put("token", token);
						maps.put("uid", userId);
						maps.put("username", username);
						JoySDK.getInstance().onLoginResult(JoyUtils.createJsonDataFormHashMap(maps));
						// The login data goes to onLoginResult as JSON first and code 4 follows;
						// an exception while building it reports 5 instead.
						JoySDK.getInstance().onResult(4, "token=" + token);
					} catch (Exception e) {
						e.printStackTrace();
						JoySDK.getInstance().onResult(5, "login failed");
					}
				}

				@Override
				public void onSwitchAccount(String userId, String token, String username) {
					try {
						Map<String, Object> maps = new HashMap<String, Object>();

						maps.put("token", token);
						maps.put("uid", userId);
						maps.put("username", username);
						JoySDK.getInstance().onSwitchAccount(JoyUtils.createJsonDataFormHashMap(maps));
						JoySDK.getInstance().onResult(4, "token=" + token);
					} catch (Exception e) {
						e.printStackTrace();
						JoySDK.getInstance().onResult(5, "login failed");
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			JoySDK.getInstance().onResult(5, "login failed. exception:" + e.getMessage());
		}
	}

	public void pay(PayParams data) {
		try {
			// 将角色信息设置到SDK中
			AFRoleInfo roleInfo = new AFRoleInfo();
			roleInfo.setRoleId(data.getRoleId());
			roleInfo.setRoleLevel(data.getRoleLevel());
			roleInfo.setRoleName(data.getRoleName());
			roleInfo.setServerId(data.getServerId());
			roleInfo.setServerName(data.getServerName());
			// Role info is handed to the SDK before the payment call, so each pay refreshes it
			// from the same PayParams.
			mSdk.setRoleInfo(roleInfo);

			AFPayInfo payInfo = new AFPayInfo();
			payInfo.setPrice(data.getPrice());
			payInfo.setProductDesc(data.getProductDesc());
			payInfo.setProductName(data.getProductName());
			payInfo.setProductId(data.getProductId());
			payInfo.setCoin(data.getCoinNum());
			payInfo.setExtInfo(data.getExtension());
			payInfo.setCpOrderId(data.getOrderID());

			mSdk.pay(JoySDK.getInstance().getContext(), payInfo, new PayCallback() {
				@Override
				public void onCancle() {
					// Cancel and error both report 11; only success reports 10.
					JoySDK.getInstance().onResult(11, "cancle");
				}

				@Override
				public void onError(String errorMsg) {
					JoySDK.getInstance().onResult(11, errorMsg);
				}

				@Override
				public void onSuccess(String msg) {
					JoySDK.getInstance().onResult(10, msg);
				}
			});
		} catch (Exception e) {
			JoySDK.getInstance().onResult(11, "pay failed.exception:" + e.getMessage());
			e.printStackTrace();
		}
	}

	public void exit() {
		// Exit goes straight to JoySDK without calling into AFSDK.
		JoySDK.getInstance().exitSDK();
	}

	private void showFloatView() {
		// Android views may only be changed on the main thread, so the call is run there.
		JoySDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				AFSDK.instance().showFloatingView();
			}
		});

	}

	/**
	 * Always returns true; whether the user center actually opened is not checked.
	 */
	public boolean showAccountCenter() {
		mSdk.openUserCenter(JoySDK.getInstance().getContext());
		return true;
	}

	public void setFloatStatus(int status) {
		// Status 4 opens the user center; every other value, for example 2, is passed unchanged to
		// setFloatLocation.
		if (status == 4) {
			showAccountCenter();
		} else {
			mSdk.setFloatLocation(status);
		}
	}

}
