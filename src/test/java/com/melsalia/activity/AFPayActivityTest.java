/*
 * Runs the pay screen under Robolectric against a local PlatformServer. Each test logs a player in
 * through the real login screen, sets role info, opens AFPayActivity through AFSDK.pay and picks a
 * pay way. The pay libraries' answers are set per test through static setters and put back in
 * tearDown. Outcomes reach the test through the PayCallback, which records them in events;
 * result() then takes them one at a time. Work posted to the main looper is run by idling it by
 * hand.
 */
package com.melsalia.activity;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.READ_SMS;
import static android.Manifest.permission.RECEIVE_SMS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.melsalia.constants.AFConfig;
import com.melsalia.constants.SdkContext;
import com.melsalia.constants.SdkSettings;
import com.melsalia.listener.InitCallback;
import com.melsalia.listener.LoginCallback;
import com.melsalia.listener.PayCallback;
import com.melsalia.model.AFPayInfo;
import com.melsalia.model.AFRoleInfo;
import com.melsalia.model.UserSession;
import com.melsalia.presenter.SdkPresenter;
import com.melsalia.sdk.AFSDK;
import com.melsalia.standin.PlatformServer;
import com.switfpass.pay.activity.PayPlugin;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AFPayActivityTest {
	private PlatformServer server;
	private Activity game;
	private ActivityController<AFPayActivity> pay;
	private final List<String> events = new ArrayList<>();

	private final PayCallback payCb = new PayCallback() {
		public void onSuccess(String orderId) { events.add("paid " + orderId); }
		public void onError(String msg) { events.add(msg); }
		public void onCancle() { events.add("cancel"); }
	};

	@Before
	public void setUp() throws Exception {
		// Static instances and the config are cleared so init runs anew against this test's
		// server.
		ReflectionHelpers.setStaticField(AFSDK.class, "instance", null);
		ReflectionHelpers.setStaticField(SdkPresenter.class, "instance", null);
		SdkContext.config = null;
		UserSession.getInstance().cleanCurrent();
		server = PlatformServer.start();
		// The server is given the same app key as the config below.
		server.passport.appKey = "key";
		game = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(game.getApplication()).grantPermissions(READ_PHONE_STATE, READ_SMS, RECEIVE_SMS);
		ShadowSettings.setCanDrawOverlays(true);
		AFConfig config = new AFConfig();
		config.setAppId("1001");
		config.setAppKey("key");
		AFSDK.instance().init(game, config, new InitCallback() {
			public void onSuccess() { }
			public void onError(String msg) { }
		});
		// Accepts the dialog that init shows, so the SDK is ready before any test step.
		click(AlertDialog.BUTTON_POSITIVE);
	}

	@After
	public void tearDown() {
		// Puts every pay library back to its cancel answer, which the first choice in several
		// tests relies on.
		PayTask.setResultStatus("6001");
		PayActivity.setPayResult("cancel");
		PayPlugin.setResultCode("cancel");
		server.stop();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int button) {
		// Idling before the click lets a dialog posted to the main looper show; idling after runs
		// what the click posted.
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	private void await(Callable<Boolean> condition) throws Exception {
		// Up to 100 rounds of 50 ms, about 5 s, running the main looper each round so that work
		// posted to it can land.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(condition.call());
	}

	// as the game does: the login page, with an account or the visitor entry
	private void login(String name) throws Exception {
		AFSDK.instance().login(game, new LoginCallback() {
			public void onSuccess(String uid, String token, String n) { events.add("login"); }
			public void onSwitchAccount(String uid, String token, String n) { }
			public void onError(String msg) { }
			public void onCancle() { }
			public void onLogout() { }
		});
		AFAccountActivity page = Robolectric.buildActivity(AFAccountActivity.class,
				shadowOf(game).getNextStartedActivity()).setup().get();
		// null takes the visitor entry; a name first creates a server account with password
		// secret1 and then logs in with it.
		if (name == null) {
			page.getView("af_login_visitor_bt").performClick();
		} else {
			server.passport.addAccount(name, "secret1", null);
			page.setEditTextContent("af_login_account_et", name);
			((EditText) ((LinearLayout) page.getView("af_login_pwd_layout")).getChildAt(0)).setText("secret1");
			page.getView("af_login_bt").performClick();
		}
		// events is cleared after login so that result() later sees only pay outcomes.
		await(() -> events.contains("login"));
		events.clear();
		AFRoleInfo role = new AFRoleInfo();
		role.setRoleId("r7");
		role.setRoleName("Hero");
		role.setServerId("s1");
		role.setServerName("S1");
		// The role's server name and role name make up the pay screen's server line, "S1 Hero".
		AFSDK.instance().setRoleInfo(role);
	}

	private AFPayActivity open() throws Exception {
		AFPayInfo info = new AFPayInfo();
		info.setProductId("gem60");
		info.setProductName("Gems");
		info.setProductDesc("60gems");
		info.setPrice(6);
		AFSDK.instance().pay(game, info, payCb);
		pay = Robolectric.buildActivity(AFPayActivity.class, shadowOf(game).getNextStartedActivity()).setup();
		// The body becomes visible only after the server's pay ways have arrived.
		await(() -> view("af_pay_body").getVisibility() == View.VISIBLE); // the server's ways are shown
		return pay.get();
	}

	private View view(String name) {
		// Views are looked up by resource name in the com.melsalia package.
		return pay.get().findViewById(pay.get().getResources().getIdentifier(name, "id", "com.melsalia"));
	}

	// chooses a way and confirms it
	private void choose(String way) {
		view("af_pay_way_" + way).performClick();
		// choose confirms through the positive button of the latest AlertDialog.
		click(AlertDialog.BUTTON_POSITIVE);
	}

	private String result() throws Exception {
		await(() -> !events.isEmpty());
		// A result is only accepted once the pay screen is finishing.
		assertTrue(pay.get().isFinishing());
		return events.remove(0);
	}

	private void assertPaid(String event) {
		// A success carries the order id the server created last.
		assertEquals("paid " + server.pay.lastOrderId, event);
	}

	@Test
	public void alipaySdkOrderWithRoleAndResultStatuses() throws Exception {
		login("player1");
		open();
		assertEquals(View.VISIBLE, view("af_pay_root").getVisibility());
		assertEquals("商品名称：Gems", ((TextView) view("af_pay_product_tv")).getText().toString());
		assertEquals("区服信息：S1 Hero", ((TextView) view("af_pay_server_tv")).getText().toString());
		assertEquals("所需支付：6元", ((TextView) view("af_pay_amount_tv")).getText().toString());
		choose("alipay");
		// With no status set, the library answers 6001, which is reported as a cancel.
		assertEquals("cancel", result());
		assertEquals("r7", server.pay.orders.get(server.pay.lastOrderId).get("roleID"));
		// The price 6 reaches the order as money "600.0", a hundredfold.
		assertEquals("600.0", server.pay.orders.get(server.pay.lastOrderId).get("money"));
		PayTask.setResultStatus("9000");
		open();
		choose("alipay");
		assertPaid(result());
		PayTask.setResultStatus("8000");
		open();
		choose("alipay");
		// Status 8000 is neither paid nor cancel: the error text passed to the callback holds the
		// raw resultStatus.
		assertTrue(result().contains("resultStatus={8000}"));
	}

	private String pluginResult(Class<? extends Activity> plugin) throws Exception {
		// the plug-in's own start: other starts (the pay screen's) are skipped
		ShadowActivity.IntentForResult started = null;
		// Polls up to 400 rounds of 50 ms, about 20 s, skipping started activities until one
		// targets the plug-in class.
		for (int i = 0; i < 400 && (started == null || !plugin.getName().equals(started.intent.getComponent().getClassName())); i++) {
			Thread.sleep(50);
			idle();
			started = shadowOf(pay.get()).getNextStartedActivityForResult();
		}
		assertEquals(plugin.getName(), started.intent.getComponent().getClassName());
		// Creating the plug-in is enough for it to set its result; that code and intent are then
		// handed to the pay screen as its activity result.
		Activity answer = Robolectric.buildActivity(plugin, started.intent).create().get();
		shadowOf(pay.get()).receiveResult(started.intent, shadowOf(answer).getResultCode(),
				shadowOf(answer).getResultIntent());
		return result();
	}

	@Test
	public void unionPayAndSwiftPassAnswerThroughActivityResult() throws Exception {
		login("player2");
		open();
		choose("union");
		assertEquals("cancel", pluginResult(PayActivity.class));
		PayActivity.setPayResult("success");
		open();
		choose("union");
		assertPaid(pluginResult(PayActivity.class));
		PayActivity.setPayResult("fail");
		open();
		choose("union");
		// A failed payment reports 支付失败 through onError.
		assertEquals("支付失败", pluginResult(PayActivity.class));
		open();
		// The wechat way opens PayPlugin rather than PayActivity.
		choose("wechat");
		assertEquals("cancel", pluginResult(PayPlugin.class));
		PayPlugin.setResultCode("success");
		open();
		choose("wechat");
		assertPaid(pluginResult(PayPlugin.class));
	}

	@Test
	public void absentWaysShowUnavailableAndLeavingCancels() throws Exception {
		// With no alipay or wechat way from the server, the wechat row is hidden and the alipay
		// row shows its unavailable icon.
		server.pay.alipay = null;
		server.pay.wechatPay = null;
		login("player3");
		open();
		assertEquals(View.INVISIBLE, view("af_pay_way_wechat").getVisibility());
		ImageView icon = (ImageView) ((LinearLayout) view("af_pay_way_alipay")).getChildAt(0);
		assertEquals(pay.get().getResources().getIdentifier("af_icon_alipay_unable", "drawable", "com.melsalia"),
				shadowOf(icon.getDrawable()).getCreatedFromResId());
		choose("alipay");
		assertEquals("正在维护中...", ShadowToast.getTextOfLatestToast());
		// Choosing an unavailable way only shows a toast; no order request reaches the server.
		assertTrue(server.receivedOn("/pay/order").isEmpty());
		// Leaving the screen reports a cancel.
		pay.get().onBackPressed();
		assertEquals("cancel", result());
	}

	@Test
	public void visitorSeesTheDialogTouristPayPicks() throws Exception {
		login(null);
		open();
		// A visitor first sees a dialog while the pay content stays hidden; continuing shows the
		// content.
		assertEquals(View.INVISIBLE, view("af_pay_root").getVisibility());
		click(AlertDialog.BUTTON_POSITIVE); // 继续充值
		assertEquals(View.VISIBLE, view("af_pay_root").getVisibility());
		server.pay.touristPay = false;
		open();
		// With touristPay off, the dialog's negative button closes the pay screen with a cancel.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("cancel", result());
	}

	// the web page's result call, as the page's bridge makes it
	private void pageResult(String kind, String handler, String payResult) throws Exception {
		Intent intent = shadowOf(pay.get()).getNextStartedActivity();
		// Waits up to about 5 s for the web page's intent.
		for (int i = 0; i < 100 && intent == null; i++) {
			Thread.sleep(50);
			idle();
			intent = shadowOf(pay.get()).getNextStartedActivity();
		}
		assertEquals(kind, intent.getStringExtra("kind"));
		assertEquals(server.pay.lastOrderId, intent.getStringExtra("order_id"));
		// The url extra must serve a page that mentions the product name.
		try (InputStream in = new URL(intent.getStringExtra("url")).openStream()) {
			assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("Gems"));
		}
		// The pay screen is paused and stopped while the web page is in front, as on a device.
		pay.pause().stop();
		AFWebActivity page = Robolectric.buildActivity(AFWebActivity.class, intent).setup().get();
		WebView web = page.findViewById(page.getResources().getIdentifier("af_web_view", "id", "com.melsalia"));
		// Calls send on the page's WVJBInterface bridge with a handler name and a payResult, as
		// the page's script would.
		ReflectionHelpers.callInstanceMethod(shadowOf(web).getJavascriptInterface("WVJBInterface"), "send",
				ClassParameter.from(String.class, "{\"handlerName\":\"" + handler + "\",\"data\":{\"payResult\":\"" + payResult + "\"}}"));
		idle();
		assertTrue(page.isFinishing());
		// The pay screen comes back to the front; the test then waits for its result and checks
		// the order query it made.
		pay.restart().resume();
	}

	@Test
	public void zhangzhiWebPagesCloseThenOrderIsQueried() throws Exception {
		login("player4");
		// The platform tag "zhangzhi" makes alipay and the wechatZX way open web pages.
		SdkSettings.platformTag = "zhangzhi";
		open();
		choose("alipay");
		pageResult("ali_web_pay", "callAliWebPayResult", "suc");
		// The page's "suc" is not taken as payment on its own: the order is unpaid on the server,
		// so onError reports 支付失败 after one query.
		assertEquals("支付失败", result());
		assertEquals(1, server.receivedOn("/pay/aliweb/order-query").size());
		server.pay.wechatPay = "wechatZX";
		open();
		choose("wechat");
		// Waits for the second order so that lastOrderId names it before it is marked paid.
		await(() -> server.pay.orders.size() == 2);
		server.pay.markPaid(server.pay.lastOrderId);
		pageResult("wechat_zx_pay", "callWechatZXPayResult", "suc");
		// Once marked paid on the server, the same "suc" ends in success after one order query.
		assertPaid(result());
		assertEquals(1, server.receivedOn("/pay/query/order").size());
	}
}
