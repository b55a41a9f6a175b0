/*
 * Pulls only resultStatus out of a raw pay result; when that item is missing, the status stays
 * null.
 */
package com.melsalia.model;

/**
 * 支付宝SDK返回结果，格式 resultStatus={9000};memo={...};result={...}
 */
public class PayResult {

	private String resultStatus;

	public PayResult(String rawResult) {
		for (String item : rawResult.split(";")) {
			if (item.startsWith("resultStatus={")) {
				// For example, "resultStatus={9000}" yields "9000".
				resultStatus = item.substring("resultStatus={".length(), item.lastIndexOf("}"));
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
