// Plain stand-in for the mix SDK's core, which loads this plug-in in a real game.
package com.melsalia.mixsdk.entity;

/**
 * 登录服务器验证成功后的结果.
 */
public class SuccessEntity {

	private String token;
	private int uid;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}
}
