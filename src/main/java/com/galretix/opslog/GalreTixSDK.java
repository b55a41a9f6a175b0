/*
 * Records game events (activation, login, role creation, payment, registration and logout) and
 * queues them for upload. Each event becomes an entity tagged with a port_id, is inserted into
 * DbHelper to get its db_id, and is then handed to LogExecutor. The lifecycle methods share
 * lastStopTime, tempEntity, state and the restarted flag. onStop saves the role and, on API 21 and
 * above, schedules a delayed logout job; onRestart within 30 seconds cancels that job, and a later
 * onRestart sends a new activation; a fresh onStart deletes the rows listed in LogoutPrefs and
 * resubmits the rest. getInstance must run first, and onStop must come before the logout paths
 * that read tempEntity.
 */
package com.galretix.opslog;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;
import android.util.Log;

import com.galretix.constants.ApiPaths;
import com.galretix.constants.AppConstants;
import com.galretix.constants.OPSLogConfig;
import com.galretix.crypto.Crypto;
import com.galretix.db.DbHelper;
import com.galretix.model.OPSLogEntity;
import com.galretix.service.OPSLogJobService;
import com.galretix.service.OPSLogService;
import com.galretix.thread.LogExecutor;
import com.galretix.util.ApkChannelReader;
import com.galretix.util.DeviceInfo;
import com.galretix.util.LogoutPrefs;
import com.galretix.util.Logger;
import com.galretix.util.RequestParams;

import java.util.ArrayList;

/**
 * 对外提供JoyLogSDK时使用
 *
 */
public class GalreTixSDK {
	private String TAG = "GalreTixSDK";
	private static GalreTixSDK instance;
	/**
	 * Epoch seconds of the last onStop or onStopNoLogout. It stays 0 until then, so a restart
	 * before any stop counts as longer than 30 seconds.
	 */
	private long lastStopTime;
	private Logger logger = Logger.getInstance();
	/**
	 * login and pay set state to login. handleLogout copies it into lastState, and onRestart
	 * restores it from there when the app comes back within 30 seconds.
	 */
	private SDKState state = SDKState.original;
	private SDKState lastState = SDKState.original;
	private boolean payed = false;
	/**
	 * Set by onRestart and cleared by the next onStart, so that onStart skips its fresh-start work
	 * after a restart.
	 */
	private boolean restarted = false;

	/**
	 * Holds the role clone from the last onStop and is null before then. handleLogout, onRestart
	 * and onDestroy turn it into the logout record.
	 */
	private OPSLogEntity tempEntity;
	/**
	 * Holds what schedule returned; RESULT_FAILURE is logged as a failure.
	 */
	private int scheduleResult;
	/**
	 * The logout job's fixed id, so scheduling again replaces a pending logout job.
	 */
	private static final int LOGOUT_JOB_ID = 1;

	/**
	 * Filled only by scheduleJob or clearCachedIds, so onRestart can cancel a job only after one
	 * of those has run in this instance.
	 */
	private JobScheduler jobScheduler;

	private GalreTixSDK() {

	}

	/**
	 * 应用SDK配置
	 */
	private static void applyConfig(Context context, OPSLogConfig config) {
		// Writes process-wide statics that JoyAdSDK.applyConfig also writes, so whichever runs
		// last wins.
		AppConstants.channelName = config.getChannelName();
		AppConstants.appVersion = config.getAPPVersion();
		AppConstants.appId = config.getAppId();
		AppConstants.appKey = config.getAppKey();
		AppConstants.channelId = config.getChannelId();
		AppConstants.platformTag = config.getPlatformTag();
		AppConstants.sdkVersion = config.getSdkVersion();
		// 检查开发者是否设置了log标识
		if (ApkChannelReader.isSdkLogEnabled(context)) {
			OPSLogConfig.DEBUG = true;
		}
		// 是否设置了debug模式
		AppConstants.debugMode = config.isDebugMode();
		if (OPSLogConfig.isEnableAdSDK) {
			LogoutPrefs.get().setAdSdk(false);
		}
		ApiPaths.init();
	}

