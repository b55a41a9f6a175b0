/*
 * Sends account, captcha, password and payment-order requests to server endpoints and turns each
 * reply into an HttpResult. Most public calls build a parameter map, often signed by
 * CryptoUtils.encode over the joined field values ending in the app key. They send it with a new
 * HttpClient, read the JSON reply through parseResponse, and on success may attach an account
 * entity or order identifiers. Exceptions go to handleError, which records a network event and
 * maps the exception type to a result code and message; submitTrack only prints them. For orders,
 * buildOrderParams stamps requestTimestamp and signOrderParams reads it back, so the two must run
 * in that order.
 */
package com.melsalia.web;

import android.os.Build;

import com.melsalia.constants.AFConfig;
import com.melsalia.constants.SdkSettings;
import com.melsalia.constants.UrlBuilder;
import com.melsalia.model.AFAccountEntity;
import com.melsalia.model.AFPayInfo;
import com.melsalia.model.AFTrackEntity;
import com.melsalia.model.HttpResult;
import com.melsalia.model.UserSession;
import com.melsalia.presenter.TrackPresenter;
import com.melsalia.utils.DeviceUtils;
import com.melsalia.utils.crypto.CryptoUtils;
import com.melsalia.utils.http.HttpClient;
import com.melsalia.utils.http.HttpConfig;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.HashMap;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与服务器交互客户端
 *
 */
public class AccountWebClient implements IWebClient {
	/**
	 * Eagerly created shared instance handed out by getInstance; callers do not construct their
	 * own.
	 */
	private static AccountWebClient instance = new AccountWebClient();
	/**
	 * Time in milliseconds of the latest order build. Both extension builders write it as "rand",
	 * so the sdkExtension sent and the one signed carry the same value as long as nothing rebuilds
	 * params in between.
	 */
	private long requestTimestamp = 0l;

	/**
	 * Builds the fields every payment order shares, drawn from the user session, role info, SDK
	 * settings and the pay info. Channel-specific builders add payChannel and, for Alipay,
	 * notifyUrl afterwards. usingSdkConfig picks the full or basic sdkExtension; the same flag
	 * must be passed to signOrderParams or the signed extension will differ from the sent one.
	 */
	private HashMap buildOrderParams(AFPayInfo payInfo, String imei,
									 String mac, boolean usingSdkConfig) {
		HashMap params = new HashMap();
		params.put("action", "getOrderID");
		params.put("userID", UserSession.getInstance().getCurrentUserId());
		params.put("username", UserSession.getInstance().currentUsername);
		params.put("appID", SdkSettings.appId);
		params.put("roleID", UserSession.getInstance().getRoleInfo().getRoleId());
		params.put("roleLevel", String.valueOf(UserSession.getInstance()
				.getRoleInfo().getRoleLevel()));
		params.put("serverID", UserSession.getInstance().getRoleInfo().getServerId());
		params.put("serverName", UserSession.getInstance().getRoleInfo().getServerName());
		params.put("accessToken", UserSession.getInstance().getCurrentToken());
		params.put("roleName", UserSession.getInstance().getRoleInfo().getRoleName());
		// Price is sent scaled by 100 as a float string, e.g. price 6.0 gives "600.0". The
		// signature appends the same float product, so both sides see "600.0".
		params.put("money", String.valueOf(payInfo.getPrice() * 100.0F));
		params.put("coin", String.valueOf(payInfo.getCoin()));
		params.put("currency", "RMB");
		params.put("productID", payInfo.getProductId());
		params.put("productName", payInfo.getProductName());
		params.put("productDesc", payInfo.getProductDesc());
		params.put("sdkVersion", AFConfig.SDK_VERSION);
		params.put("device", Build.MODEL);
		params.put("osVersion", Build.VERSION.RELEASE);
		params.put("imei", imei);
		params.put("mac", mac);

		// Must be set before the extension is built here and before signOrderParams rebuilds it,
		// since both read this field.
		requestTimestamp = Calendar.getInstance().getTimeInMillis();
		if (usingSdkConfig)
			params.put("sdkExtension", buildSdkExtensionFull());
		else
			params.put("sdkExtension", buildSdkExtensionBasic());

		params.put("packageVersion", SdkSettings.deviceInfo);
		params.put("extension", payInfo.getExtInfo());
		params.put("cpOrderID", payInfo.getCpOrderId());
		return params;
	}

