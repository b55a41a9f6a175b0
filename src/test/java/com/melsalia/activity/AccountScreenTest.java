/*
 * Runs the login, register and reset screens of AFAccountActivity under Robolectric against a
 * local PlatformServer, opened as a game would through AFSDK.login. Tests type into fields and
 * click views by resource name, then check toasts, dialogs, what the server received and the
 * LoginCallback lines collected in events. Send-code cooldowns live in static per-number maps, so
 * setUp empties them together with the SDK singletons.
 */
package com.melsalia.activity;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.READ_SMS;
import static android.Manifest.permission.RECEIVE_SMS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsalia.R;
import com.melsalia.constants.AFConfig;
import com.melsalia.listener.LoginCallback;
import com.melsalia.model.UserSession;
import com.melsalia.presenter.RegisterPresenter;
import com.melsalia.presenter.ResetPasswordPresenter;
import com.melsalia.presenter.SdkPresenter;
import com.melsalia.presenter.UserCenterPresenter;
import com.melsalia.sdk.AFSDK;
import com.melsalia.standin.PlatformServer;
import com.melsalia.utils.DeviceUtils;
import com.melsalia.utils.SettingsManager;
import com.melsalia.utils.crypto.CryptoUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AccountScreenTest {
	private PlatformServer server;
	private Activity game;
	private AFAccountActivity page;
	private final List<String> events = new ArrayList<>();

	private final LoginCallback loginCb = new LoginCallback() {
		// A success is recorded as "uid token name", which the tests match whole, by suffix or by
		// splitting on spaces.
		public void onSuccess(String uid, String token, String name) { events.add(uid + " " + token + " " + name); }
		public void onSwitchAccount(String uid, String token, String name) { events.add("switch"); }
		public void onError(String msg) { events.add(msg); }
		public void onCancle() { events.add("cancel"); }
		public void onLogout() { events.add("logout"); }
	};

	@Before
	public void setUp() throws Exception {
		ReflectionHelpers.setStaticField(AFSDK.class, "instance", null);
		ReflectionHelpers.setStaticField(SdkPresenter.class, "instance", null);
		ReflectionHelpers.setStaticField(SettingsManager.class, "instance", null);
		// Fresh maps drop send times left by earlier tests, which would otherwise block a code
		// send to the same number for 60 s.
		ReflectionHelpers.setStaticField(RegisterPresenter.class, "lastSendTimes", new HashMap());
		ReflectionHelpers.setStaticField(ResetPasswordPresenter.class, "cooldownTimes", new HashMap());
		UserCenterPresenter.isShowFloat = true;
		UserSession.getInstance().cleanCurrent();
		server = PlatformServer.start();
		server.passport.appKey = "key";
		game = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(game.getApplication()).grantPermissions(READ_PHONE_STATE, READ_SMS, RECEIVE_SMS);
		ShadowSettings.setCanDrawOverlays(true);
		AFConfig config = new AFConfig();
		config.setAppId("1001");
		config.setAppKey("key");
		// Init gets a null callback; no test reads its outcome.
		AFSDK.instance().init(game, config, null);
		idle();
		// Drops the tip dialog that init shows, so dialog() only sees dialogs raised during the
		// test.
		ShadowAlertDialog.reset(); // the init tip
		server.track.repoint();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	// the game's AFSDK.login opens the login screen
	private void open() {
		AFSDK.instance().login(game, loginCb);
		page = Robolectric.buildActivity(AFAccountActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(condition.call());
	}

	private void type(String view, String text) {
		// Password fields are layouts, so the text goes into their first child.
		View v = page.getView(view);
		((TextView) (v instanceof ViewGroup ? ((ViewGroup) v).getChildAt(0) : v)).setText(text);
	}

	private void click(String view) {
		page.getView(view).performClick();
		idle();
	}

	private String text(String view) {
		return ((TextView) page.getView(view)).getText().toString();
	}

	private AlertDialog dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog extends AlertDialog; returning null for it makes dialogButton wait for
		// the dialog that asks a question.
		return d instanceof ProgressDialog ? null : d;
	}

	private void dialogButton(int which) throws Exception {
		await(() -> dialog() != null);
		dialog().getButton(which).performClick();
		idle();
	}

	@Test
	public void passwordLoginShowsServerErrorThenReportsAndWelcomes() throws Exception {
		server.passport.addAccount("player1", "secret1", "13800000001");
		open();
		type("af_login_account_et", "player1");
		type("af_login_pwd_layout", "wrong11");
		click("af_login_bt");
		// The server's message for the wrong password is shown as a toast and the screen stays
		// open.
		await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(page.isFinishing());
		type("af_login_pwd_layout", "secret1");
		click("af_login_bt");
		await(() -> !events.isEmpty());
		String uid = server.passport.accounts.get("player1").userId;
		assertEquals(uid + " " + server.passport.accounts.get("player1").token + " player1", events.get(0));
		assertEquals(uid, UserSession.getInstance().getCurrentUserId());
		assertTrue(page.isFinishing());
		boolean floatShown = false;
		// The float icon is added through the window manager rather than to the activity, so its
		// views are searched there.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getApplicationContext().getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			floatShown |= v.findViewById(R.id.af_float_icon) != null;
		}
		assertTrue(floatShown);
		assertEquals("player1，欢迎回来！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void visitorEntryLogsInWithDeviceGuid() throws Exception {
		open();
		click("af_login_visitor_bt");
		await(() -> !events.isEmpty());
		// The visitor login sends the device guid from DeviceUtils.
		assertEquals(DeviceUtils.getGuid(game), server.receivedOn("/passport/login/sdk/visitor").get(0).get("guid"));
		assertTrue(events.get(0).contains(" visitor_"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("游客"));
	}

	@Test
	public void autoLoginChecksSavedTokenWithoutForm() throws Exception {
		// Flips the auto-login setting before the first login.
		UserSession.getInstance().changeAutoLoginStatus();
		open();
		click("af_login_visitor_bt");
		await(() -> events.size() == 1);
		UserSession.getInstance().cleanCurrent();
		open();
		// With the saved token, opening the screen logs in through one /passport/login/check with
		// no input, under the same name.
		await(() -> events.size() == 2);
		assertEquals(1, server.receivedOn("/passport/login/check").size());
		assertEquals(events.get(0).split(" ")[2], events.get(1).split(" ")[2]);
		assertTrue(page.isFinishing());
	}

	@Test
	public void registerByPhoneWithSmsCodeThenFinishesLogin() throws Exception {
		open();
		click("af_login_register_bt");
		type("af_regist_phone_et", "13900000002");
		click("af_regist_phone_code_code_bt");
		// The button turning disabled shows that the code was sent.
		await(() -> !page.getView("af_regist_phone_code_code_bt").isEnabled());
		// the code arrives by SMS
		RoboCursor sms = new RoboCursor();
		sms.setColumnNames(Arrays.asList("body"));
		// The inbox row carries the server's code inside its body text.
		sms.setResults(new Object[][]{{"验证码" + server.passport.codeFor("13900000002") + "，5分钟内有效"}});
		shadowOf(page.getContentResolver()).setCursor(Uri.parse("content://sms/inbox"), sms);
		// The change notice on the inbox URI makes the screen read the SMS and fill the code
		// field.
		page.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
		idle();
		assertEquals(server.passport.codeFor("13900000002"), text("af_regist_phone_code_code_et"));
		type("af_regist_pwd_layout", "newpass1");
		click("af_regist_bt");
		// Registration then asks about ID auth; the negative button skips it and the login
		// finishes.
		dialogButton(AlertDialog.BUTTON_NEGATIVE); // not now: ID auth later
		assertTrue(events.get(0).endsWith(" 13900000002"));
		// The server holds CryptoUtils.encode of the password, not the password itself.
		assertEquals(CryptoUtils.encode("newpass1"), server.passport.accounts.get("13900000002").passwordMd5);
	}

	private void sendRegisterCode(String phone) {
		type("af_regist_phone_et", phone);
		click("af_regist_phone_code_code_bt");
	}

	@Test
	public void sendCodeCooldownIsPerNumberAndButtonCountsDown() throws Exception {
		open();
		click("af_login_register_bt");
		sendRegisterCode("13900000005");
		// The button's label counts down from "60s".
		await(() -> text("af_regist_phone_code_code_bt").equals("60s"));
		open(); // a new screen within 60 s: the same number sends nothing, another does
		click("af_login_register_bt");
		sendRegisterCode("13900000005");
		sendRegisterCode("13900000006");
		await(() -> server.passport.codeFor("13900000006") != null);
		// The pause gives a stray send time to reach the server before the count.
		Thread.sleep(300);
		// Two sends: the first number once and the second number once.
		assertEquals(2, server.receivedOn("/passport/captcha/phone/register").size());
		// Advancing the main looper by 61 s runs the timer to its end, which restores the label
		// and enables the button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(page.getView("af_regist_phone_code_code_bt").isEnabled());
		assertEquals("获取验证码", text("af_regist_phone_code_code_bt"));
		// After the cooldown the first number can get a code again.
		sendRegisterCode("13900000005");
		await(() -> server.receivedOn("/passport/captcha/phone/register").size() == 3);
	}

	@Test
	public void checksShowMessagesAndSendNothing() throws Exception {
		open();
		// Each row is walked in order: a name ending in "_bt" is clicked, any other name is
		// followed by the text to type into it, and the last item is the toast expected. For
		// example, the second row types "player1", clicks login and expects 请输入密码.
		String[][] steps = {
				{"af_login_bt", "该帐号不存在"},
				{"af_login_account_et", "player1", "af_login_bt", "请输入密码"},
				{"af_login_register_bt", "af_regist_phone_et", "1390000000", "af_regist_phone_code_code_bt", "该手机号不存在"},
				{"af_regist_phone_code_code_et", "12345", "af_regist_bt", "验证码长度必须为6位"},
				{"af_regist_phone_code_code_et", "123456", "af_regist_pwd_layout", "abc", "af_regist_bt", "密码长度必须为6-20个字符"}};
		for (String[] step : steps) {
			for (int i = 0; i < step.length - 1; i++) {
				if (step[i].endsWith("_bt")) {
					click(step[i]);
				} else {
					// ++i consumes the text, so the loop goes on with the next name.
					type(step[i], step[++i]);
				}
			}
			assertEquals(step[step.length - 1], ShadowToast.getTextOfLatestToast());
		}
		// The pause lets any request that got past the checks arrive before the server log is
		// scanned.
		Thread.sleep(300);
		for (PlatformServer.Request r : server.received) {
			// No step may have reached a /passport/ path.
			assertFalse(r.path, r.path.startsWith("/passport/"));
		}
	}

	private void resetUpToCode(String account) throws Exception {
		click("af_login_forget_bt");
		type("af_reset_phone_et", account);
		click("af_reset_next_bt");
	}

	@Test
	public void resetByPhoneShowsMaskAndIdAuthDialog() throws Exception {
		server.passport.addAccount("13700000003", "oldpass1", "13700000003");
		open();
		resetUpToCode("13700000003");
		await(() -> page.getView("af_page_reset_code").getVisibility() == View.VISIBLE);
		open(); // within 60 s a new screen sends nothing and shows the last mask
		resetUpToCode("13700000003");
		// The phone 13700000003 is shown with only its last three digits, 003.
		assertEquals("短信验证码已发送至：********003", text("af_reset_code_tips_tv"));
		// Only the first screen's send reached the server.
		assertEquals(1, server.receivedOn("/passport/captcha/phone/forgot-pwd").size());
		type("af_reset_code_code_et", server.passport.codeFor("13700000003"));
		type("af_reset_pwd_layout", "newpass2");
		click("af_reset_bt");
		// Accepting the dialog after the reset leads to the ID auth page.
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(CryptoUtils.encode("newpass2"), server.passport.accounts.get("13700000003").passwordMd5);
		assertEquals("id_auth", shadowOf(page).getNextStartedActivity().getStringExtra("kind"));
		assertTrue(page.isFinishing() && events.get(0).endsWith(" 13700000003")); // logged in, no empty screen
	}

	@Test
	public void resetWithIdAuthLogsInAtOnceAndNoPhoneOpensEmailTip() throws Exception {
		// This account already has ID auth done; player5 has no phone.
		server.passport.addAccount("13700000004", "oldpass1", "13700000004").idAuth = true;
		server.passport.addAccount("player5", "oldpass1", null);
		open();
		resetUpToCode("player5");
		// For an account without a phone, the dialog's positive button opens the customer service
		// page.
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals("customer_service", shadowOf(page).getNextStartedActivity().getStringExtra("kind"));
		page.onBackPressed();
		resetUpToCode("13700000004");
		await(() -> server.passport.codeFor("13700000004") != null);
		type("af_reset_code_code_et", server.passport.codeFor("13700000004"));
		type("af_reset_pwd_layout", "newpass3");
		click("af_reset_bt");
		await(() -> !events.isEmpty());
		assertTrue(events.get(0).endsWith(" 13700000004")); // no dialog to pass
		assertTrue(page.isFinishing());
	}
}
