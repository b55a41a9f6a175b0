/*
 * Drives AFSDK end to end under Robolectric against a local PlatformServer: init with its
 * permission, overlay and tip dialogs, visitor login through the account page, logout, the login
 * and pay guards, and the floating icon. Each test starts from cleared singletons, config and
 * session, and every callback appends to one events list, so assertions compare the printed order
 * of what was reported. The helpers idle the main looper so posted dialogs and callbacks run, and
 * await polls for results that arrive from other threads. Login needs a finished init, and pay
 * needs a login.
 */
package com.melsalia.sdk;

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
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.melsalia.R;
import com.melsalia.activity.AFAccountActivity;
import com.melsalia.constants.AFConfig;
import com.melsalia.constants.SdkContext;
import com.melsalia.constants.SdkSettings;
import com.melsalia.listener.InitCallback;
import com.melsalia.listener.LoginCallback;
import com.melsalia.listener.PayCallback;
import com.melsalia.model.AFPayInfo;
import com.melsalia.model.UserSession;
import com.melsalia.presenter.SdkPresenter;
import com.melsalia.presenter.UserCenterPresenter;
import com.melsalia.standin.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AFSDKTest {
	private PlatformServer server;
	private Activity activity;
	/**
	 * Shared by all three callbacks below; an error adds its message text, so one list shows both
	 * the order of events and the exact error strings.
	 */
	private final List<String> events = new ArrayList<>();

	private final InitCallback initCb = new InitCallback() {
		public void onSuccess() { events.add("init"); }
		public void onError(String msg) { events.add(msg); }
	};
	private final LoginCallback loginCb = new LoginCallback() {
		public void onSuccess(String uid, String token, String name) { events.add("login"); }
		public void onSwitchAccount(String uid, String token, String name) { events.add("switch"); }
		public void onError(String msg) { events.add(msg); }
		public void onCancle() { events.add("cancel"); }
		public void onLogout() { events.add("logout"); }
	};
	private final PayCallback payCb = new PayCallback() {
		public void onSuccess(String msg) { events.add("paid"); }
		public void onError(String msg) { events.add(msg); }
		public void onCancle() { events.add("cancel"); }
	};

	@Before
	public void setUp() throws Exception {
		// Clears the singletons by reflection so no init or presenter state from an earlier test
		// carries into this one.
		ReflectionHelpers.setStaticField(AFSDK.class, "instance", null);
		ReflectionHelpers.setStaticField(SdkPresenter.class, "instance", null);
		SdkContext.config = null;
		// Static flag; set back to true so a test that hid the float cannot keep it hidden in the
		// next test.
		UserCenterPresenter.isShowFloat = true;
		UserSession.getInstance().cleanCurrent();
		server = PlatformServer.start();
		// Matches the key passed by config("key"), so init is accepted; a test that passes another
		// key gets no success.
		server.passport.appKey = "key";
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private AFConfig config(String appKey) {
		AFConfig config = new AFConfig();
		config.setAppId("1001");
		config.setAppKey(appKey);
		return config;
	}

	private void grant(String... permissions) {
		shadowOf(activity.getApplication()).grantPermissions(permissions);
	}

	/**
	 * Runs the tasks posted to the main looper, such as a dialog shown later or a callback posted
	 * from a worker.
	 */
	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Idles first so a dialog posted by the last call is showing and counts as the latest one,
	 * then idles again so the click's handler has run before the caller asserts.
	 */
	private void click(int button) {
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	/**
	 * Polls up to 100 times with 50 ms sleeps, about five seconds in all, idling between rounds so
	 * results posted from other threads can land; the final assert fails the test if the condition
	 * never held.
	 */
	private void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(condition.call());
	}

	/**
	 * With the phone permission and overlay granted up front, init asks for neither, and the only
	 * dialog left is the tip, which the positive button confirms to finish init.
	 */
	private void initGranted() {
		grant(READ_PHONE_STATE);
		ShadowSettings.setCanDrawOverlays(true);
		AFSDK.instance().init(activity, config("key"), initCb);
		click(AlertDialog.BUTTON_POSITIVE);
	}

	// as the game does: login opens the login page, whose visitor entry logs in
	private void loginVisitor() throws Exception {
		// Granted before login so the login page does not stop to ask for SMS permissions.
		grant(READ_SMS, RECEIVE_SMS);
		AFSDK.instance().login(activity, loginCb);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Builds the page from the intent login started, so it gets the same extras it would get
		// in the app.
		AFAccountActivity page = Robolectric.buildActivity(AFAccountActivity.class, intent).setup().get();
		page.getView("af_login_visitor_bt").performClick();
		// The visitor login goes through the server, so the login event comes asynchronously and
		// has to be awaited.
		await(() -> events.contains("login"));
	}

	/**
	 * Returns the window view that holds the float icon, or null when no float is added to the
	 * window manager.
	 */
	private View floatView() {
		WindowManager wm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			if (v.findViewById(R.id.af_float_icon) != null) {
				return v;
			}
		}
		return null;
	}

	private int floatGravity() {
		// Masks out the vertical bits so the result compares directly with Gravity.LEFT or
		// Gravity.RIGHT.
		return ((WindowManager.LayoutParams) floatView().getLayoutParams()).gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
	}

	@Test
	public void initAsksPermissionsReadsStatusThenSucceedsAfterTip() throws Exception {
		// Set on the server so the init status read at the end can be told apart from a default
		// value.
		server.passport.supportQq = "123456";
		AFSDK.instance().init(activity, config("key"), initCb);
		ShadowActivity shadow = shadowOf(activity);
		// With no permission granted, init first asks for the phone permission with request code
		// 20001.
		assertEquals(20001, shadow.getLastRequestedPermission().requestCode);
		grant(READ_PHONE_STATE);
		AFSDK.instance().onRequestPermissionsResult(20001, new String[]{READ_PHONE_STATE},
				new int[]{PackageManager.PERMISSION_GRANTED});
		click(AlertDialog.BUTTON_POSITIVE); // overlay dialog: settings
		ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
		ShadowSettings.setCanDrawOverlays(true);
		AFSDK.instance().onActivityResult(settings.requestCode, Activity.RESULT_OK, null, activity);
		// Init has not reported yet: success waits for the tip dialog to be confirmed.
		assertTrue(events.isEmpty());
		click(AlertDialog.BUTTON_POSITIVE); // tip
		assertEquals("[init]", events.toString());
		// No location was set, so the float defaults to the left.
		assertEquals(AFConfig.FLOAT_LEFT, SdkSettings.floatViewLocation);
		await(() -> "123456".equals(SdkSettings.supportQq)); // the init status
	}

	@Test
	public void refusedPhonePermissionEndsInit() {
		AFSDK.instance().init(activity, config("key"), initCb);
		AFSDK.instance().onRequestPermissionsResult(20001, new String[]{READ_PHONE_STATE},
				new int[]{PackageManager.PERMISSION_DENIED});
		// A refusal reports the error right away, with no dialog or looper step in between.
		assertEquals("[初始化失败，权限拒绝！]", events.toString());
	}

	@Test
	public void declinedOverlayHidesFloatButInits() throws Exception {
		grant(READ_PHONE_STATE);
		AFSDK.instance().init(activity, config("key"), initCb);
		// Negative on the overlay dialog declines overlays; the next positive only confirms the
		// tip.
		click(AlertDialog.BUTTON_NEGATIVE);
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("[init]", events.toString());
		loginVisitor();
		// Init succeeded, but without the overlay permission no float is shown even after login.
		assertNull(floatView());
	}

	@Test
	public void emptyAppKeyOnlyReportsError() {
		grant(READ_PHONE_STATE);
		ShadowSettings.setCanDrawOverlays(true);
		// The key is one space, yet init reports it as empty, so a blank key fails like an empty
		// one.
		AFSDK.instance().init(activity, config(" "), initCb);
		idle();
		assertEquals("[appId or appKey is empty.]", events.toString());
		// Init stops before any dialog is shown.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void loginNeedsInitAndPayNeedsLogin() {
		grant(READ_SMS, RECEIVE_SMS);
		AFSDK.instance().login(activity, loginCb);
		AFSDK.instance().pay(activity, new AFPayInfo(), payCb);
		// Both calls fail at once, in call order: login without init, then pay without a login.
		assertEquals("[Call init first., Call AFSDK.login first.]", events.toString());
	}

	@Test
	public void logoutClearsSessionHidesFloatAndReports() throws Exception {
		initGranted();
		loginVisitor();
		assertNotNull(floatView());
		assertEquals(UserSession.getInstance().currentUsername, AFSDK.instance().getCurrentUser().username);
		// After login the float is showing and getCurrentUser matches the session; logout must
		// undo both.
		AFSDK.instance().logout(activity);
		assertEquals("[init, login, logout]", events.toString());
		assertNull(UserSession.getInstance().getCurrentToken());
		assertNull(floatView());
		assertNull(AFSDK.instance().getCurrentUser());
	}

	@Test
	public void floatFollowsLifecycleAndLocationAndOpensUserCenter() throws Exception {
		initGranted();
		loginVisitor();
		assertEquals(Gravity.LEFT, floatGravity());
		// Pausing removes the float window; onResume adds it back.
		AFSDK.instance().onPause(activity);
		assertNull(floatView());
		AFSDK.instance().showFloatIfNeeded(); // logged in, float hidden: the new-message notice
		idle();
		assertEquals("您有新的消息，请前往客服专区查看", ShadowToast.getTextOfLatestToast());
		AFSDK.instance().onResume(activity);
		assertNotNull(floatView());
		// Turning real-name on makes the refreshed float show its dot.
		SdkSettings.realNameEnabled = true;
		AFSDK.instance().refreshFloatView();
		assertEquals(View.VISIBLE, floatView().findViewById(R.id.af_float_dot).getVisibility());
		AFSDK.instance().setFloatLocation(AFConfig.FLOAT_RIGHT);
		assertEquals(Gravity.RIGHT, floatGravity());
		// FLOAT_HIDE removes the float; setting FLOAT_LEFT afterwards adds it back for the click
		// below.
		AFSDK.instance().setFloatLocation(AFConfig.FLOAT_HIDE);
		assertNull(floatView());
		AFSDK.instance().setFloatLocation(AFConfig.FLOAT_LEFT);
		// Tapping the float opens the account page with kind user_center.
		floatView().performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals("user_center", page.getStringExtra("kind"));
	}
}
