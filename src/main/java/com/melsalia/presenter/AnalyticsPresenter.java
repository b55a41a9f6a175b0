package com.melsalia.presenter;

import android.content.Context;

import com.galretix.constants.OPSLogConfig;
import com.galretix.model.OPSLogEntity;
import com.galretix.opslog.GalreTixSDK;
import com.melsalia.constants.AFConfig;
import com.melsalia.constants.SdkSettings;
import com.melsalia.utils.DeviceInfo;

import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * Feeds the ops log (GalreTixSDK): started from AFConfig at init, then given the lifecycle and the
 * role data. The lifecycle calls do nothing before init (init may still wait for permissions),
 * but a start that came before init reaches the ops log once init made it.
 */
public class AnalyticsPresenter {
	private GalreTixSDK opsLog;
	private boolean startPending;
	// 最近提交的角色数据，onStop用它上报登出
	private OPSLogEntity role = new OPSLogEntity();

	public void init(Context context, AFConfig config) {
		// Reads SdkSettings, so it runs after SdkSettings.initialize.
		opsLog = GalreTixSDK.getInstance(context, new OPSLogConfig(config.getAppId(), config.getAppKey(),
				config.getChannel(), SdkSettings.channelCode, SdkSettings.platformTag,
				DeviceInfo.getPackageVersion(context), AFConfig.getSdkVersion(), config.isDebug()));
		if (startPending) {
			onStart(context);
		}
	}

	public void onStart(Context context) {
		startPending = opsLog == null;
		if (opsLog != null) {
			opsLog.onStart(context);
		}
	}

	public void onRestart(Context context) {
		if (opsLog != null) {
			opsLog.onRestart(context);
		}
	}

	public void onStop(Context context) {
		if (opsLog != null) {
			role.logout_time = System.currentTimeMillis() / 1000;
			opsLog.onStop(context, role);
		}
	}

	public void onDestroy(Context context) {
		if (opsLog != null) {
			opsLog.onDestroy(context);
		}
	}

	/**
	 * port_id picks the event: 2 login, 3 register, 4 createRole, 5 pay; any entity becomes the
	 * role of the next logout report.
	 */
	public void submitRoleData(Context context, OPSLogEntity data) {
		role = data.clone();
		switch (data.port_id) {
		case 2:
			opsLog.login(context, data);
			break;
		case 3:
			opsLog.register(context, data.end_state == 1, data.account_id, data.registration_time);
			break;
		case 4:
			opsLog.createRole(context, data);
			break;
		case 5:
			opsLog.pay(context, data);
			break;
		}
	}

	/**
	 * The JSON keys are OPSLogEntity's field names.
	 */
	public void submitRoleData(Context context, String json) {
		OPSLogEntity data = new OPSLogEntity();
		try {
			JSONObject obj = new JSONObject(json);
			for (Field f : OPSLogEntity.class.getFields()) {
				String key = f.getName();
				if (!obj.has(key)) {
					continue;
				}
				if (f.getType() == int.class) {
					f.setInt(data, obj.getInt(key));
				} else if (f.getType() == long.class) {
					f.setLong(data, obj.getLong(key));
				} else if (f.getType() == double.class) {
					f.setDouble(data, obj.getDouble(key));
				} else {
					f.set(data, obj.getString(key));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		submitRoleData(context, data);
	}
}
