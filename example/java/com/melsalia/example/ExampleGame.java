/*
 * Drives the account SDK as a game would, in one of two modes fixed in onCreate by the boolean
 * intent extra "mix": directly through AFSDK, or through JoySDK, which gets the app id and key as
 * params. login, buyGems, openUserCenter and logout are the game's actions, and every SDK callback
 * goes out through print. shareAndMixServer is the mix host's path: it needs mixLogin, stored by
 * the JoySDK listener, and chains a mix-server login into a mix-server pay. onResume, onPause,
 * onDestroy and onActivityResult forward to the SDK the mode picked, while onStart, onRestart,
 * onStop and permission results go to AFSDK in both modes.
 */
package com.melsalia.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melsalia.constants.AFConfig;
import com.melsalia.listener.InitCallback;
import com.melsalia.listener.LoginCallback;
import com.melsalia.listener.PayCallback;
import com.melsalia.mixsdk.JoySDK;
import com.melsalia.mixsdk.NetUtils;
import com.melsalia.mixsdk.OnNetLoginListener;
import com.melsalia.mixsdk.OnNetPayListener;
import com.melsalia.mixsdk.ShareSDKShare;
import com.melsalia.mixsdk.entity.SuccessEntity;
import com.melsalia.mixsdk.model.JoySDKParams;
import com.melsalia.mixsdk.model.ShareParams;
import com.melsalia.model.AFPayInfo;
import com.melsalia.model.AFRoleInfo;
import com.melsalia.sdk.AFSDK;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * An example game: starts the account SDK directly (AFSDK), or, with the extra "mix", through the
 * mix SDK's JoySDK with the AofeiUser plug-in; forwards its lifecycle and prints every callback.
 */
public class ExampleGame extends Activity {
	/**
	 * Used by both init paths; ExampleGameRun copies APP_KEY into the server's passport so the
	 * game and the server use the same key.
	 */
	static final String APP_ID = "1001";
	static final String APP_KEY = "example-key";

	/**
	 * Read once from the intent in onCreate; login and most lifecycle forwards branch on it
	 * afterwards, so it must not change while the activity lives.
	 */
	private boolean mix;
	/** The plug-in's login result (mix) and the order the mix server gave. */
	volatile String mixLogin, mixOrderId;

