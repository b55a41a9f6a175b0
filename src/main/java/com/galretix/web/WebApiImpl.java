/*
 * Reports game events to the server. Each submit method joins app, device and event values into a
 * string and encodes it with Crypto as a signature. It then fills a form map through RequestParams
 * plus the event fields, sends it with HttpSender and reads the integer "result" from the JSON
 * reply. The class is a lazily created singleton. The Context it passes to DeviceInfo and
 * RequestParams is a static field set through setContext, so that call must come before any
 * submit. Any exception thrown inside a submit's try block goes to handleError, and the HttpResult
 * is returned anyway.
 */
package com.galretix.web;

import android.content.Context;

import com.galretix.constants.AppConstants;
import com.galretix.constants.ApiPaths;
import com.galretix.crypto.Crypto;
import com.galretix.model.HttpResult;
import com.galretix.model.OPSLogEntity;
import com.galretix.opslog.http.HttpSender;
import com.galretix.util.DeviceInfo;
import com.galretix.util.LogoutPrefs;
import com.galretix.util.Logger;
import com.galretix.util.RequestParams;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.UnknownHostException;
import java.util.HashMap;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONException;
import org.json.JSONObject;

public class WebApiImpl implements WebApi
{
	

	private String TAG = "JoyWebApiImpl";
	/**
	 * These form keys are used only by submitLogoutFields; the other methods write their keys as
	 * literals.
	 */
	private static final String DEVICE_MODEL_KEY = "device_model";
	private static final String OS_NAME_KEY = "os_name";
	private static final String OS_VER_KEY = "os_ver";
	private static final String MAC_ADDR_KEY = "mac_addr";
	private static final String UDID_KEY = "udid";
	private static final String NETWORK = "network";
	private static final String PLATFORM_TAG_KEY = "platform_tag";
	private static final String GROUP_ID = "group_id";
	private static final String CHANNEL_ID_KEY = "channel_id";
	private static final String CHANNEL_NAME_KEY = "channel_name";
	private static final String SDK_VER_KEY = "sdk_ver";
	private static final String APP_ID = "app_id";
	private static final String APP_VER_KEY = "app_ver";
	private Logger logger = Logger.getInstance();
	/**
	 * The field is static, so one Context is shared by every caller and the last setContext call
	 * wins. It stays null until that call.
	 */
	private static Context context;
	
	private WebApiImpl() {}
	
	/**
	 * Only the six listed exception types mark the result with RESULT_STOP_SUBMIT_ERROR. Any other
	 * exception, such as a NullPointerException or an out-of-range index, leaves the result as the
	 * caller's new HttpResult had it. Every exception's stack trace is printed.
	 */
	public static void handleError(HttpResult result,Exception e) {
		if(e instanceof UnknownHostException || e instanceof SSLPeerUnverifiedException || e instanceof JSONException
				|| e instanceof FileNotFoundException || e instanceof ProtocolException || e instanceof ConnectException) {
			// 网络错误
			result.setResult(HttpResult.RESULT_STOP_SUBMIT_ERROR);
		}
		e.printStackTrace();
	}
	
	private static WebApiImpl instance;
	
	public static WebApiImpl getInstance() {
		if (instance == null) {
			instance = new WebApiImpl();
		}
		return instance;
	}

	@Override
	public HttpResult submitRegister(boolean isRegister , String accountId, String registerTime) {
		logger.w(TAG,"call submit register");
		HttpResult result = new HttpResult();
		try
		{
			// true becomes "1" and false becomes "0", sent under end_state.
			String isRegisterStr = isRegister ? "1" : "0";
			//拼接基本的验证字符串
			String baseStr = new StringBuilder()
				.append(AppConstants.appId)
				.append(DeviceInfo.getDeviceId(context))
				.append(AppConstants.channelId)
				.append(accountId)
				.append(registerTime)
				.append(AppConstants.appKey).toString();
			// The pieces are joined in a fixed order with no separators. For example, appId "A",
			// device "D", channel "C", account "u1", time "100" and key "K" give "ADCu1100K".
			// Changing the order or any piece changes the signature.
			String signature = Crypto.encode(baseStr);
			HashMap<String, String> tmpMap = new HashMap<String, String>();
			// Keys put after this call replace any entry of the same name that it added.
			RequestParams.fillRequestHeaders(tmpMap,context);
			tmpMap.put("end_state", isRegisterStr);
			tmpMap.put("account_id", accountId);
			tmpMap.put("registration_time", registerTime);
			tmpMap.put("signature", signature);
			String tmp = new HttpSender().send(ApiPaths.REGISTER_URL, tmpMap);
			// A reply body that is not JSON throws JSONException, which handleError turns into
			// RESULT_STOP_SUBMIT_ERROR. A missing or non-numeric "result" gives 0 through optInt.
			JSONObject json = new JSONObject(tmp);
			result.setResult(json.optInt("result"));
		}
		catch ( Exception e )
		{
			handleError(result,e);
		}
		return result;
	}
	
