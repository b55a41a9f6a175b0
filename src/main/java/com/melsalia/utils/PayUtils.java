/*
 * Builds the Alipay SDK order string as quoted key=value pairs joined by &, then appends an MD5
 * sign over the content and app key.
 */
package com.melsalia.utils;

import com.melsalia.constants.SdkSettings;
import com.melsalia.constants.UrlBuilder;
import com.melsalia.utils.crypto.CryptoUtils;

/**
 * 支付宝SDK订单串：拼装订单信息并签名
 */
public class PayUtils {

	/**
	 * 订单信息，price 单位元
	 */
	public static String buildPayContent(String subject, String body, String price, String orderId) {
		return "out_trade_no=\"" + orderId + "\""
				+ "&subject=\"" + subject + "\""
				+ "&body=\"" + body + "\""
				+ "&total_fee=\"" + price + "\""
				+ "&notify_url=\"" + UrlBuilder.alipayCallbackUrl + "\""
				+ "&service=\"mobile.securitypay.pay\""
				+ "&_input_charset=\"utf-8\"";
	}

	/**
	 * 签名后的完整订单串，交给支付宝SDK
	 */
	public static String signContent(String content) {
		// The app key is hashed with the content but not included in the returned string.
		String sign = CryptoUtils.encode(content + SdkSettings.appKey);
		return content + "&sign=\"" + sign + "\"&sign_type=\"MD5\"";
	}
}
