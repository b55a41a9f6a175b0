/*
 * Declares the server calls of the account and pay flows: visitor and account login, registration,
 * password change and reset, orders for each pay channel, user and account queries, result
 * notices, app status and the pay channel list. Each call returns an HttpResult and takes its
 * inputs as plain values.
 */
package com.melsalia.web;

import com.melsalia.model.AFPayInfo;
import com.melsalia.model.HttpResult;

/**
 * 与服务器交互的接口，AccountWebClient 实现。
 */
public interface IWebClient {
	HttpResult loginVisitor(String guid);

	HttpResult registerAccount(String username, String password, String captcha);

	HttpResult loginAccount(String username, String password);

	HttpResult changePassword(String oldPassword, String newPassword);

	HttpResult createWechatOrder(AFPayInfo payInfo, String imei, String mac, String payChannel);

	HttpResult createOrderBySign(String cpOrderId, String appSk, String prepayId);

	HttpResult createAlipayOrder(AFPayInfo payInfo, String imei, String mac, String payChannel);

	HttpResult createUnionPayOrder(AFPayInfo payInfo, String imei, String mac, String payChannel);

	/**
	 * Takes the fields of the channel order calls plus the game's own order id and a notify URL.
	 */
	HttpResult createOrderExtended(AFPayInfo payInfo, String imei, String mac, String payChannel,
			String cpOrderId, String notifyUrl);

	HttpResult queryUserInfo(String param);

	HttpResult queryAccountInfo(String param);

	HttpResult notifyResult(int type, String cpOrderId);

	HttpResult fetchAppStatus();

	HttpResult fetchPayChannels();

	HttpResult resetPassword(String account, String captcha, String password, String rePassword);
}