	/**
	 * Sends a logout record held as a flat array. Indexes 0 to 21 map to form keys in the order
	 * below, and index 23 is the target URL, so the array needs at least 24 entries. A shorter
	 * array throws ArrayIndexOutOfBoundsException, which handleError does not map to a result
	 * code. The signature is taken ready-made from index 21 and RequestParams is not used, so
	 * every value comes from the array.
	 */
	public HttpResult submitLogoutFields(String [] fields) {
		HttpResult result = new HttpResult();
		try
		{
			HashMap<String, String> tmpMap = new HashMap<String, String>();
			tmpMap.put(DEVICE_MODEL_KEY, fields[0]);
			tmpMap.put(OS_NAME_KEY, fields[1]);
			tmpMap.put(OS_VER_KEY, fields[2]);
			tmpMap.put(MAC_ADDR_KEY, fields[3]);
			tmpMap.put(UDID_KEY, fields[4]);
			tmpMap.put(NETWORK, fields[5]);
			tmpMap.put(PLATFORM_TAG_KEY, fields[6]);
			tmpMap.put(GROUP_ID, fields[7]);
			tmpMap.put(CHANNEL_ID_KEY, fields[8]);
			tmpMap.put(CHANNEL_NAME_KEY, fields[9]);
			tmpMap.put(SDK_VER_KEY, fields[10]);
			tmpMap.put(APP_ID, fields[11]);
			tmpMap.put(APP_VER_KEY, fields[12]);
			tmpMap.put("server_id", fields[13]);
			tmpMap.put("account_id", fields[14]);
			tmpMap.put("role_id", fields[15]);
			tmpMap.put("role_name", fields[16]);
			tmpMap.put("create_time", fields[17]);
			tmpMap.put("role_level", fields[18]);
			tmpMap.put("logout_time",fields[19]);
			tmpMap.put("online_time",fields[20]);
			tmpMap.put("signature",fields[21]);
			String tmp = new HttpSender().send(fields[23], tmpMap);
			JSONObject json = new JSONObject(tmp);
			result.setResult(json.optInt("result"));
		}
		catch ( Exception e )
		{
			handleError(result,e);
		}
		return result;
	}	
	
	
	

	@Override
	public HttpResult submitActivation(OPSLogEntity logEntity)
	{
		logger.w(TAG,"call submit activation");
		HttpResult result = new HttpResult();
		try
		{
			// The time is converted once, so the signature and the active_time field carry the
			// same text. A null logEntity throws here and ends in handleError without a result
			// code.
			String activeTime = String.valueOf(logEntity.active_time);
			String baseStr = new StringBuilder()
			.append(AppConstants.appId)
			.append(DeviceInfo.getDeviceId(context))
			.append(AppConstants.channelId)
			.append(activeTime)
			.append(AppConstants.appKey).toString();
			String signature = Crypto.encode(baseStr);
			HashMap<String, String> tmpMap = new HashMap<String, String>();
			RequestParams.fillRequestHeaders(tmpMap,context);
			tmpMap.put("active_time", activeTime);
			tmpMap.put("signature", signature);
			String tmp = new HttpSender().send(ApiPaths.ACTIVATION_URL, tmpMap);
			JSONObject json = new JSONObject(tmp);
			result.setResult(json.optInt("result"));
		}
		catch ( Exception e )
		{
			handleError(result,e);
		}
		return result;
	}

