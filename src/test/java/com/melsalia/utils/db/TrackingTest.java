/*
 * Checks event tracking: recorded events are stored as database rows, and a TrackExecutor worker
 * thread uploads them as JSON batches to the server's track address, deleting the rows once the
 * upload is accepted. setUp stops any worker left from earlier tests, resets the tracking
 * singletons and the static submitting flag, and empties the table, so each test gets a fresh
 * recorder, database and worker. The tests follow events from init and login, check the row-count
 * threshold, the retry after a rejected upload, and the server answer that stops the uploader.
 */
package com.melsalia.utils.db;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.READ_SMS;
import static android.Manifest.permission.RECEIVE_SMS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.melsalia.activity.AFAccountActivity;
import com.melsalia.constants.AFConfig;
import com.melsalia.constants.SdkContext;
import com.melsalia.executor.TrackExecutor;
import com.melsalia.listener.InitCallback;
import com.melsalia.listener.LoginCallback;
import com.melsalia.model.AFTrackEntity;
import com.melsalia.model.UserSession;
import com.melsalia.presenter.SdkPresenter;
import com.melsalia.presenter.TrackPresenter;
import com.melsalia.sdk.AFSDK;
import com.melsalia.standin.PlatformServer;
import com.melsalia.utils.SdkInitializer;
import com.melsalia.utils.SettingsManager;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
	/**
	 * A successful server reply, passed as the response of the recorded network events.
	 */
	private static final String OK = "{\"result\":1}";
	private PlatformServer server;
	private Activity activity;

	/** Workers left by earlier tests would upload to this test's server and delete its rows. */
	private static void stopWorkers() {
		// Goes through every live thread in the process, since the worker is a Thread subclass and
		// a leftover one is reachable only this way.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof TrackExecutor) {
				((TrackExecutor) t).destroy();
			}
		}
	}

	@Before
	public void setUp() throws Exception {
		// Stops the old worker before the singletons are cleared, while it can still be found and
		// stopped.
		stopWorkers();
		ReflectionHelpers.setStaticField(AFSDK.class, "instance", null);
		ReflectionHelpers.setStaticField(SdkPresenter.class, "instance", null);
		ReflectionHelpers.setStaticField(TrackPresenter.class, "instance", null);
		ReflectionHelpers.setStaticField(TrackDatabase.class, "instance", null);
		ReflectionHelpers.setStaticField(TrackExecutor.class, "instance", null);
		ReflectionHelpers.setStaticField(SettingsManager.class, "instance", null);
		// Static, so a worker stopped mid-upload could leave it set for the next test.
		TrackExecutor.submitting = false;
		SdkContext.config = null;
		UserSession.getInstance().cleanCurrent();
		server = PlatformServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Deletes rows left by earlier tests, since the tests below count rows from zero.
		TrackDatabase.getInstance(activity).delete(Integer.MAX_VALUE);
	}

	@After
	public void tearDown() {
		// Stops the workers before the server, so nothing is still uploading when the server goes.
		stopWorkers();
		server.stop();
	}

	private void await(Callable<Boolean> condition) throws Exception {
		// Polls up to 100 times with 50 ms sleeps, about five seconds, idling the main looper each
		// round; the final assert fails the test if the condition never held.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.call());
	}

	private List<AFTrackEntity> rows() {
		return TrackDatabase.getInstance(activity).getEntities();
	}

	/** The recorder as SdkInitializer starts it, once its worker has taken its first wake-up. */
	private TrackPresenter recorder() throws Exception {
		SdkInitializer.initialize(activity);
		TrackPresenter recorder = TrackPresenter.getInstance();
		TrackExecutor worker = TrackExecutor.getInstance(activity);
		// WAITING means the worker has run its first pass and is blocked waiting for more work, so
		// no upload is under way when the test starts recording.
		await(() -> worker.getState() == Thread.State.WAITING);
		return recorder;
	}

	private List<Integer> types(List<JSONArray> batches) throws Exception {
		List<Integer> types = new ArrayList<>();
		// Iterates a copy, since the server can add a batch while the worker is uploading and this
		// loop is running.
		for (JSONArray batch : new ArrayList<>(batches)) {
			for (int i = 0; i < batch.length(); i++) {
				types.add(batch.getJSONObject(i).getInt("eventType"));
			}
		}
		return types;
	}

	@Test
	public void initLoginLogoutGoToTrackAddressAndAreDeleted() throws Exception {
		// Started before init so its first pass is done before the server is repointed.
		recorder(); // idle before init, so no upload races the repoint() below
		shadowOf(activity.getApplication()).grantPermissions(READ_PHONE_STATE, READ_SMS, RECEIVE_SMS);
		ShadowSettings.setCanDrawOverlays(true);
		server.passport.appKey = "key";
		AFConfig config = new AFConfig();
		config.setAppId("1001");
		config.setAppKey("key");
		AFSDK.instance().init(activity, config, new InitCallback() {
			public void onSuccess() { }
			public void onError(String msg) { }
		});
		// Only after init, so the uploads after login go to the repointed track address.
		server.track.repoint();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		LoginCallback callback = new LoginCallback() {
			public void onSuccess(String uid, String token, String name) { }
			public void onSwitchAccount(String uid, String token, String name) { }
			public void onError(String msg) { }
			public void onCancle() { }
			public void onLogout() { }
		};
		AFSDK.instance().login(activity, callback);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		Robolectric.buildActivity(AFAccountActivity.class, intent).setup().get()
				.getView("af_login_visitor_bt").performClick();
		// the init status and login results (3) and the login event (31)
		await(() -> types(server.track.batches).contains(31) && rows().isEmpty());
		assertTrue(types(server.track.batches).contains(3));
		// the login screen's start and the tap on its visitor entry
		String sent = server.track.batches.toString();
		assertTrue(sent.contains(AFAccountActivity.class.getName()) && sent.contains("af_login_visitor_bt"));

		// Read before logout, which clears the session, so the logout event's userID can be
		// checked against it.
		String uid = UserSession.getInstance().getCurrentUserId();
		int batches = server.track.batches.size();
		AFSDK.instance().logout(activity);
		// Logout adds exactly one batch, whose first object is the logout event.
		await(() -> server.track.batches.size() == batches + 1);
		assertEquals("logout", server.track.batches.get(batches).getJSONObject(0).getString("event"));
		assertEquals(uid, server.track.batches.get(batches).getJSONObject(0).getString("userID"));
	}

	@Test
	public void storedRowsGoOnlyPastTheThreshold() throws Exception {
		TrackPresenter recorder = recorder();
		// Seven stored rows stay below the threshold, so nothing is uploaded; the 300 ms sleep
		// gives the worker time to show that.
		for (int i = 0; i < 7; i++) {
			recorder.recordNetworkEvent(2, OK, null, true, "http://x/");
		}
		Thread.sleep(300);
		assertTrue(server.track.batches.isEmpty());
		// The eighth row crosses the threshold, and one batch carries all eight rows.
		recorder.recordNetworkEvent(2, OK, null, true, "http://x/");
		await(() -> server.track.batches.size() == 1);
		assertEquals(8, server.track.batches.get(0).length());
	}

	@Test
	public void failedUploadIsRetriedAndDeletesOnlyTheRowsItSent() throws Exception {
		TrackPresenter recorder = recorder();
		// Result 0 makes the server reject uploads, so the sent rows are kept and the upload is
		// retried.
		server.track.result = 0;
		// A failure event is uploaded without waiting for the threshold: one row already produces
		// a batch.
		recorder.recordNetworkEvent(4, "http://x/", new java.net.ConnectException(), false, "http://x/");
		await(() -> server.track.batches.size() == 1);
		// stored during the back-off: not in the batch, and kept after it
		recorder.recordNetworkEvent(2, OK, null, true, "http://x/");
		assertEquals(2, rows().size());
		server.track.result = 1;
		// After the server accepts, the retry is identical to the first batch: it resends only the
		// rows it sent before, not the row added during the back-off.
		await(() -> server.track.batches.size() == 2);
		assertEquals(server.track.batches.get(0).toString(), server.track.batches.get(1).toString());
		// Only the sent row is deleted; the row left is the one recorded during the back-off,
		// which is stored with eventType 3.
		await(() -> rows().size() == 1);
		assertEquals(3, rows().get(0).eventType);
	}

	@Test
	public void result51StopsTheUploader() throws Exception {
		TrackPresenter recorder = recorder();
		// Answer 51 ends the worker thread instead of scheduling a retry.
		server.track.result = 51;
		recorder.recordNetworkEvent(4, "http://x/", new java.net.ConnectException(), true, "http://x/");
		await(() -> !TrackExecutor.getInstance(activity).isAlive());
		// With the worker gone, this event is stored but never uploaded: one batch in all, both
		// rows kept, and submitting cleared.
		recorder.recordNetworkEvent(4, "http://x/", new java.net.ConnectException(), true, "http://x/");
		Thread.sleep(300);
		assertEquals(1, server.track.batches.size());
		assertEquals(2, rows().size());
		assertFalse(TrackExecutor.submitting);
	}
}
