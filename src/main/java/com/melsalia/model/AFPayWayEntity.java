/*
 * Plain holder of three channel strings, set and read through accessors. There are no defaults, so
 * a field that was never set is null.
 */
package com.melsalia.model;

/**
 * 服务器下发的可用支付渠道，为空表示该支付方式不可用
 */
public class AFPayWayEntity {

	private String aliWay;
	private String unionWay;
	private String wxPayWay;

	public String getAliWay() {
		return aliWay;
	}

	public void setAliWay(String aliWay) {
		this.aliWay = aliWay;
	}

	public String getUnionWay() {
		return unionWay;
	}

	public void setUnionWay(String unionWay) {
		this.unionWay = unionWay;
	}

	public String getWxPayWay() {
		return wxPayWay;
	}

	public void setWxPayWay(String wxPayWay) {
		this.wxPayWay = wxPayWay;
	}
}