	/**
	 * Adds signType, signature and payIP to an already built map. The signed string concatenates,
	 * with no separators, user id, app id, role id, server id, channel, scaled price, product id,
	 * SDK version, device info, token, sdkExtension and finally the app key. The server can only
	 * match it if every value equals what buildOrderParams put in the map.
	 */
	private void signOrderParams(AFPayInfo payInfo, String payChannel,
								 HashMap params, boolean usingSdkConfig) {
		String sdkExtension;
		if (usingSdkConfig) {
			// Rebuilt rather than read from params; it matches only because requestTimestamp has
			// not changed since buildOrderParams.
			sdkExtension = buildSdkExtensionFull();
		} else {
			sdkExtension = buildSdkExtensionBasic();
		}

		StringBuilder sign = new StringBuilder();
		sign.append(UserSession.getInstance().getCurrentUserId())
				.append(SdkSettings.appId)
				.append(UserSession.getInstance().getRoleInfo().getRoleId())
				.append(UserSession.getInstance().getRoleInfo().getServerId())
				.append(payChannel).append(payInfo.getPrice() * 100.0F)
				.append(payInfo.getProductId()).append(AFConfig.SDK_VERSION)
				.append(SdkSettings.deviceInfo)
				.append(UserSession.getInstance().getCurrentToken())
				.append(sdkExtension).append(SdkSettings.appKey);

		String signature = CryptoUtils.encode(sign.toString());
		params.put("signType", "MD5");
		params.put("signature", signature);
		params.put("payIP", DeviceUtils.getPayIp());
	}

	public static AccountWebClient getInstance() {
		return instance;
	}

	/**
	 * Shared failure path for every request method except submitTrack. It logs a network event for
	 * the request URL, then overwrites result and message according to the exception class. The
	 * first matching instanceof wins, so subclass order matters. Timeouts and unmatched exceptions
	 * both get result 3, and unmatched ones also carry the exception class name in the message.
	 */
	public static void handleError(HttpResult result, Exception el) {
		TrackPresenter.getInstance().recordNetworkEvent(
				4, result.getUrl(), el,
				HttpConfig.getRequestInfo(result.getUrl()), result.getUrl());

		if (el instanceof SocketTimeoutException) {
			result.setResult(3);
			result.setMessage("\u8fde\u63a5\u8d85\u65f6");
		} else if (el instanceof UnknownHostException) {
			result.setResult(HttpResult.RESULT_NET_ERROR);
			result.setMessage("\u7f51\u7edc\u5f02\u5e38");
		} else if (el instanceof ConnectException) {
			result.setResult(HttpResult.RESULT_NET_ERROR);
			result.setMessage("\u7f51\u7edc\u5f02\u5e38");
		} else if (el instanceof SSLPeerUnverifiedException) {
			result.setResult(HttpResult.RESULT_NET_ERROR);
			result.setMessage("\u8bbf\u95ee\u51fa\u9519\uff0c\u8bf7\u6b63\u786e\u8bbe\u7f6e\u672c\u673a\u7cfb\u7edf\u65e5\u671f\u65f6\u95f4\u540e\u91cd\u8bd5\uff01");
		} else if (el instanceof JSONException) {
			result.setResult(HttpResult.RESULT_JSON_ERROR);
			result.setMessage("\u670d\u52a1\u5668\u8fd4\u56dejson\u5f02\u5e38");
		} else if (el instanceof FileNotFoundException) {
			result.setResult(6);
			result.setMessage("\u7cfb\u7edf\u5f02\u5e386");
		} else if (el instanceof ProtocolException) {
			result.setResult(7);
			result.setMessage("\u7cfb\u7edf\u5f02\u5e387");
		} else {
			result.setResult(3);
			result.setMessage("\u672a\u77e5\u5f02\u5e38"
					+ "\n" + el.getClass().getName());
		}
		el.printStackTrace();
	}

