/*
 * Drives the JoySDK facade from a game activity under Robolectric against a PlatformServer started
 * for each test, and records every listener callback as one string in events so tests can assert
 * on their order and text. setUp clears the singleton "instance" fields and shared static state so
 * each test starts uninitialized, and tearDown restores the PayTask status and stops the server.
 * The helpers idle the main looper, click the newest dialog's positive button, poll events for a
 * prefix, build the next started activity, and find the floating window. One test plays a whole
 * session and the other checks the failure codes.
 */
package com.melsalia.mixsdk;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.READ_SMS;
import static android.Manifest.permission.RECEIVE_SMS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.melsalia.R;
import com.melsalia.activity.AFAccountActivity;
import com.melsalia.activity.AFPayActivity;
import com.melsalia.activity.AFWebActivity;
import com.melsalia.constants.AFConfig;
import com.melsalia.constants.SdkContext;
import com.melsalia.mixsdk.model.JoySDKParams;
import com.melsalia.mixsdk.model.PayParams;
import com.melsalia.model.UserSession;
import com.melsalia.presenter.SdkPresenter;
import com.melsalia.presenter.UserCenterPresenter;
import com.melsalia.sdk.AFSDK;
import com.melsalia.standin.PassportRoutes;
import com.melsalia.standin.PlatformServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JoySDKTest {
	private PlatformServer server;
	private Activity game;
	/**
	 * Append order matters: tests compare events.toString() and the last element.
	 */
	private final List<String> events = new ArrayList<>();

	/**
	 * onResult records "code msg"; the other callbacks record the login, switch and logout
	 * prefixes that await matches.
	 */
	private final JoySDK.JoySDKListener listener = new JoySDK.JoySDKListener() {
		public void onResult(int code, String msg) { events.add(code + " " + msg); }
		public void onLoginResult(String data) { events.add("login " + data); }
		public void onSwitchAccount(String data) { events.add("switch " + data); }
		public void onLogout() { events.add("logout"); }
	};

	@Before
	public void setUp() throws Exception {
		// Clearing each static instance makes getInstance build a fresh object, so init really
		// runs again in this test.
		for (Class<?> c : new Class<?>[]{AFSDK.class, SdkPresenter.class, JoySDK.class, AofeiSDK.class}) {
			ReflectionHelpers.setStaticField(c, "instance", null);
		}
		SdkContext.config = null;
		UserCenterPresenter.isShowFloat = true;
		UserSession.getInstance().cleanCurrent();
		server = PlatformServer.start();
		// Matches the key that start("key") passes; the failure test passes a blank key instead.
		server.passport.appKey = "key";
		game = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(game.getApplication()).grantPermissions(READ_PHONE_STATE, READ_SMS, RECEIVE_SMS);
		// Overlays are allowed by default; the full-session test turns this off to reach the
		// overlay dialog.
		ShadowSettings.setCanDrawOverlays(true);
	}

	@After
	public void tearDown() {
		// The PayTask status is static, so the value set during pay would otherwise carry into the
		// next test.
		PayTask.setResultStatus("6001");
		server.stop();
	}

	/** The shortest start a game makes. */
	private void start(String appKey) {
		Map<String, String> params = new HashMap<>();
		params.put("AoFei_AppID", "1001");
		params.put("AoFei_AppKEY", appKey);
		JoySDK.getInstance().init(game, new JoySDKParams(params), listener);
		// Runs the work init posted to the main looper so its dialogs and callbacks appear.
		idle();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void confirm() {
		// Idling first lets a posted dialog show; with no dialog shown getLatestAlertDialog gives
		// null and the click throws.
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Waits for an event starting with the prefix and gives it. */
	private String await(String prefix) throws Exception {
		// Polls up to 100 times 50 ms apart, about 5 seconds, idling each round so callbacks
		// posted from background work run; the first matching event in list order wins.
		for (int i = 0; i < 100; i++) {
			for (String e : events) {
				if (e.startsWith(prefix)) {
					return e;
				}
			}
			Thread.sleep(50);
			idle();
		}
		throw new AssertionError(events + " lacks " + prefix);
	}

	private <T extends Activity> T opened(Class<T> page) {
		// getNextStartedActivity removes the intent it returns, so each call moves on to the next
		// page the game started.
		return Robolectric.buildActivity(page, shadowOf(game).getNextStartedActivity()).setup().get();
	}

	private View floatView() {
		Object wm = game.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		// Scans the views added through the window manager for the one holding the float icon;
		// null means no floating button is shown.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			if (v.findViewById(R.id.af_float_icon) != null) {
				return v;
			}
		}
		return null;
	}

	/** init, login (JSON), lifecycle, float status, pay, account center, switch, logout, exit. */
	@Test
	public void gamePlaysThroughJoySDK() throws Exception {
		// With overlays refused, init shows a dialog whose confirm opens settings; the test then
		// allows overlays and hands back that request code as RESULT_OK, after which a second
		// dialog is confirmed.
		ShadowSettings.setCanDrawOverlays(false);
		start("key");
		confirm(); // overlay dialog: settings, granted there
		ShadowSettings.setCanDrawOverlays(true);
		int settings = shadowOf(game).getNextStartedActivityForResult().requestCode;
		JoySDK.getInstance().onActivityResult(settings, Activity.RESULT_OK, null);
		confirm();
		// Only the init result has been reported at this point.
		assertEquals("[1 aofei sdk init success]", events.toString());

		PassportRoutes.Account account = server.passport.addAccount("player1", "secret1", null);
		JoySDK.getInstance().login();
		AFAccountActivity login = opened(AFAccountActivity.class);
		login.setEditTextContent("af_login_account_et", "player1");
		((EditText) ((ViewGroup) login.getView("af_login_pwd_layout")).getChildAt(0)).setText("secret1");
		login.getView("af_login_bt").performClick();
		// The "4 token=" result must arrive before the login JSON is read.
		await("4 token=");
		JSONObject data = new JSONObject(await("login ").substring("login ".length()));
		assertEquals(account.userId, data.getString("uid"));
		assertEquals(account.token, data.getString("token"));
		assertEquals("player1", data.getString("username"));

		// Pausing removes the float view, resuming adds it back, and FLOAT_HIDE removes it again.
		JoySDK.getInstance().onPause();
		assertNull(floatView());
		JoySDK.getInstance().onResume();
		assertNotNull(floatView());
		JoySDK.getInstance().setFloatStatus(AFConfig.FLOAT_HIDE);
		assertNull(floatView());

		PayParams pay = new PayParams();
		pay.setProductId("gem60");
		pay.setProductName("Gems");
		pay.setPrice(6);
		pay.setRoleId("r7");
		// Set before pay so the payment page's PayTask call returns this status.
		PayTask.setResultStatus("9000");
		JoySDK.getInstance().pay(pay);
		AFPayActivity payPage = opened(AFPayActivity.class);
		// Waits up to about 5 seconds for the pay page's channel request to reach the server, then
		// idles so its reply is handled before the pay way is clicked.
		for (int i = 0; i < 100 && server.receivedOn("/pay/pay-channel").isEmpty(); i++) {
			Thread.sleep(50);
		}
		idle();
		payPage.findViewById(R.id.af_pay_way_alipay).performClick();
		confirm();
		String paid = await("10 ");
		// Result code 10 carries the order id the server issued last, and that order kept the role
		// id.
		assertEquals("10 " + server.pay.lastOrderId, paid);
		assertEquals("r7", server.pay.orders.get(server.pay.lastOrderId).get("roleID"));

		assertTrue(JoySDK.getInstance().showAccountCenter());
		// Consumes this intent so that opened() below builds the page that setFloatStatus(4)
		// starts.
		assertEquals(AFWebActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		// float status 4 opens the account center too; its page switches the account
		JoySDK.getInstance().setFloatStatus(4);
		WebView web = opened(AFWebActivity.class).findViewById(R.id.af_web_view);
		Object bridge = shadowOf(web).getJavascriptInterface("WVJBInterface");
		Method send = bridge.getClass().getMethod("send", String.class);
		send.setAccessible(true);
		// Sends through the bridge object what the page script would send; switching logs out and
		// opens the login page.
		send.invoke(bridge, "{\"handlerName\":\"callSwitchAccount\",\"callbackId\":\"cb_1\"}");
		idle();
		assertTrue(events.contains("logout"));
		// The visitor entry logs in a new account, reported as a switch whose uid matches the
		// session, followed by its token result.
		opened(AFAccountActivity.class).getView("af_login_visitor_bt").performClick();
		String switched = await("switch ").substring("switch ".length());
		assertEquals(UserSession.getInstance().getCurrentUserId(), new JSONObject(switched).getString("uid"));
		assertEquals("4 token=" + UserSession.getInstance().getCurrentToken(), events.get(events.size() - 1));

		JoySDK.getInstance().logout();
		assertEquals("logout", events.get(events.size() - 1));
		JoySDK.getInstance().exit();
		assertTrue(game.isFinishing());
	}

	/** Init fails with 2; login without init with 5; pay before login with 11. */
	@Test
	public void failuresReportTheirCodes() {
		// A blank key counts as empty, so init fails with 2; login then fails with 5 and pay with
		// 11, in that order.
		start(" ");
		JoySDK.getInstance().login();
		JoySDK.getInstance().pay(new PayParams());
		assertEquals("[2 appId or appKey is empty., 5 login failed.errorMsg:Call init first., 11 Call AFSDK.login first.]",
				events.toString());
	}
}