	@Override
	public HttpResult submitCreateRole(OPSLogEntity logEntity)
	{
		logger.w(TAG,"call submit createRole");
		HttpResult result = new HttpResult();
		try
		{
			// Only account_id and role_id are signed. server_id, role_name and create_time travel
			// in the form without being part of the signature.
			String baseStr = new StringBuilder()
			.append(AppConstants.appId)
			.append(DeviceInfo.getDeviceId(context))
			.append(AppConstants.channelId)
			.append(logEntity.account_id)
			.append(logEntity.role_id)
			.append(AppConstants.appKey).toString();
			String signature = Crypto.encode(baseStr);
			HashMap<String, String> tmpMap = new HashMap<String, String>();
			RequestParams.fillRequestHeaders(tmpMap,context);
			tmpMap.put("server_id", String.valueOf(logEntity.server_id));
			tmpMap.put("account_id", logEntity.account_id);
			tmpMap.put("role_id", logEntity.role_id);
			tmpMap.put("role_name", logEntity.role_name);
			tmpMap.put("create_time", String.valueOf(logEntity.create_time));
			tmpMap.put("signature", signature);
			String tmp = new HttpSender().send(ApiPaths.CREATE_ROLE_URL, tmpMap);
			JSONObject json = new JSONObject(tmp);
			result.setResult(json.optInt("result"));
		}
		catch ( Exception e )
		{
			handleError(result,e);
		}
		return result;
	}

	@Override
	public HttpResult submitLogin(OPSLogEntity logEntity)
	{
		// logEntity must not be null. toString runs before the try, so a null would escape as a
		// NullPointerException instead of reaching handleError.
		logger.w(TAG,"call submit login ,role = " + logEntity.toString());
		HttpResult result = new HttpResult();
		try
		{
			// login_time is appended here and also sent through String.valueOf; both produce the
			// same text, so the signed and sent values match.
			String baseStr = new StringBuilder()
			.append(AppConstants.appId)
			.append(DeviceInfo.getDeviceId(context))
			.append(AppConstants.channelId)
			.append(logEntity.account_id)
			.append(logEntity.role_id)
			.append(logEntity.login_time)
			.append(AppConstants.appKey).toString();
			String signature = Crypto.encode(baseStr);
			HashMap<String, String> tmpMap = new HashMap<String, String>();
			RequestParams.fillRequestHeaders(tmpMap,context);
			tmpMap.put("server_id", String.valueOf(logEntity.server_id));
			tmpMap.put("account_id", logEntity.account_id);
			tmpMap.put("role_id", logEntity.role_id);
			tmpMap.put("role_name", logEntity.role_name);
			tmpMap.put("create_time", String.valueOf(logEntity.create_time));
			tmpMap.put("role_level", String.valueOf(logEntity.role_level));
			tmpMap.put("login_time", String.valueOf(logEntity.login_time));
			tmpMap.put("signature", signature);
			
			// last_logout_time is added only when the LogoutPrefs ad flag is true.
			// LogoutPrefs.init must have run first, because its prefs is null before that and the
			// resulting exception would end the submit in handleError.
			if(LogoutPrefs.get().isAdSdk()) {
				tmpMap.put("last_logout_time", String.valueOf(logEntity.last_logout_time));
			}
			String tmp = new HttpSender().send(ApiPaths.LOGIN_URL, tmpMap);
			JSONObject json = new JSONObject(tmp);
			result.setResult(json.optInt("result"));
		}
		catch ( Exception e )
		{
			handleError(result,e);
		}
		return result;
	}

	@Override
	public HttpResult submitLogout(OPSLogEntity logEntity)
	{
		// As in submitLogin, a null logEntity escapes from this log call before the try.
		logger.w(TAG,"call submit logout,role = " + logEntity.toString());
		HttpResult result = new HttpResult();
		try
		{
			// The signature covers account, role and logout_time. online_time, role_level and the
			// other fields are sent unsigned.
			String baseStr = new StringBuilder()
			.append(AppConstants.appId)
			.append(DeviceInfo.getDeviceId(context))
			.append(AppConstants.channelId)
			.append(logEntity.account_id)
			.append(logEntity.role_id)
			.append(logEntity.logout_time)
			.append(AppConstants.appKey).toString();
			String signature = Crypto.encode(baseStr);
			HashMap<String, String> tmpMap = new HashMap<String, String>();
			RequestParams.fillRequestHeaders(tmpMap,context);
			tmpMap.put("server_id", String.valueOf(logEntity.server_id));
			tmpMap.put("account_id", logEntity.account_id);
			tmpMap.put("role_id", logEntity.role_id);
			tmpMap.put("role_name", logEntity.role_name);
			tmpMap.put("create_time", String.valueOf(logEntity.create_time));
			tmpMap.put("role_level", String.valueOf(logEntity.role_level));
			tmpMap.put("logout_time", String.valueOf(logEntity.logout_time));
			tmpMap.put("online_time", String.valueOf(logEntity.online_time));
			tmpMap.put("signature", signature);
			String tmp = new HttpSender().send(ApiPaths.LOGOUT_URL, tmpMap);
			JSONObject json = new JSONObject(tmp);
			result.setResult(json.optInt("result"));
		}
		catch ( Exception e )
		{
			handleError(result,e);
		}
		return result;
	}