	/**
	 * Extension JSON for the WeChat path: the timestamp plus platform code, game name and package
	 * name. A JSONException on a put is only printed, so the returned string may hold fewer keys.
	 */
	private String buildSdkExtensionFull() {

		JSONObject object = new JSONObject();

		try {
			object.put("rand", requestTimestamp);
			object.put("device_info", UrlBuilder.platformCode);
			object.put("mch_app_name", SdkSettings.gameName);
			object.put("mch_app_id", SdkSettings.packageName);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object.toString();
	}

	/**
	 * Extension JSON for the Alipay and UnionPay paths, holding only the timestamp as "rand".
	 */
	private String buildSdkExtensionBasic() {
		JSONObject object = new JSONObject();

		try {
			object.put("rand", requestTimestamp);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object.toString();
	}

	/**
	 * Alipay order: shared fields with the basic extension, then payChannel and the Alipay
	 * callback URL. notifyUrl is not part of the signed string.
	 */
	private HashMap buildAlipayOrderParams(AFPayInfo payInfo, String imei,
			String mac, String payChannel) {
		HashMap params = buildOrderParams(payInfo, imei, mac, false);
		params.put("payChannel", payChannel);
		params.put("notifyUrl", UrlBuilder.alipayCallbackUrl);
		signOrderParams(payInfo, payChannel, params, false);

		return params;
	}

	/**
	 * UnionPay order: like Alipay but without notifyUrl.
	 */
	private HashMap buildUnionPayOrderParams(AFPayInfo payInfo, String imei,
			String mac, String payChannel) {
		HashMap params = buildOrderParams(payInfo, imei, mac, false);
		params.put("payChannel", payChannel);
		signOrderParams(payInfo, payChannel, params, false);

		return params;
	}

	/**
	 * WeChat order: the only path that uses the full extension, passing true to both the builder
	 * and the signer.
	 */
	private HashMap buildWechatOrderParams(AFPayInfo payInfo, String imei,
			String mac, String payChannel) {
		HashMap params = buildOrderParams(payInfo, imei, mac, true);
		params.put("payChannel", payChannel);
		signOrderParams(payInfo, payChannel, params, true);

		return params;
	}

	/**
	 * Order-status requests carry only the id and a nested hash. With orderId "A1" and action
	 * "_query", sign is encode(encode("A1") + "_query"); no app key is included.
	 */
	private HashMap buildOrderQueryParams(String orderId, String action) {
		HashMap params = new HashMap();
		String sign = CryptoUtils.encode(CryptoUtils.encode(orderId) + action);
		params.put("orderID", orderId);
		params.put("sign", sign);

		return params;
	}

	/**
	 * Queries a web Alipay order; differs from queryOrder only in URL and the "_aliWeb" action
	 * mixed into the sign.
	 */
	public HttpResult queryAliWebOrder(String orderId) {
		HttpResult result = new HttpResult(UrlBuilder.aliwebOrderQueryUrl);

		try {
			HttpClient hc = new HttpClient();
			String ret = hc.request(result.getUrl(),
					buildOrderQueryParams(orderId, "_aliWeb"));

			JSONObject jsonObject = new JSONObject(ret);
			parseResponse(result, jsonObject);
		} catch (Exception el) {
			handleError(result, el);
		}

		return result;
	}

	public HttpResult queryOrder(String orderId) {
		HttpResult result = new HttpResult(UrlBuilder.queryOrderUrl);

		try {
			HttpClient hc = new HttpClient();
			String ret = hc.request(result.getUrl(),
					buildOrderQueryParams(orderId, "_query"));

			JSONObject jsonObject = new JSONObject(ret);
			parseResponse(result, jsonObject);
		} catch (Exception el) {
			handleError(result, el);
		}

		return result;
	}

	/**
	 * Requests a registration captcha; signature is encode(appId + username + appKey).
	 */
	public HttpResult sendRegisterCaptcha(String username) {
		HttpResult result = new HttpResult(UrlBuilder.captchaRegisterUrl);

		try {
			String signSource = SdkSettings.appId + username + SdkSettings.appKey;
			String sign = CryptoUtils.encode(signSource);
			HashMap parm = new HashMap();
			parm.put("appId", SdkSettings.appId);
			parm.put("username", username);
			parm.put("signature", sign);

			HttpClient hc = new HttpClient();
			String ret = hc.request(result.getUrl(), parm);

			JSONObject jsonObject = new JSONObject(ret);
			parseResponse(result, jsonObject);
		} catch (Exception el) {
			handleError(result, el);
		}

		return result;
	}

	/**
	 * Same request and signature as sendRegisterCaptcha, sent to the forgot-password captcha URL
	 * instead.
	 */
	public HttpResult sendResetCaptcha(String username) {
		HttpResult result = new HttpResult(UrlBuilder.captchaForgotPwdUrl);

		try {
			String signSource = SdkSettings.appId + username + SdkSettings.appKey;
			String sign = CryptoUtils.encode(signSource);
			HashMap parm = new HashMap();
			parm.put("appId", SdkSettings.appId);
			parm.put("username", username);
			parm.put("signature", sign);

			HttpClient hc = new HttpClient();
			String ret = hc.request(result.getUrl(), parm);

			JSONObject jsonObject = new JSONObject(ret);
			parseResponse(result, jsonObject);
		} catch (Exception el) {
			handleError(result, el);
		}

		return result;
	}

	/**
	 * Logs in a guest by device guid. The signature covers appId, guid, channel and appKey in that
	 * order, and the channel is sent as its string form. On RESULT_OK the "data" object becomes an
	 * AFAccountEntity; a missing "data" throws and ends in handleError as a JSON error.
	 */
	@Override
	public HttpResult loginVisitor(String guid) {
		HttpResult result = new HttpResult(UrlBuilder.visitorLoginUrl);

		try {
			String signSource = SdkSettings.appId + guid + SdkSettings.channel + SdkSettings.appKey;
			String sign = CryptoUtils.encode(signSource);
			HashMap parm = new HashMap();
			parm.put("appId", SdkSettings.appId);
			parm.put("guid", guid);
			parm.put("channel", String.valueOf(SdkSettings.channel));
			parm.put("signature", sign);

			HttpClient hc = new HttpClient();
			String ret = hc.request(result.getUrl(), parm);

			JSONObject jsonObject = new JSONObject(ret);
			parseResponse(result, jsonObject);

			if (result.getResult() == HttpResult.RESULT_OK) {
				AFAccountEntity entity = AFAccountEntity
						.getEntityFromJson(jsonObject.getJSONObject("data"));
				result.setObj(entity);
			}

		} catch (Exception el) {
			handleError(result, el);
		}

		return result;
	}

	@Override
	public HttpResult registerAccount(String username, String password, String captcha) {
		// Lowercased once and used in both the signature and the username param so they agree.
		String lowerUsername = username.toLowerCase();
		HttpResult result = new HttpResult(UrlBuilder.registerPhoneUrl);

		try {
			// The password is encoded before it enters the signed string, and the same encoded
			// form is sent as password and password_repeat.
			String signSource = SdkSettings.appId + lowerUsername
					+ CryptoUtils.encode(password) + SdkSettings.channel
					+ captcha + SdkSettings.appKey;
			String sign = CryptoUtils.encode(signSource);
			HashMap parm = new HashMap();
			parm.put("appId", SdkSettings.appId);
			parm.put("username", lowerUsername);
			parm.put("password", CryptoUtils.encode(password));
			parm.put("password_repeat", CryptoUtils.encode(password));
			parm.put("captcha", captcha);
			parm.put("channel", String.valueOf(SdkSettings.channel));
			parm.put("signature", sign);

			HttpClient hc = new HttpClient();
			String ret = hc.request(result.getUrl(), parm);

			JSONObject jsonObject = new JSONObject(ret);
			parseResponse(result, jsonObject);

			if (result.getResult() == HttpResult.RESULT_OK) {
				AFAccountEntity entity = AFAccountEntity
						.getEntityFromJson(jsonObject.getJSONObject("data"));
				result.setObj(entity);
			}

		} catch (Exception el) {
			handleError(result, el);
		}
		return result;
	}

	/**
	 * Password login with the lowercased username; the encoded password is signed and sent. On
	 * success the raw password is passed along to the entity factory together with "data".
	 */
	@Override
	public HttpResult loginAccount(String username, String password) {
		String lowerUsername = username.toLowerCase();
		HttpResult result = new HttpResult(UrlBuilder.loginSdkUrl);

		try {
			String signSource = SdkSettings.appId + lowerUsername
					+ CryptoUtils.encode(password) + SdkSettings.channel
					+ SdkSettings.appKey;
			String sign = CryptoUtils.encode(signSource);
			HashMap parm = new HashMap();
			parm.put("appId", SdkSettings.appId);
			parm.put("username", lowerUsername);
			parm.put("password", CryptoUtils.encode(password));
			parm.put("channel", String.valueOf(SdkSettings.channel));
			parm.put("signature", sign);

			HttpClient hc = new HttpClient();
			String ret = hc.request(result.getUrl(), parm);

			JSONObject jsonObject = new JSONObject(ret);
			parseResponse(result, jsonObject);

			if (result.getResult() == HttpResult.RESULT_OK) {
				AFAccountEntity entity = AFAccountEntity.getEntityFromJson(
						jsonObject.getJSONObject("data"), password);
				result.setObj(entity);
			}

		} catch (Exception el) {
			el.printStackTrace();
			handleError(result, el);
		}
		return result;
	}

	/**
	 * Changes the password of the logged-in user. Username and token come from UserSession, so it
	 * needs an active session. Old and new passwords travel encoded as oldset, newset and
	 * newset_repeat, and the signature covers both encoded values.
	 */
	@Override
	public HttpResult changePassword(String oldPassword, String newPassword) {
		HttpResult result = new HttpResult(UrlBuilder.passwordResetUrl);

		try {
			String username = UserSession.getInstance().currentUsername;
			String token = UserSession.getInstance().getCurrentToken();
			String signSource = SdkSettings.appId + username + token
					+ CryptoUtils.encode(oldPassword)
					+ CryptoUtils.encode(newPassword) + SdkSettings.appKey;
			String sign = CryptoUtils.encode(signSource);
			HashMap parm = new HashMap();
			parm.put("appId", SdkSettings.appId);
			parm.put("username", username);
			parm.put("accessToken", token);
			parm.put("oldset", CryptoUtils.encode(oldPassword));
			parm.put("newset", CryptoUtils.encode(newPassword));
			parm.put("newset_repeat", CryptoUtils.encode(newPassword));
			parm.put("signature", sign);

			HttpClient hc = new HttpClient();
			String ret = hc.request(result.getUrl(), parm);

			JSONObject jsonObject = new JSONObject(ret);
			parseResponse(result, jsonObject);

		} catch (Exception el) {
			handleError(result, el);
		}
		return result;
	}

	/**
	 * Checks a saved username and token with the server; unlike the other login calls no signature
	 * is built. On RESULT_OK the returned "data" becomes the account entity.
	 */
	public HttpResult loginByToken(String username, String token) {
		HttpResult result = new HttpResult(UrlBuilder.loginCheckUrl);

		try {
			HashMap parm = new HashMap();
			parm.put("appId", SdkSettings.appId);
			parm.put("username", username);
			parm.put("accessToken", token);

			HttpClient hc = new HttpClient();
			String ret = hc.request(result.getUrl(), parm);

			JSONObject jsonObject = new JSONObject(ret);
			parseResponse(result, jsonObject);

			if (result.getResult() == HttpResult.RESULT_OK) {
				AFAccountEntity entity = AFAccountEntity
						.getEntityFromJson(jsonObject.getJSONObject("data"));
				result.setObj(entity);
			}
		} catch (Exception el) {
			handleError(result, el);
		}

		return result;
	}

	/**
	 * 获取微信预下单信息
	 */
	@Override
	public HttpResult createWechatOrder(AFPayInfo payInfo, String imei,
			String mac, String payChannel) {
		// On RESULT_OK, reads orderID and, if an "extension" object is present, its prepay_id into
		// the result's prepay id.
		HttpResult result = new HttpResult(UrlBuilder.payOrderStatusUrl);
		try {
			HttpClient hc = new HttpClient();
			String ret = hc.request(result.getUrl(),
					buildWechatOrderParams(payInfo, imei, mac, payChannel));

			JSONObject jsonObject = new JSONObject(ret);
			parseResponse(result, jsonObject);

			if (result.getResult() == HttpResult.RESULT_OK) {
				JSONObject data = jsonObject.getJSONObject("data");
				// getString throws when orderID is absent, so that case reaches handleError rather
				// than skipping the block.
				if (data.getString("orderID") != null) {
					result.setOrderid(data.optString("orderID"));

					JSONObject extension = data.optJSONObject("extension");
					if (extension != null) {
						result.setPrepayId(extension.optString("prepay_id"));

					}
				}
			}
		} catch (Exception el) {
			handleError(result, el);
		}

		return result;
	}

	@Override
	public HttpResult createOrderBySign(String cpOrderId, String appSk,
			String prepayId) {

		return null;
	}

	/**
	 * 获取支付宝下单信息
	 */
	@Override
	public HttpResult createAlipayOrder(AFPayInfo payInfo, String imei,
			String mac, String payChannel) {
		// On RESULT_OK only the orderID is read; the Alipay reply's extension is not used here.
		HttpResult result = new HttpResult(UrlBuilder.payOrderUrl);
		try {
			HttpClient hc = new HttpClient();
			String ret = hc.request(result.getUrl(),
					buildAlipayOrderParams(payInfo, imei, mac, payChannel));

			JSONObject jsonObject = new JSONObject(ret);
			parseResponse(result, jsonObject);

			if (result.getResult() == HttpResult.RESULT_OK) {
				JSONObject data = jsonObject.getJSONObject("data");
				if (data.getString("orderID") != null) {
					result.setOrderid(data.optString("orderID"));
				}
			}
		} catch (Exception el) {
			handleError(result, el);
		}

		return result;

	}

	/**
	 * 获取银联下单信息
	 */
	@Override
	public HttpResult createUnionPayOrder(AFPayInfo payInfo, String imei,
			String mac, String payChannel) {

		// On RESULT_OK stores the order id and the extension's "tn" value in the prepay id slot.
		HttpResult result = new HttpResult(UrlBuilder.payOrderCreateUrl);
		try {
			HttpClient hc = new HttpClient();
			String ret = hc.request(result.getUrl(),
					buildUnionPayOrderParams(payInfo, imei, mac, payChannel));

			JSONObject jsonObject = new JSONObject(ret);
			parseResponse(result, jsonObject);

			if (result.getResult() == HttpResult.RESULT_OK) {
				JSONObject data = jsonObject.getJSONObject("data");
				if (data.getString("orderID") != null) {
					result.setOrderid(data.optString("orderID"));
				}
				// getJSONObject throws when "extension" is absent, so a reply without it ends in
				// handleError.
				JSONObject extension = data.getJSONObject("extension");
				if (extension != null) {
					result.setPrepayId(extension.optString("tn"));
				}
			}

		} catch (Exception el) {
			handleError(result, el);
		}

		return result;
	}

	@Override
	public HttpResult createOrderExtended(AFPayInfo payInfo, String imei,
			String mac, String payChannel, String cpOrderId,
			String notifyUrl) {

		return null;
	}

	@Override
	public HttpResult queryUserInfo(String param) {

		return null;
	}

	@Override
	public HttpResult queryAccountInfo(String param) {

		return null;
	}

	@Override
	public HttpResult notifyResult(int type, String cpOrderId) {

		return null;
	}

	/**
	 * Copies result, code, data and msg from the reply. The opt getters fall back to 0, null or an
	 * empty string when a key is missing, so a reply without "result" leaves result at 0 instead
	 * of failing. Every caller checks getResult against HttpResult.RESULT_OK after this.
	 */
	public void parseResponse(HttpResult result, JSONObject jsonObject) {
		try {
			result.setResult(jsonObject.optInt("result"));
			result.setCode(jsonObject.optInt("code"));
			result.setJsonData(jsonObject.optJSONObject("data"));
			result.setMessage(jsonObject.optString("msg"));
		} catch (Exception e) {
			e.printStackTrace();
			result.setResult(HttpResult.RESULT_JSON_ERROR);
			result.setMessage("\u670d\u52a1\u5668\u8fd4\u56dejson\u5f02\u5e38");
		}
	}

	/**
	 * App start-up call; signature is encode(appId + appKey) and the reply is only parsed, with
	 * nothing attached.
	 */
	@Override
	public HttpResult fetchAppStatus() {
		HttpResult result = new HttpResult(UrlBuilder.initUrl);

		try {
			String signSource = SdkSettings.appId + SdkSettings.appKey;
			String sign = CryptoUtils.encode(signSource);
			HashMap parm = new HashMap();
			parm.put("appId", SdkSettings.appId);
			parm.put("signature", sign);

			HttpClient hc = new HttpClient();
			String ret = hc.request(result.getUrl(), parm);

			JSONObject jsonObject = new JSONObject(ret);
			parseResponse(result, jsonObject);

		} catch (Exception el) {
			handleError(result, el);
		}

		return result;
	}

	/**
	 * Sends an empty parameter map, unsigned, and returns the parsed pay channel reply.
	 */
	@Override
	public HttpResult fetchPayChannels() {
		HttpResult result = new HttpResult(UrlBuilder.payChannelUrl);

		try {
			HashMap parm = new HashMap();
			HttpClient hc = new HttpClient();
			String ret = hc.request(result.getUrl(), parm);

			JSONObject jsonObject = new JSONObject(ret);
			parseResponse(result, jsonObject);

		} catch (Exception el) {
			handleError(result, el);
		}

		return result;
	}

	/**
	 * Resets a password by captcha for the given account, which is not lowercased here. The sign
	 * covers the encoded password and captcha. On success the returned "data" becomes an account
	 * entity.
	 */
	@Override
	public HttpResult resetPassword(String account, String captcha,
			String password, String rePassword) {
		HttpResult result = new HttpResult(UrlBuilder.phoneResetUrl);

		try {
			String signSource = SdkSettings.appId + account
					+ CryptoUtils.encode(password) + captcha
					+ SdkSettings.appKey;
			String sign = CryptoUtils.encode(signSource);
			HashMap parm = new HashMap();
			parm.put("appId", SdkSettings.appId);
			parm.put("username", account);
			parm.put("newset", CryptoUtils.encode(password));
			parm.put("newset_repeat", CryptoUtils.encode(password));
			parm.put("captcha", captcha);
			parm.put("signature", sign);

			HttpClient hc = new HttpClient();
			String ret = hc.request(result.getUrl(), parm);

			JSONObject jsonObject = new JSONObject(ret);
			parseResponse(result, jsonObject);

			if (result.getResult() == HttpResult.RESULT_OK) {
				AFAccountEntity entity = AFAccountEntity
						.getEntityFromJson(jsonObject.getJSONObject("data"));
				result.setObj(entity);
			}

		} catch (Exception el) {
			handleError(result, el);
		}

		return result;
	}

	/**
	 * 提交一批轨迹数据（events 为 JSON 数组）到轨迹地址；不记录轨迹，失败时 result 保持 0
	 */
	public HttpResult submitTrack(AFTrackEntity entity, String events) {
		HttpResult result = new HttpResult(UrlBuilder.crashLogUrl);

		try {
			HashMap parm = new HashMap();
			parm.put("os", entity.os);
			parm.put("appID", entity.appID);
			parm.put("device", entity.device);
			parm.put("guid", entity.guid);
			parm.put("osVersion", entity.osVersion);
			parm.put("packageVersion", entity.packageVersion);
			parm.put("sdkVersion", entity.sdkVersion);
			parm.put("events", events);

			// Uses post rather than request. Exceptions below skip handleError, so a failed upload
			// logs no network event and does not change result.
			String ret = new HttpClient().post(result.getUrl(), parm);
			parseResponse(result, new JSONObject(ret));
		} catch (Exception el) {
			el.printStackTrace();
		}

		return result;
	}

}
