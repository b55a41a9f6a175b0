/*
 * Plays ExampleGame end to end under Robolectric against a local PlatformServer, first in direct
 * AFSDK mode and then in mix mode. Robolectric records started activities instead of launching
 * them, so each SDK page is built by hand from the intent the game started, then filled in and
 * clicked. waitFor and idle let the server's replies and posted UI work land between steps. The
 * printed lines, the server's received requests and its orders show what happened; the run has no
 * assertions.
 */
package com.melsalia.example;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.READ_SMS;
import static android.Manifest.permission.RECEIVE_SMS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melsalia.R;
import com.melsalia.activity.AFAccountActivity;
import com.melsalia.activity.AFPayActivity;
import com.melsalia.standin.MixRoutes;
import com.melsalia.standin.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.Map;

/**
 * Runs ExampleGame under Robolectric against the stand-in platform server and plays it as a player
 * would: each line the game prints is a callback it got from the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {
	private PlatformServer server;

	@Test
	public void play() throws Exception {
		server = PlatformServer.start();
		// The game signs with APP_KEY, so the passport must hold the same key for player1's login
		// to be accepted.
		server.passport.appKey = ExampleGame.APP_KEY;
		server.passport.addAccount("player1", "secret1", "13800000001");
		// Makes Settings.canDrawOverlays report true for the rest of the run.
		ShadowSettings.setCanDrawOverlays(true);

		System.out.println("== the game starts the account SDK (AFSDK)");
		Intent start = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ExampleGame.class);
		ActivityController<ExampleGame> controller = Robolectric.buildActivity(ExampleGame.class, start);
		ExampleGame game = controller.get();
		// Granted before setup(), so the permissions are already in place when onCreate starts the
		// SDK's init.
		shadowOf(game.getApplication()).grantPermissions(READ_PHONE_STATE, READ_SMS, RECEIVE_SMS);
		controller.setup();
		server.track.repoint();
		confirm();

		game.login();
		// getNextStartedActivity removes the intent from Robolectric's queue; the next call
		// returns the next one, so each intent is read exactly once.
		Intent next = shadowOf(game).getNextStartedActivity();
		System.out.println("login opened: " + next.getComponent().getShortClassName());
		logIn(next);

		game.buyGems();
		next = shadowOf(game).getNextStartedActivity();
		System.out.println("pay opened: " + next.getComponent().getShortClassName());
		AFPayActivity pay = Robolectric.buildActivity(AFPayActivity.class, next).setup().get();
		// Waits until the pay page's channel request has reached the server, then idles so the
		// reply's pay ways are on screen before the click.
		waitFor(() -> !server.receivedOn("/pay/pay-channel").isEmpty());
		idle();
		pay.findViewById(R.id.af_pay_way_alipay).performClick();
		// The click opens the purchase confirmation dialog; confirm presses its positive button.
		confirm();
		waitFor(() -> pay.isFinishing());
		System.out.println("order on the stand-in: " + server.pay.orders.get(server.pay.lastOrderId));

		game.openUserCenter();
		System.out.println("user center opened: " + shadowOf(game).getNextStartedActivity().getStringExtra("url"));
		game.logout();
		controller.pause().stop().destroy();
		// Waits until the ops log endpoint has received at least one row after the activity's
		// pause, stop and destroy.
		waitFor(() -> !server.opsLog.rows.isEmpty());
		for (Map<String, String> row : server.opsLog.rows) {
			System.out.println("ops log received: " + row.get("event"));
		}

		System.out.println("== the game starts the mix SDK (JoySDK with the AofeiUser plug-in)");
		// Copies the first intent before adding "mix", so the first controller's intent keeps no
		// mix extra.
		ActivityController<ExampleGame> mix = Robolectric.buildActivity(ExampleGame.class,
				new Intent(start).putExtra("mix", true)).setup();
		server.track.repoint();
		confirm();
		ExampleGame host = mix.get();
		host.login();
		logIn(shadowOf(host).getNextStartedActivity());
		waitFor(() -> host.mixLogin != null);
		MixRoutes.listenTls();
		host.shareAndMixServer(server.url(MixRoutes.PAY_PATH));
		// The started intent wraps the share intent in EXTRA_INTENT; the text inside is the one
		// shareAndMixServer set.
		Intent sheet = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		System.out.println("share sheet: " + sheet.getStringExtra(Intent.EXTRA_TEXT));
		waitFor(() -> host.mixOrderId != null);
		mix.pause().stop().destroy();
		server.stop();
	}

	/** Logs player1 in on the login page the intent opens. */
	private void logIn(Intent page) throws Exception {
		AFAccountActivity login = Robolectric.buildActivity(AFAccountActivity.class, page).setup().get();
		login.setEditTextContent("af_login_account_et", "player1");
		((EditText) ((ViewGroup) login.getView("af_login_pwd_layout")).getChildAt(0)).setText("secret1");
		login.getView("af_login_bt").performClick();
		waitFor(() -> login.isFinishing());
	}

	private void idle() {
		// Runs every task queued on the main looper, such as runOnUiThread posts and dialog shows,
		// before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The init tip dialog, and the pay confirmation, are confirmed as a player would. */
	private void confirm() {
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Polls at most 200 times with 50 ms sleeps, about 10 s, and returns whether or not the
	 * condition ever became true; the looper is idled after each sleep so UI-thread results can
	 * arrive.
	 */
	private void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			idle();
		}
	}
}
