/*
 * Extends the base result with the request URL, fixed at construction, plus an order ID, a prepay
 * ID and the parsed data object. Each of these is null until it is set.
 */
package com.melsalia.model;

import org.json.JSONObject;

/**
 * 服务器请求结果：在 com.galretix.model.HttpResult 之上加请求地址、订单号、预下单号和 data 对象。
 */
public class HttpResult extends com.galretix.model.HttpResult {

	private static final long serialVersionUID = 1L;
	private String url;
	private String orderid;
	private String prepayId;
	private JSONObject mJsonData;

	public HttpResult() {
	}

	/**
	 * The URL has no setter, so only this constructor sets it; the no-argument form leaves it
	 * null.
	 */
	public HttpResult(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public void setPrepayId(String prepayId) {
		this.prepayId = prepayId;
	}

	public JSONObject getJsonData() {
		return mJsonData;
	}

	public void setJsonData(JSONObject mJsonData) {
		this.mJsonData = mJsonData;
	}
}