	/**
	 * The "[game]" prefix sets the game's callback lines apart from the other lines the run
	 * prints.
	 */
	static void print(String line) {
		System.out.println("[game] " + line);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to false when the extra is absent, so a plain launch takes the AFSDK path.
		mix = getIntent().getBooleanExtra("mix", false);
		if (mix) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("AoFei_AppID", APP_ID);
			params.put("AoFei_AppKEY", APP_KEY);
			// Login results in mix mode come back through this listener, not a LoginCallback,
			// because login() only calls JoySDK.login() in that mode.
			JoySDK.getInstance().init(this, new JoySDKParams(params), new JoySDK.JoySDKListener() {
				public void onResult(int code, String msg) { print("JoySDK onResult " + code + " " + msg); }
				// Kept as the raw string so shareAndMixServer can parse uid and token from it;
				// ExampleGameRun polls this field from its own thread, which is why it is
				// volatile.
				public void onLoginResult(String data) { print("JoySDK onLoginResult " + data); mixLogin = data; }
				public void onSwitchAccount(String data) { print("JoySDK onSwitchAccount " + data); }
				public void onLogout() { print("JoySDK onLogout"); }
			});
			// Returning here keeps AFSDK from being initialised in mix mode, so only one SDK is
			// set up per activity.
			return;
		}
		AFConfig config = new AFConfig();
		config.setAppId(APP_ID);
		config.setAppKey(APP_KEY);
		config.setGameName("Example");
		AFSDK.instance().init(this, config, new InitCallback() {
			public void onSuccess() { print("init onSuccess"); }
			public void onError(String msg) { print("init onError " + msg); }
		});
	}

	public void login() {
		if (mix) {
			JoySDK.getInstance().login();
			return;
		}
		// The AFSDK result arrives in one of five callbacks; only onSuccess goes on to report a
		// role.
		AFSDK.instance().login(this, new LoginCallback() {
			public void onSuccess(String uid, String token, String name) {
				print("login onSuccess uid=" + uid + " token=" + token + " name=" + name);
				print("current user " + AFSDK.instance().getCurrentUser().username);
				AFRoleInfo role = new AFRoleInfo();
				role.setRoleId("role-1");
				role.setRoleName("Hero");
				role.setRoleLevel(3);
				role.setServerId("s1");
				role.setServerName("Server 1");
				// The role is reported right after each successful login, so it is already set
				// when ExampleGameRun calls buyGems; the pay page prints a server name and a role
				// name.
				AFSDK.instance().setRoleInfo(role);
			}
			public void onSwitchAccount(String uid, String token, String name) { print("login onSwitchAccount " + name); }
			public void onError(String msg) { print("login onError " + msg); }
			public void onCancle() { print("login onCancle"); }
			public void onLogout() { print("onLogout"); }
		});
	}

	public void buyGems() {
		AFPayInfo payInfo = new AFPayInfo();
		payInfo.setProductId("gems-60");
		payInfo.setProductName("60 gems");
		payInfo.setProductDesc("A bag of 60 gems");
		// AFPayActivity formats the price with "0.##", so 6 is shown as "6" followed by the
		// currency label, and 6.5 would show as "6.5".
		payInfo.setPrice(6);
		payInfo.setCoin(60);
		payInfo.setCpOrderId("game-order-1");
		AFSDK.instance().pay(this, payInfo, new PayCallback() {
			public void onSuccess(String orderId) { print("pay onSuccess " + orderId); }
			public void onError(String msg) { print("pay onError " + msg); }
			public void onCancle() { print("pay onCancle"); }
		});
	}

	/** The mix SDK host's part: shares, logs the plug-in's login in on the mix server, then pays there. */
	public void shareAndMixServer(final String payUrl) throws JSONException {
		ShareParams share = new ShareParams();
		share.setText("Play Example with me");
		share.setLink("https://game.example/invite/1");
		new ShareSDKShare(this).share(share);
		// Parses the login result the plug-in stored; if the key "uid" or "token" is missing,
		// getString throws JSONException to the caller, so this only works after onLoginResult has
		// run.
		JSONObject login = new JSONObject(mixLogin);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", login.getString("uid")));
		params.add(new BasicNameValuePair("token", login.getString("token")));
		// The pay request is sent from inside the login's onSuccess, so it always carries the uid
		// the mix server returned, never the plug-in's own uid.
		NetUtils.toLogin(params, new OnNetLoginListener() {
			public void onSuccess(SuccessEntity user) {
				print("mix login onSuccess uid=" + user.getUid() + " token=" + user.getToken());
				ArrayList<NameValuePair> order = new ArrayList<NameValuePair>();
				order.add(new BasicNameValuePair("uid", String.valueOf(user.getUid())));
				order.add(new BasicNameValuePair("productID", "gems-60"));
				order.add(new BasicNameValuePair("money", "600"));
				NetUtils.toPay(payUrl, order, new OnNetPayListener() {
					// Stored so the run can wait until the mix server has issued an order.
					public void onSuccess(String orderID) { print("mix pay onSuccess orderID=" + orderID); mixOrderId = orderID; }
					public void onFail(int code, String msg) { print("mix pay onFail " + code + " " + msg); }
				});
			}
			public void onFail(int code, String msg) { print("mix login onFail " + code + " " + msg); }
		});
	}

	public void openUserCenter() {
		AFSDK.instance().openUserCenter(this);
	}

	public void logout() {
		AFSDK.instance().logout(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// AFSDK gets onStart in both modes, unlike onResume and onPause below.
		AFSDK.instance().onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		AFSDK.instance().onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mix) {
			JoySDK.getInstance().onResume();
		} else {
			AFSDK.instance().onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mix) {
			JoySDK.getInstance().onPause();
		} else {
			AFSDK.instance().onPause(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		AFSDK.instance().onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mix) {
			JoySDK.getInstance().onDestroy();
		} else {
			AFSDK.instance().onDestroy(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mix) {
			JoySDK.getInstance().onActivityResult(requestCode, resultCode, data);
		} else {
			// AFSDK's form takes the activity as a fourth argument, while JoySDK's takes only the
			// result.
			AFSDK.instance().onActivityResult(requestCode, resultCode, data, this);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		AFSDK.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
