/*
 * Serializable value object that carries one purchase from the game to the pay screens through an
 * Intent extra. It holds the price, product fields, coin, extra info and the game's order ID
 * through plain getters and setters, with no validation or defaults.
 */
package com.melsalia.model;

import java.io.Serializable;

/**
 * 支付信息，游戏传入，经 Intent 的 "pay_info" 交给支付页面
 */
public class AFPayInfo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps the serialized form readable as long as the fields stay
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	// 价格，单位元
	private float price;
	private String productId;
	private String productName;
	private String productDesc;
	private int coin;
	private String extInfo;
	private String cpOrderId;

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public String getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}

	public String getCpOrderId() {
		return cpOrderId;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}
}