	@Override
	public HttpResult submitPay(OPSLogEntity logEntity)
	{
		logger.w(TAG,"call submit pay");
		HttpResult result = new HttpResult();
		try
		{
			// Of the payment fields, only account_id, role_id and money enter the signature.
			// order_id, the game coin amounts, pay time and state are sent outside it.
			String baseStr = new StringBuilder()
			.append(AppConstants.appId)
			.append(DeviceInfo.getDeviceId(context))
			.append(AppConstants.channelId)
			.append(logEntity.account_id)
			.append(logEntity.role_id)
			.append(logEntity.money)
			.append(AppConstants.appKey).toString();
			String signature = Crypto.encode(baseStr);
			HashMap<String, String> tmpMap = new HashMap<String, String>();
			RequestParams.fillRequestHeaders(tmpMap,context);
			tmpMap.put("server_id", String.valueOf(logEntity.server_id));
			tmpMap.put("account_id", logEntity.account_id);
			tmpMap.put("role_id", logEntity.role_id);
			tmpMap.put("role_name", logEntity.role_name);
			tmpMap.put("role_level", String.valueOf(logEntity.role_level));
			tmpMap.put("pay_channel", logEntity.pay_channel);
			tmpMap.put("game_coin", String.valueOf(logEntity.game_coin));
			tmpMap.put("free_game_coin", String.valueOf(logEntity.free_game_coin));
			tmpMap.put("money", String.valueOf(logEntity.money));
			tmpMap.put("pay_time", String.valueOf(logEntity.pay_time));
			tmpMap.put("pay_method", logEntity.pay_method);
			tmpMap.put("order_id", logEntity.order_id);
			tmpMap.put("create_time", String.valueOf(logEntity.create_time));
			tmpMap.put("state", String.valueOf(logEntity.state));
			tmpMap.put("signature", signature);
			String tmp = new HttpSender().send(ApiPaths.PAY_URL, tmpMap);
			JSONObject json = new JSONObject(tmp);
			result.setResult(json.optInt("result"));
		}
		catch ( Exception e )
		{
			handleError(result,e);
		}
		return result;
	}
	

	
	/**
	 * This method is not part of WebApi, so it is reachable only through WebApiImpl itself.
	 */
	public HttpResult submitOnlineStatistics(OPSLogEntity logEntity)
	{
		logger.w(TAG,"call submit onlineStatistics");
		HttpResult result = new HttpResult();
		try
		{
			// Unlike the other submits, the device piece here comes from AppConstants.deviceId
			// instead of DeviceInfo.getDeviceId(context), and the channel id is not included. Only
			// online is signed from the entity.
			String baseStr = new StringBuilder()
			.append(AppConstants.appId)
			.append(AppConstants.deviceId)
			.append("2")  //固定为2
			.append(logEntity.online)
			.append(AppConstants.appKey).toString();
			String signature = Crypto.encode(baseStr);
			HashMap<String, String> tmpMap = new HashMap<String, String>();
			RequestParams.fillRequestHeaders(tmpMap,context);
			tmpMap.put("server_id", String.valueOf(logEntity.server_id));
			tmpMap.put("online", String.valueOf(logEntity.online));
			tmpMap.put("online_time", String.valueOf(logEntity.online_time));
			tmpMap.put("ip_online_num", logEntity.ip_online_num);
			tmpMap.put("signature", signature);
			String tmp = new HttpSender().send(ApiPaths.ONLINE_STATISTICS_URL, tmpMap);
			JSONObject json = new JSONObject(tmp);
			result.setResult(json.optInt("result"));
		}
		catch ( Exception e )
		{
			handleError(result,e);
		}
		return result;
	}

	public void setContext(Context ctx)
	{
		context = ctx;
	}

}