	/**
	 * On API 21 and above with a logged-in user, this tags tempEntity as a logout (port_id 1),
	 * stores it, stamps the logout time and schedules the job. Below 21 it only saves lastState,
	 * and onDestroy or onRestart reports the logout there instead. It clears payed but leaves
	 * state at login, so isLoggedIn can stay true.
	 */
	private void handleLogout(Context context, OPSLogEntity role) {
		logger.w(TAG, "call logout in logsdk");
		if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.LOLLIPOP) {
			if (isLoggedIn()) {
				lastState = state;
				payed = false;
				logger.w(TAG, "call GalreTixSDK logout, isLogin = true");
				// 构建数据(补/写入数据，并发送job)
				tempEntity.port_id = 1;
				long id = DbHelper.getInstance(context).insert(
						tempEntity);
				// db_id must be set before scheduleJob because buildJobExtras copies it into the
				// job.
				tempEntity.db_id = id;
				logger.w(TAG, "start JobService");
				LogoutPrefs.init(context).updateLogoutTime();
				scheduleJob(context, tempEntity);

			} else {
				logger.w(TAG, "call GalreTixSDK logout, isLogin = false");
			}

		} else {
			lastState = state;
		}

	}

	/**
	 * Activation is a new empty entity with port_id 0 and active_time in epoch seconds.
	 */
	private void sendActivation(Context context) {
		logger.w(TAG, "call activation in logsdk");
		OPSLogEntity role = new OPSLogEntity();
		role.active_time = System.currentTimeMillis() / 1000;
		role.port_id = 0;
		role.db_id = DbHelper.getInstance(context).insert(role);
		LogExecutor.getInstance(context.getApplicationContext()).submit(role);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void scheduleJob(Context context, OPSLogEntity tempEntity) {
		logger.w(TAG, "start JobService");
		try {
			jobScheduler = (JobScheduler) context
					.getSystemService(Context.JOB_SCHEDULER_SERVICE);
			JobInfo.Builder b = new JobInfo.Builder(LOGOUT_JOB_ID, new ComponentName(
					context.getPackageName(), OPSLogJobService.class.getName()));
			// The job runs 35 to 40 seconds after the stop. For a stop at t=100 it runs between
			// 135 and 140, and a restart at t=120 (20 seconds later, under 30) cancels it first.
			b.setMinimumLatency(35000);
			b.setOverrideDeadline(40000);
			b.setPersisted(true);
			b.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

			b.setExtras(buildJobExtras(context, tempEntity));
			JobInfo jobInfo = b.build();
			scheduleResult = jobScheduler.schedule(jobInfo);
			if (scheduleResult == JobScheduler.RESULT_FAILURE) {
				logger.w(TAG, "添加任务失败，jobId = " + scheduleResult);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private PersistableBundle buildJobExtras(Context context,
			OPSLogEntity tempEntity) {
		PersistableBundle pb = new PersistableBundle();
		// The signature covers these seven values in this order, so changing a field or the order
		// changes the sign.
		String sign = Crypto.encode(AppConstants.appId
				+ DeviceInfo.getDeviceId(context) + AppConstants.channelId
				+ tempEntity.account_id + tempEntity.role_id
				+ tempEntity.logout_time + AppConstants.appKey);
		// 登出事件提交所需的各项参数
		String[] jobExtras = new String[] {
				DeviceInfo.getBrandParam() + "," + DeviceInfo.getModelParam(), "android",
				DeviceInfo.getSystemVersion(), DeviceInfo.getAndroidId(context),
				DeviceInfo.getDeviceId(context), DeviceInfo.getNetworkType(context),
				AppConstants.platformTag, RequestParams.GROUP_ID_VALUE,
				String.valueOf(AppConstants.channelId),
				AppConstants.channelName, AppConstants.sdkVersion,
				AppConstants.appId, AppConstants.appVersion,
				String.valueOf(tempEntity.server_id), tempEntity.account_id,
				tempEntity.role_id, tempEntity.role_name,
				String.valueOf(tempEntity.create_time),
				String.valueOf(tempEntity.role_level),
				String.valueOf(tempEntity.logout_time),
				String.valueOf(tempEntity.online_time), sign,
				String.valueOf(tempEntity.db_id), ApiPaths.logoutPath,
				AppConstants.adExtra, AppConstants.adChannel,
				AppConstants.adSource, AppConstants.adId };
		// The values carry no keys, so readers depend on position. There are 28 entries, with sign
		// at index 21 and db_id at index 22, and inserting one shifts every later index.
		pb.putStringArray("entity", jobExtras);
		return pb;
	}

	/**
	 * Hands every row still in the database to the executor again.
	 */
	private void resubmitCached(Context context) {
		ArrayList<OPSLogEntity> cache = DbHelper.getInstance(
				context).queryAll();
		if (cache.size() != 0) {
			for (OPSLogEntity e : cache) {
				LogExecutor.getInstance(context.getApplicationContext()).submit(e);
			}
		}
	}

	/**
	 * A job added under 35 seconds ago has not reached its minimum latency, so it is cancelled
	 * here; for example, logout at 1000 and start at 1020 gives 20, so it is cancelled. Then each
	 * db id saved in LogoutPrefs is deleted and the list is cleared.
	 */
	private void clearCachedIds(Context context) {
		// 取消job
		if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.LOLLIPOP) {
			long addTime = LogoutPrefs.init(context).getLogoutTime();
			long endTime = System.currentTimeMillis() / 1000;
			if (endTime - addTime < 35) {
				logger.w(TAG, "job添加小于35秒，取消任务。");
				jobScheduler = (JobScheduler) context
						.getSystemService(Context.JOB_SCHEDULER_SERVICE);
				jobScheduler.cancel(LOGOUT_JOB_ID);
			}
		}
		String[] dbIds = LogoutPrefs.init(context).getLogoutDbIds();
		logger.w("123123", "SP中的数据"
				+ LogoutPrefs.init(context).getLogoutDbId());
		if (dbIds.length > 0) {
			for (String dbId : dbIds) {
				logger.w("123123", "删除SP中存的id,id = " + dbId);
				DbHelper.getInstance(context).delete(dbId);
			}
			LogoutPrefs.init(context).clearLogoutDbId();
		}
	}

	/**
	 * Activation is due only when more than 30 seconds have passed. A stop at 1000 gives true at
	 * 1031 and false at 1030. At exactly 30 seconds, onRestart neither cancels the job nor
	 * activates.
	 */
	private boolean shouldSubmitActivation() {
		boolean should = false;
		long now = System.currentTimeMillis() / 1000;

		if ((now - this.lastStopTime) > 30) {
			logger.w(TAG, "shouldSubmitActivation  return true");
			should = true;
		} else {
			logger.w(TAG, "shouldSubmitActivation  return false");
		}
		return should;
	}

	private boolean isLoggedIn() {
		return this.payed || state.ordinal() >= SDKState.login.ordinal();
	}

	/**
	 * Logs the name of the public method that called it, found by getMethodName.
	 */
	private void logCaller() {
		Log.w(TAG, "调用接口:" + getMethodName());
	}

	/**
	 * 得到OPSLog的实例对象。
	 */
	public static GalreTixSDK getInstance(Context paramContext,
			OPSLogConfig config) {
		// Only the first call builds the SDK and applies config; later calls ignore config until
		// dealExit clears instance.
		if (instance == null) {
			instance = new GalreTixSDK();
			// The executor is started here, before any event can be submitted.
			LogExecutor.getInstance(paramContext.getApplicationContext()).start();
			LogoutPrefs.init(paramContext);
			applyConfig(paramContext, config);
		}
		return instance;
	}

	/**
	 * 提交创建角色事件
	 */
	public void createRole(Context paramContext, OPSLogEntity role) {
		logger.w(TAG, "call createRole in logsdk");
		logCaller();
		// port_id codes used across the SDK: 0 activation, 1 logout, 2 login, 3 register, 4 create
		// role, 5 pay, 6 online statistics. The port_id and db_id writes go to the result of
		// clone().
		role = role.clone();
		role.port_id = 4;
		// The row is inserted before submitting so the queued entity carries its db_id.
		role.db_id = DbHelper.getInstance(paramContext).insert(role);
		LogExecutor.getInstance(paramContext.getApplicationContext()).submit(role);

	}

	/**
	 * Stops the executor, drops the singleton so the next getInstance rebuilds it, closes the
	 * database and resets state.
	 */
	public void dealExit(Context context) {
		LogExecutor.getInstance(context.getApplicationContext()).shutdown();
		instance = null;
		DbHelper.getInstance(context).close();
		state = SDKState.original;
	}

	/**
	 * 提交登录事件
	 */
	public void login(Context paramContext, OPSLogEntity role) {
		logger.w(TAG, "call login in logsdk");
		logCaller();
		state = SDKState.login;
		role = role.clone();
		role.port_id = 2;
		role.db_id = DbHelper.getInstance(paramContext).insert(role);
		LogExecutor.getInstance(paramContext.getApplicationContext()).submit(role);
	}

	/**
	 * 在OnDestroy时需要调用
	 */
	public void onDestroy(Context paramContext) {
		logger.w(TAG, "call GalreTixSDK onDestroy");
		logCaller();
		if (isLoggedIn()) {
			if (DeviceInfo.getSdkVersion() < Build.VERSION_CODES.LOLLIPOP) {
				payed = false;
				state = SDKState.original;
				tempEntity.port_id = 1;
				long id = DbHelper.getInstance(paramContext).insert(
						tempEntity);
				tempEntity.db_id = id;
				logger.w(TAG, "call  onDestroy,satart common service");
				Intent intent = new Intent(paramContext, OPSLogService.class);
				intent.putExtra("entity", tempEntity);
				paramContext.startService(intent);

			}
			dealExit(paramContext);

		} else {
			logger.w(TAG, "call GalreTixSDK onDestroy, isLogin = false");
			dealExit(paramContext);
		}
	}

	/**
	 * 在OnReStart时需要调用
	 */
	public void onRestart(Context paramContext) {
		// Refreshes the ad fields that buildJobExtras reads.
		JoyAdSDK.initAdConfig(paramContext);
		logger.w(TAG, "call GalreTixSDK onRestart");
		logCaller();
		this.restarted = true;
		logger.w(TAG, "getSDKVersion = " + DeviceInfo.getSdkVersion());
		if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.LOLLIPOP) {
			long now = System.currentTimeMillis() / 1000;
			// A return within 30 seconds means the pending logout did not count, so the job and
			// its database row are removed.
			if ((now - lastStopTime) < 30 && jobScheduler != null) {
				// 取消job
				logger.w(TAG, "cancel job");
				jobScheduler.cancel(LOGOUT_JOB_ID);
				if (tempEntity != null) {
					DbHelper.getInstance(paramContext).delete(
							String.valueOf(tempEntity.db_id));
				}
			}
		}

		if (shouldSubmitActivation()) {
			sendActivation(paramContext);
			// Below API 21 no job exists, so a logout from an absence over 30 seconds is stored
			// and submitted here.
			if (DeviceInfo.getSdkVersion() < Build.VERSION_CODES.LOLLIPOP && isLoggedIn()) {
				logger.w(TAG, "JoyUtil.getSDKVersion() < 21 && isLogin() step1");
				tempEntity.port_id = 1;
				logger.w(TAG, "JoyUtil.getSDKVersion() < 21 && isLogin() step2");
				long id = DbHelper.getInstance(paramContext).insert(tempEntity);
				logger.w(TAG, "JoyUtil.getSDKVersion() < 21 && isLogin() step3");
				tempEntity.db_id = id;
				logger.w(TAG, "JoyUtil.getSDKVersion() < 21 && isLogin() step4");
				LogExecutor.getInstance(paramContext.getApplicationContext()).submit(tempEntity);
				logger.w(TAG, "JoyUtil.getSDKVersion() < 21 && isLogin() step5");
			}
		} else {
			// A short absence restores the state saved in handleLogout.
			state = lastState;
		}
	}

	/**
	 * 在OnReStart时需要调用,如果是不统计登出的游戏,则使用此方法。
	 */
	public void onRestartNoLogout(Context paramContext) {
		// Unlike onRestart, this neither cancels a logout job nor restores state.
		JoyAdSDK.initAdConfig(paramContext);
		logger.w(TAG, "call GalreTixSDK onRestart");
		logCaller();
		this.restarted = true;
		if (shouldSubmitActivation()) {
			sendActivation(paramContext);
		}
	}

	/**
	 * 在OnStart时需要调用
	 */
	public void onStart(Context paramContext) {
		logger.w(TAG, "call GalreTixSDK onStart");
		logCaller();
		// The flag skips the fresh-start work only once. clearCachedIds runs before resubmitCached
		// so that the deleted rows are not resubmitted.
		if (this.restarted) {
			this.restarted = false;
		} else {
			// 删除屏蔽的提交id。
			clearCachedIds(paramContext);
			sendActivation(paramContext);
			resubmitCached(paramContext);
		}
	}

	/**
	 * 在OnStop时需要调用
	 */
	public void onStop(Context paramContext, OPSLogEntity role) {
		logger.w(TAG, "call GalreTixSDK onStop");
		logCaller();
		tempEntity = role.clone();
		// onRestart measures its 30-second windows from this stamp.
		lastStopTime = System.currentTimeMillis() / 1000;
		handleLogout(paramContext, tempEntity);
		logger.w(TAG, "call GalreTixSDK onStop,tempEntity = "
				+ tempEntity);
		// This stamp is what clearCachedIds compares against its 35-second limit.
		LogoutPrefs.init(paramContext).updateLogoutTime();
	}

	/**
	 * 在OnStop时需要调用
	 */
	public void onStopNoLogout(Context paramContext) {
		logger.w(TAG, "call GalreTixSDK onStop");
		logCaller();
		// Only the stop time is recorded; tempEntity and the logout job are left untouched.
		lastStopTime = System.currentTimeMillis() / 1000;
	}

	public void pay(Context context, OPSLogEntity role) {
		logger.w(TAG, "call pay in logsdk");
		logCaller();
		// Makes isLoggedIn true even without login; reset only by logout or destroy.
		payed = true;
		state = SDKState.login;
		Logger.getInstance().w(TAG, "修改state为 = login");
		role = role.clone();
		role.port_id = 5;
		// Payment is port_id 5.
		role.db_id = DbHelper.getInstance(context)
				.insert(role);
		LogExecutor.getInstance(context.getApplicationContext()).submit(
				role);
	}

	/**
	 * 提交注册事件，在注册完成后调用
	 * 
	 * @param success
	 *            - 注册是否成功
	 * @param accountId
	 *            - 账号id
	 * @param registrationTime
	 *            - 注册时间
	 */
	public void register(Context paramContext, boolean success,
			String accountId, String registrationTime) {
		logger.w(TAG, "call register in logsdk");
		logCaller();

		OPSLogEntity role = new OPSLogEntity();
		// Registration builds a new entity with port_id 3 and end_state 1 or 0.
		role.end_state = success ? 1 : 0;
		role.account_id = accountId;
		role.registration_time = registrationTime;
		role.port_id = 3;
		role.db_id = DbHelper.getInstance(paramContext).insert(role);
		LogExecutor.getInstance(paramContext.getApplicationContext()).submit(role);
	}

	/**
	 * 得到调用者在堆栈中的位置
	 */
	private String getMethodName() {
		StackTraceElement[] stackElements = Thread.currentThread()
				.getStackTrace();
		// Index 4 assumes a fixed chain of frames above the public method. Adding or removing a
		// wrapper such as logCaller changes which name is logged.
		return stackElements[4].getMethodName();
	}
}
