/*
 * Drives the ops-log SDK end to end under Robolectric against a local PlatformServer. Events go in
 * through GalreTixSDK or JoyAdSDK, a LogExecutor thread stores them through DbHelper and sends
 * them, and the tests read what the server received and what is left in the database. Logout is
 * checked through the JobScheduler job and, below API 21, through a started service. Every test
 * starts from cleared singletons, static flags and a fresh server, because the SDK keeps its state
 * in statics that would otherwise carry over from one test to the next.
 */
package com.galretix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;

import com.galretix.constants.AppConstants;
import com.galretix.constants.OPSLogConfig;
import com.galretix.crypto.Crypto;
import com.galretix.db.DbHelper;
import com.galretix.model.OPSLogEntity;
import com.galretix.opslog.GalreTixSDK;
import com.galretix.opslog.JoyAdSDK;
import com.galretix.service.OPSLogJobService;
import com.galretix.service.OPSLogService;
import com.galretix.thread.LogExecutor;
import com.galretix.util.DeviceInfo;
import com.galretix.util.LogoutPrefs;
import com.melsalia.constants.AFConfig;
import com.melsalia.listener.InitCallback;
import com.melsalia.presenter.SdkPresenter;
import com.melsalia.sdk.AFSDK;
import com.melsalia.standin.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class OpsLogTest {
    private PlatformServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Clearing each singleton makes getInstance build new objects bound to this test's
        // application and database, not ones left by an earlier test.
        ReflectionHelpers.setStaticField(GalreTixSDK.class, "instance", null);
        ReflectionHelpers.setStaticField(JoyAdSDK.class, "instance", null);
        ReflectionHelpers.setStaticField(LogExecutor.class, "instance", null);
        ReflectionHelpers.setStaticField(DbHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(LogoutPrefs.class, "prefs", null);
        // A true flag left by an earlier test would make onStartJob refuse the job, as the third
        // test shows.
        ReflectionHelpers.setStaticField(OPSLogJobService.class, "isSubmitting", false);
        AppConstants.deviceId = null;
        AppConstants.sdkType = 0;
        OPSLogConfig.isEnableAdSDK = false;
        app = RuntimeEnvironment.getApplication();
        server = PlatformServer.start();
    }

    @After
    public void tearDown() {
        // Stops the sender thread and closes the database before the next setUp clears them, so no
        // thread from this test keeps writing.
        LogExecutor.getInstance(app).shutdown();
        DbHelper.getInstance(app).close();
        ReflectionHelpers.setStaticField(GalreTixSDK.class, "instance", null);
        server.stop();
    }

    private static OPSLogConfig config() {
        // The 7, the app id and the key here reappear in the expected signatures of the first
        // test.
        return new OPSLogConfig("app1", "key1", 7, "ch", "aofei", "1.0", "3.2.6", false);
    }

    private static OPSLogEntity role() {
        OPSLogEntity role = new OPSLogEntity();
        role.account_id = "acc1";
        role.role_id = "r1";
        role.role_name = "hero";
        role.login_time = 1700000000;
        role.money = 6;
        return role;
    }

    /**
     * Polls up to 200 times with 50 ms sleeps, about 10 seconds, because sending happens on the
     * executor thread; the final assert fails the test if the condition never held.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    private Map<String, String> row(String event, int index) {
        // Rows of one event kind, in the order the server received them.
        return server.opsLog.rows(event).get(index);
    }

    @Test
    public void eventsAreSentSignedAndDeletedWhenAccepted() throws Exception {
        // A row stored before the SDK starts, with port_id 2; it is sent along with the new
        // events, which is why two login rows and six rows in all arrive.
        OPSLogEntity stored = role();
        stored.port_id = 2;
        DbHelper.getInstance(app).insert(stored);
        GalreTixSDK sdk = GalreTixSDK.getInstance(app, config());
        sdk.onStart(app);
        sdk.register(app, true, "acc1", "1699999999");
        sdk.login(app, role());
        sdk.createRole(app, role());
        sdk.pay(app, role());
        // Six rows: activation, the stored row, register, login, create-role and pay. An empty
        // table means each accepted row was deleted after sending.
        await(() -> server.opsLog.rows.size() == 6 && DbHelper.getInstance(app).queryAll().isEmpty());
        assertEquals(1, server.opsLog.rows("activation").size());
        assertEquals(2, server.opsLog.rows("login").size());
        String device = DeviceInfo.getDeviceId(app);
        // The signature is Crypto.encode over the app id, device id, the config's 7, account, role
        // id and login time, followed by the key, all joined with no separator.
        assertEquals(Crypto.encode("app1" + device + "7acc1r11700000000key1"), row("login", 1).get("signature"));
        assertEquals(Crypto.encode("app1" + device + "7acc11699999999key1"), row("register", 0).get("signature"));
        assertEquals("r1", row("create-role", 0).get("role_id"));
        // The entity's money 6 arrives as the string "6.0".
        assertEquals("6.0", row("pay", 0).get("money"));
        assertEquals("app1", row("pay", 0).get("app_id"));
        LogExecutor executor = LogExecutor.getInstance(app);
        // onDestroy ends the executor thread; join waits at most 5 s before the test checks that
        // it stopped.
        sdk.onDestroy(app);
        executor.join(5000);
        assertFalse(executor.isAlive());
    }

    @Test
    public void rowIsKeptAndRetriedUntilResult21StopsTheSender() throws Exception {
        // Result 0 keeps the row in the database for another attempt.
        server.opsLog.result = 0;
        GalreTixSDK.getInstance(app, config()).login(app, role());
        await(() -> server.opsLog.rows("login").size() == 1);
        // With result 21 the next attempt makes the sender stop: exactly two sends arrive, the
        // thread dies within 10 s and the row stays stored.
        server.opsLog.result = 21;
        LogExecutor executor = LogExecutor.getInstance(app);
        executor.join(10000);
        assertFalse(executor.isAlive());
        assertEquals(2, server.opsLog.rows("login").size());
        assertEquals(1, DbHelper.getInstance(app).queryAll().size());
    }

    private static JobParameters jobParameters(PersistableBundle extras) throws Exception {
        // Takes a public JobParameters constructor that has a PersistableBundle parameter; if
        // several do, the last one the loop sees wins.
        Constructor<?> c = null;
        for (Constructor<?> each : JobParameters.class.getConstructors()) {
            if (java.util.Arrays.asList(each.getParameterTypes()).contains(PersistableBundle.class)) {
                c = each;
            }
        }
        Class<?>[] types = c.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // Ints get 0, booleans false, the bundle slot the job's extras and every other
            // parameter null, so only the extras carry data into onStartJob.
            args[i] = types[i] == int.class ? (Object) 0 : types[i] == boolean.class ? (Object) false
                    : types[i] == PersistableBundle.class ? extras : null;
        }
        return (JobParameters) c.newInstance(args);
    }

    @Test
    public void logoutJobSendsAndFreshStartDeletesTheSentRow() throws Exception {
        GalreTixSDK sdk = GalreTixSDK.getInstance(app, config());
        sdk.login(app, role());
        sdk.onStop(app, role());
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // onStop scheduled the logout job; its extras hold the entity as a string array, with the
        // database id at index 22.
        PersistableBundle extras = scheduler.getAllPendingJobs().get(0).getExtras();
        String dbId = extras.getStringArray("entity")[22];
        OPSLogJobService service = Robolectric.setupService(OPSLogJobService.class);
        // true tells the scheduler the work goes on elsewhere; the await then waits until the
        // service reports the job finished.
        assertTrue(service.onStartJob(jobParameters(extras)));
        await(() -> shadowOf(service).getIsJobFinished());
        // The id of the sent logout row is remembered in LogoutPrefs, and the row stays in the
        // database until a fresh start.
        assertEquals(dbId, LogoutPrefs.get().getLogoutDbId());
        assertEquals("hero", row("logout", 0).get("role_name"));
        assertEquals(DeviceInfo.getNetworkType(app), row("logout", 0).get("network"));
        assertTrue(DbHelper.getInstance(app).exists(dbId));
        // a start while a submit runs has no work of its own and leaves that submit running
        ReflectionHelpers.setStaticField(OPSLogJobService.class, "isSubmitting", true);
        assertFalse(service.onStartJob(jobParameters(extras)));
        // The flag is still true, so the refused start did not mark the running submit as done.
        assertTrue((Boolean) ReflectionHelpers.getStaticField(OPSLogJobService.class, "isSubmitting"));
        // the host's own job survives the fresh start that cancels the logout job
        scheduler.schedule(new JobInfo.Builder(7, new ComponentName(app, OPSLogJobService.class)).build());
        sdk.onStart(app);
        // onStart deletes the remembered row and cancels only the logout job, leaving job 7 as the
        // single pending one.
        assertFalse(DbHelper.getInstance(app).exists(dbId));
        assertEquals(7, scheduler.getAllPendingJobs().get(0).getId());
        assertEquals(1, scheduler.getAllPendingJobs().size());
    }

    @Test
    public void restartWithin30sCancelsTheLogoutLaterKeepsIt() throws Exception {
        GalreTixSDK sdk = GalreTixSDK.getInstance(app, config());
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        sdk.login(app, role());
        // The login row is sent and deleted first, so the later table checks see only what stop
        // and restart add.
        await(() -> DbHelper.getInstance(app).queryAll().isEmpty());
        sdk.onStop(app, role());
        // A restart right after the stop cancels the pending logout job and stores nothing.
        sdk.onRestart(app);
        assertTrue(scheduler.getAllPendingJobs().isEmpty());
        assertTrue(DbHelper.getInstance(app).queryAll().isEmpty());

        sdk.onStop(app, role());
        // Moves the stop time 31 s back, past the 30 s window.
        ReflectionHelpers.setField(sdk, "lastStopTime", System.currentTimeMillis() / 1000 - 31);
        sdk.onRestart(app);
        // After that gap the logout job stays scheduled, an activation is sent and one row with
        // port_id 1 remains stored.
        assertEquals(1, scheduler.getAllPendingJobs().size());
        await(() -> server.opsLog.rows("activation").size() == 1 && DbHelper.getInstance(app).queryAll().size() == 1);
        assertEquals(1, DbHelper.getInstance(app).queryAll().get(0).port_id);
    }

    @Test
    public void belowApi21DestroySendsLogoutThroughService() throws Exception {
        GalreTixSDK sdk = GalreTixSDK.getInstance(app, config());
        sdk.login(app, role());
        // The SDK reads Build.VERSION.SDK_INT when called, so 19 sends these calls down the
        // below-21 path; the finally puts back 35 even when a call throws, so later code does not
        // run at API 19.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        try {
            sdk.onStop(app, role());
            sdk.onDestroy(app);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        // Below 21 the logout entity travels as a Serializable extra of a started service intent,
        // and its row stays in the database until the service sends it.
        Intent intent = shadowOf(app).getNextStartedService();
        long dbId = ((OPSLogEntity) intent.getSerializableExtra("entity")).db_id;
        assertTrue(DbHelper.getInstance(app).exists(String.valueOf(dbId)));
        // Runs the service with that intent; the row is deleted once the server accepts it.
        Robolectric.buildService(OPSLogService.class, intent).create().startCommand(0, 1);
        await(() -> !DbHelper.getInstance(app).exists(String.valueOf(dbId)));
        assertEquals("acc1", row("logout", 0).get("account_id"));
    }

    @Test
    public void adSdkReadsChannelFileAndSendsAdFields() throws Exception {
        File apk = File.createTempFile("app", ".apk");
        // Builds a zip whose META-INF/joy_channel.txt the SDK reads through the app's sourceDir.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/joy_channel.txt"));
            // Three cases: spaces are dropped, so "tou tiao" becomes "toutiao"; a line without "="
            // is skipped; and only the first "=" splits, so "adsdk_adid=ad=7" gives "ad=7".
            zip.write("adsdk_app_channel = tou tiao\nno value\nadsdk_adid=ad=7\n".getBytes("UTF-8"));
        }
        app.getApplicationInfo().sourceDir = apk.getPath();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JoyAdSDK ad = JoyAdSDK.getInstance(activity, config());
        assertEquals("toutiao", AppConstants.adChannel);
        assertEquals("ad=7", AppConstants.adId);
        OPSLogEntity role = role();
        role.last_logout_time = 1690000000;
        role.online = 5;
        ad.login(activity, role);
        ad.onlineStatistics(activity, role);
        await(() -> server.opsLog.rows.size() == 2);
        // The ad SDK sends the entity's last_logout_time and online values as strings.
        assertEquals("1690000000", row("login", 0).get("last_logout_time"));
        assertEquals("5", row("online", 0).get("online"));
    }

    @Test
    public void afsdkStartsOpsLogAndForwardsRoleData() throws Exception {
        ReflectionHelpers.setStaticField(SdkPresenter.class, "instance", null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AFConfig config = new AFConfig();
        config.setAppId("app9");
        config.setAppKey("key9");
        AFSDK.instance().onStart(activity); // a first launch: the start comes while init waits for permissions
        AFSDK.instance().init(activity, config, new InitCallback() {
            public void onSuccess() {
            }

            public void onError(String errorMsg) {
            }
        });
        // Role data arrives as a JSON string; its server_id 3 reaches the login row as the string
        // "3".
        AFSDK.instance().submitRoleData(activity, "{\"port_id\":2,\"account_id\":\"acc9\",\"role_id\":\"r9\",\"server_id\":3}");
        await(() -> server.opsLog.rows("login").size() == 1);
        assertEquals("app9", row("activation", 0).get("app_id"));
        assertEquals("3", row("login", 0).get("server_id"));
        AFSDK.instance().onStop(activity);
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // Index 15 of the logout job's entity array is the role id taken from the role data.
        assertEquals("r9", scheduler.getAllPendingJobs().get(0).getExtras().getStringArray("entity")[15]);
    }
}
