/*
 * Wraps one private SharedPreferences file holding the logged-in account (user id, username,
 * token), a remembered username, the auto-login flag and the real-name switch. A lazily created
 * singleton keeps the application context's preferences; every write uses apply, so it returns
 * before the disk write finishes while later reads in the process see the new value.
 */
package com.melsalia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melsalia.model.AFAccountEntity;

/**
 * SDK 的持久设置（SharedPreferences）：保存的帐号、用户名、自动登录和实名开关。
 * getInstance(Context) 在初始化时建立实例，之后可用 getInstance()。
 */
public class SettingsManager {
	private static final String PREFS = "af_settings";
	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_USERNAME = "username";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_SAVED_NAME = "saved_username";
	private static final String KEY_AUTO_LOGIN = "auto_login";
	private static final String KEY_REAL_NAME = "real_name";

	private static SettingsManager instance;
	private final SharedPreferences prefs;

	private SettingsManager(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static SettingsManager getInstance(Context context) {
		// The first call creates the instance from its context; later contexts are ignored, and
		// getInstance() before this returns null.
		if (instance == null) {
			instance = new SettingsManager(context);
		}
		return instance;
	}

	public static SettingsManager getInstance() {
		return instance;
	}

	public boolean isRealNameEnabled() {
		return prefs.getBoolean(KEY_REAL_NAME, false);
	}

	public void setRealNameEnabled(boolean enabled) {
		prefs.edit().putBoolean(KEY_REAL_NAME, enabled).apply();
	}

	/**
	 * 保存登录成功的帐号，供自动登录使用
	 */
	public void saveAccount(AFAccountEntity entity) {
		prefs.edit().putString(KEY_USER_ID, entity.userId).putString(KEY_USERNAME, entity.username)
				.putString(KEY_TOKEN, entity.token).apply();
	}

	/**
	 * 返回保存的帐号，没有时返回 null
	 */
	public AFAccountEntity getSavedAccount() {
		String token = prefs.getString(KEY_TOKEN, null);
		// The token alone marks a saved account: with it present, userId or username may still be
		// null in the result.
		if (token == null) {
			return null;
		}
		AFAccountEntity entity = new AFAccountEntity();
		entity.userId = prefs.getString(KEY_USER_ID, null);
		entity.username = prefs.getString(KEY_USERNAME, null);
		entity.token = token;
		return entity;
	}

	public void clearLoginData() {
		// Removes only the account keys; the remembered username, auto-login and real-name flags
		// stay.
		prefs.edit().remove(KEY_USER_ID).remove(KEY_USERNAME).remove(KEY_TOKEN).apply();
	}

	public void resetLoginFlags() {
		// Only the auto-login flag is turned off; saved account data is kept.
		prefs.edit().putBoolean(KEY_AUTO_LOGIN, false).apply();
	}

	public boolean isAutoLogin() {
		return prefs.getBoolean(KEY_AUTO_LOGIN, false);
	}

	public void setAutoLogin(boolean autoLogin) {
		prefs.edit().putBoolean(KEY_AUTO_LOGIN, autoLogin).apply();
	}

	public void saveUsername(String username) {
		prefs.edit().putString(KEY_SAVED_NAME, username).apply();
	}

	public String getSavedUsername() {
		// An absent name reads as empty, not null.
		return prefs.getString(KEY_SAVED_NAME, "");
	}

	public void clearSavedUsername() {
		prefs.edit().remove(KEY_SAVED_NAME).apply();
	}
}
