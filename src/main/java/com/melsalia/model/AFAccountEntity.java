/*
 * Holds one account parsed from a server JSON object. equals and hashCode use only userId, so two
 * entities for the same user match even when their tokens or usernames differ.
 */
package com.melsalia.model;

import com.galretix.model.JoyBaseObject;

import org.json.JSONObject;

/**
 * 帐号信息，由 passport 接口返回的 data 解析。
 */
public class AFAccountEntity extends JoyBaseObject {
	private static final long serialVersionUID = 1L;
	// 游客帐号名前缀，显示时替换为 VISITOR_REP
	public static final String VISITOR_PRE = "visitor_";
	public static final String VISITOR_REP = "游客";

	public String userId;
	public String username;
	public String token;
	public String phoneNo;
	public String email;
	public boolean idAuth;

	public static AFAccountEntity getEntityFromJson(JSONObject data) {
		AFAccountEntity entity = new AFAccountEntity();
		// The opt getters give "" (or false for idAuth) when a key is missing, so a partial object
		// still builds an entity.
		entity.userId = data.optString("userID");
		entity.username = data.optString("username");
		entity.token = data.optString("accessToken");
		entity.phoneNo = data.optString("phone");
		entity.email = data.optString("email");
		entity.idAuth = data.optBoolean("idAuth");
		return entity;
	}

	public static AFAccountEntity getEntityFromJson(JSONObject data, String password) {
		// The password is not read; the result is the same as the one-argument form.
		return getEntityFromJson(data);
	}

	public boolean isHadIDAuth() {
		return idAuth;
	}

	@Override
	public boolean equals(Object o) {
		// String.valueOf keeps a null userId on this side from throwing.
		return o instanceof AFAccountEntity && String.valueOf(userId).equals(((AFAccountEntity) o).userId);
	}

	@Override
	public int hashCode() {
		return String.valueOf(userId).hashCode();
	}

	@Override
	public String toString() {
		// Only userId and username are printed, so the token stays out of logs made from toString.
		return "AFAccountEntity [userId=" + userId + ", username=" + username + "]";
	}
}
