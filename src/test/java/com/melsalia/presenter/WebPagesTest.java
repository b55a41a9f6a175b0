/*
 * Exercises the JavaScript bridge handlers of the SDK's web pages (user center, help, customer
 * service, identity check) by calling the bridge's send method as the page script would and
 * parsing the reply from the last evaluated JavaScript. setUp resets the singletons and static
 * config, starts a PlatformServer, and runs SettingsManager and SdkInitializer on the game
 * activity; it also sets SdkPresenter.appContext, so Navigator can open pages without a full init.
 * Most tests put an account straight into UserSession through session(); the switch test instead
 * runs a real init and visitor login. call and answer share the callback id "cb_1", which answer
 * checks against the reply's responseId.
 */
package com.melsalia.presenter;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.READ_SMS;
import static android.Manifest.permission.RECEIVE_SMS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.melsalia.R;
import com.melsalia.activity.AFAccountActivity;
import com.melsalia.activity.AFWebActivity;
import com.melsalia.constants.AFConfig;
import com.melsalia.constants.SdkContext;
import com.melsalia.constants.SdkSettings;
import com.melsalia.constants.UrlBuilder;
import com.melsalia.listener.InitCallback;
import com.melsalia.listener.LoginCallback;
import com.melsalia.model.AFAccountEntity;
import com.melsalia.model.UserSession;
import com.melsalia.sdk.AFSDK;
import com.melsalia.standin.PlatformServer;
import com.melsalia.utils.Navigator;
import com.melsalia.utils.SdkInitializer;
import com.melsalia.utils.SettingsManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
	private PlatformServer server;
	private Activity game;
	private final List<String> events = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		ReflectionHelpers.setStaticField(AFSDK.class, "instance", null);
		ReflectionHelpers.setStaticField(SdkPresenter.class, "instance", null);
		// Cleared so that getInstance(game) below builds it again for this test's activity.
		ReflectionHelpers.setStaticField(SettingsManager.class, "instance", null);
		SdkContext.config = null;
		UserCenterPresenter.isShowFloat = true;
		UserSession.getInstance().cleanCurrent();
		server = PlatformServer.start();
		server.passport.appKey = "key";
		game = Robolectric.buildActivity(Activity.class).setup().get();
		SettingsManager.getInstance(game);
		SdkInitializer.initialize(game); // init's first step: the SDK's screens record to tracking
		SdkPresenter.appContext = game; // as openUserCenter sets it
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void loginVisitor() throws Exception {
		shadowOf(game.getApplication()).grantPermissions(READ_PHONE_STATE, READ_SMS, RECEIVE_SMS);
		ShadowSettings.setCanDrawOverlays(true);
		AFConfig config = new AFConfig();
		config.setAppId("1001");
		config.setAppKey("key");
		// Permissions and overlays are granted first, so init reaches its success path; the dialog
		// it shows is confirmed before login opens the login page.
		AFSDK.instance().init(game, config, new InitCallback() {
			public void onSuccess() { events.add("init"); }
			public void onError(String msg) { events.add(msg); }
		});
		server.track.repoint();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AFSDK.instance().login(game, new LoginCallback() {
			public void onSuccess(String uid, String token, String name) { events.add("login"); }
			public void onSwitchAccount(String uid, String token, String name) { events.add("switch"); }
			public void onError(String msg) { events.add(msg); }
			public void onCancle() { events.add("cancel"); }
			public void onLogout() { events.add("logout"); }
		});
		visitorEntry("login");
	}

	// the login page that game opened: its visitor entry, until the callback reports
	private void visitorEntry(String event) throws Exception {
		// Builds the login page from the intent the game started last and clicks its visitor
		// button, then polls up to about 5 seconds, idling each round, until the callback records
		// the event.
		Intent intent = shadowOf(game).getNextStartedActivity();
		AFAccountActivity page = Robolectric.buildActivity(AFAccountActivity.class, intent).setup().get();
		page.getView("af_login_visitor_bt").performClick();
		for (int i = 0; i < 100 && !events.contains(event); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(events.contains(event));
	}

	/**
	 * Puts account 42 with token "tok" into the session; the tests treat a name starting with
	 * "visitor_" as a visitor and a number as a phone account.
	 */
	private void session(String name) {
		AFAccountEntity account = new AFAccountEntity();
		account.userId = "42";
		account.token = "tok";
		account.username = name;
		UserSession.getInstance().addAccount(account);
	}

	/** The web activity that game opened last. */
	private AFWebActivity page() {
		return Robolectric.buildActivity(AFWebActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
	}

	private WebView web(AFWebActivity page) {
		return page.findViewById(R.id.af_web_view);
	}

	/** What the page does: WebViewJavascriptBridge.callHandler(name, data, callback). */
	private void call(AFWebActivity page, String handler, Object data) throws Exception {
		// handlerName is left out when null, which reaches the bridge's default handler.
		JSONObject message = new JSONObject().put("data", data).put("callbackId", "cb_1");
		if (handler != null) {
			message.put("handlerName", handler);
		}
		Object bridge = shadowOf(web(page)).getJavascriptInterface("WVJBInterface");
		Method send = bridge.getClass().getMethod("send", String.class);
		send.setAccessible(true);
		send.invoke(bridge, message.toString());
		idle();
	}

	/** The answer handed back to the page's callback. */
	private JSONObject answer(AFWebActivity page) throws Exception {
		String js = shadowOf(web(page)).getLastEvaluatedJavascript();
		String prefix = "WebViewJavascriptBridge._handleMessageFromJava(";
		assertTrue(js, js.startsWith(prefix));
		// Drops the call prefix and the two closing characters, leaving the JSON message.
		JSONObject message = new JSONObject(js.substring(prefix.length(), js.length() - 2));
		assertEquals("cb_1", message.getString("responseId"));
		return message.getJSONObject("responseData");
	}

	@Test
	public void userCenterAnswersUserInfoAndSwitchesAccount() throws Exception {
		loginVisitor();
		AFSDK.instance().openUserCenter(game);
		AFWebActivity page = page();
		assertEquals(UrlBuilder.webPassportUrl, shadowOf(web(page)).getLastLoadedUrl());
		call(page, "callGetUserInfoNative", null);
		JSONObject info = answer(page);
		UserSession session = UserSession.getInstance();
		// The page shows the visitor name with its "visitor_" prefix replaced by a display prefix.
		assertEquals(session.currentUsername.replace("visitor_", "游客"), info.getString("username"));
		assertTrue(info.getBoolean("visitorType"));
		assertEquals(session.getCurrentToken(), info.getString("accessToken"));
		assertEquals(session.getCurrentUserId(), info.getString("userId"));

		// Switching finishes the page, reports logout and clears the token; the visitor entry on
		// the reopened login page then reports a switch.
		call(page, "callSwitchAccount", null);
		assertTrue(page.isFinishing());
		assertTrue(events.contains("logout"));
		assertNull(session.getCurrentToken());
		visitorEntry("switch");
	}

	@Test
	public void userCenterTogglesAndDeviceInfo() throws Exception {
		session("13800000000");
		SdkSettings.gameName = "game";
		Navigator.openUserCenter(game);
		AFWebActivity page = page();
		// Toggling flips the saved auto-login setting, and the reply carries the new state.
		boolean auto = SettingsManager.getInstance().isAutoLogin();
		call(page, "callChangeAutoLoginState", null);
		assertEquals(!auto, answer(page).getBoolean("autoLoginState"));
		assertEquals(!auto, SettingsManager.getInstance().isAutoLogin());
		call(page, "callChangeFloatButtonState", null);
		// After the toggle isShowFloat is false, while floatButtonState reads true both in this
		// reply and in the user info below.
		assertFalse(UserCenterPresenter.isShowFloat);
		assertTrue(answer(page).getBoolean("floatButtonState"));
		call(page, "callGetUserInfoNative", null);
		assertTrue(answer(page).getBoolean("floatButtonState"));
		call(page, "callGetServiceInfo", null);
		assertEquals("game", answer(page).getString("gameName"));
		call(page, "callCloseUserCenter", null);
		assertTrue(page.isFinishing());
	}

	@Test
	public void bindPhoneTurnsOnlyAVisitorIntoThePhoneAccount() throws Exception {
		session("visitor_abc");
		Navigator.openUserCenter(game);
		AFWebActivity page = page();
		// Data that is not JSON is ignored and the page stays open.
		call(page, "callBindPhoneCallback", "not json");
		assertFalse(page.isFinishing());
		call(page, "callBindPhoneCallback", new JSONObject().put("phoneNumber", "13912345678"));
		assertTrue(page.isFinishing());
		// For a visitor the phone number becomes the saved name, and the login page opens with
		// switch_account set.
		assertEquals("13912345678", SettingsManager.getInstance().getSavedUsername());
		assertTrue(shadowOf(game).getNextStartedActivity().getBooleanExtra("switch_account", false));

		session("13800000000");
		Navigator.openUserCenter(game);
		call(page(), "callBindPhoneCallback", new JSONObject().put("phoneNumber", "13912345678"));
		// For an account that is not a visitor, the saved name stays the session's name.
		assertEquals("13800000000", SettingsManager.getInstance().getSavedUsername());
	}

	@Test
	public void changePasswordSavesANonEmptyName() throws Exception {
		session("13800000000");
		Navigator.openUserCenter(game);
		AFWebActivity page = page();
		call(page, "callChangePwd", "not json");
		assertFalse(page.isFinishing());
		// An empty username still finishes the page, but the saved name is kept.
		call(page, "callChangePwd", new JSONObject().put("username", ""));
		assertTrue(page.isFinishing());
		assertEquals("13800000000", SettingsManager.getInstance().getSavedUsername());
		// Consumes the login page's intent so that page() below builds the newly opened web page.
		shadowOf(game).getNextStartedActivity(); // the login page
		Navigator.openUserCenter(game);
		call(page(), "callChangePwd", new JSONObject().put("username", "13700000000"));
		AFAccountActivity login = Robolectric.buildActivity(AFAccountActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		// A non-empty name is prefilled in the account field of the login page that opens.
		assertEquals("13700000000", ((TextView) login.getView("af_login_account_et")).getText().toString());
	}

	@Test
	public void customerServiceAndHelpAnswerServiceInfo() throws Exception {
		SdkSettings.appId = "1001";
		Navigator.openHelp(game);
		// Help loads sdkUrl and customer service loads gmUrl; the service info reply carries the
		// appId set in SdkSettings.
		assertEquals(UrlBuilder.sdkUrl, shadowOf(web(page())).getLastLoadedUrl());
		Navigator.openCustomerService(game);
		AFWebActivity page = page();
		assertEquals(UrlBuilder.gmUrl, shadowOf(web(page)).getLastLoadedUrl());
		call(page, "callGetServiceInfo", null);
		assertEquals("1001", answer(page).getString("appId"));
		call(page, "callClosePage", null);
		assertTrue(page.isFinishing());
	}

	@Test
	public void idAuthAnswersUserInfoAndCloses() throws Exception {
		session("13800000000");
		Navigator.openIdAuth(game);
		AFWebActivity page = page();
		assertEquals(UrlBuilder.realNameUrl, shadowOf(web(page)).getLastLoadedUrl());
		// The default handler evaluates no JavaScript, so the last evaluated script stays null.
		call(page, null, null); // unnamed: the default handler does not answer
		assertNull(shadowOf(web(page)).getLastEvaluatedJavascript());
		call(page, "callGetUserInfoNative", null);
		JSONObject info = answer(page);
		assertEquals("tok", info.getString("accessToken"));
		// A phone-number account reports visitorType false and the session's token.
		assertFalse(info.getBoolean("visitorType"));
		call(page, "closeIDAuthPage", null);
		assertTrue(page.isFinishing());
	}
}
