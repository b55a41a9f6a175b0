/*
 * Process-wide singleton holding the logged-in account, its username and the role info. Logging in
 * or binding a phone updates memory and also saves the account and username through
 * SettingsManager; cleanCurrent touches only memory. The auto-login flag lives only in
 * SettingsManager.
 */
package com.melsalia.model;

import com.melsalia.utils.SettingsManager;

/**
 * 当前登录会话：当前帐号、角色信息；登录的帐号经 SettingsManager 保存，供自动登录使用。
 */
public class UserSession {
	/**
	 * Created eagerly at class load, so getInstance never returns null.
	 */
	private static UserSession instance = new UserSession();

	public String currentUsername = "";
	private AFAccountEntity current;
	private AFRoleInfo roleInfo = new AFRoleInfo();

	public static UserSession getInstance() {
		return instance;
	}

	/**
	 * 登录/注册成功的帐号成为当前帐号并保存
	 */
	public void addAccount(AFAccountEntity entity) {
		current = entity;
		currentUsername = entity.username;
		SettingsManager.getInstance().saveAccount(entity);
		SettingsManager.getInstance().saveUsername(entity.username);
	}

	/**
	 * 当前帐号；未登录时为空帐号
	 */
	public AFAccountEntity getCurrentUserInfo() {
		// Returns a fresh empty entity instead of null, so callers can read its fields directly.
		// The id and token getters below return null instead.
		return current != null ? current : new AFAccountEntity();
	}

	public String getCurrentUserId() {
		return current == null ? null : current.userId;
	}

	public String getCurrentToken() {
		return current == null ? null : current.token;
	}

	public boolean isVisitor() {
		// A substring test, so any username that contains the visitor prefix counts as a visitor.
		return currentUsername.contains(AFAccountEntity.VISITOR_PRE);
	}

	public void cleanCurrent() {
		current = null;
		currentUsername = "";
	}

	/**
	 * 游客绑定手机后，帐号名变为手机号
	 */
	public void changeVisitorToAccount(String userId, String phone) {
		// Requires a current account; with current null, this line throws.
		current.username = phone;
		current.phoneNo = phone;
		currentUsername = phone;
		SettingsManager.getInstance().saveAccount(current);
		SettingsManager.getInstance().saveUsername(phone);
	}

	public boolean getAutoLoginStatus() {
		return SettingsManager.getInstance().isAutoLogin();
	}

	/**
	 * 切换自动登录开关，返回新的状态
	 */
	public boolean changeAutoLoginStatus() {
		// Writes back the negation of the stored flag and returns it: a stored true becomes false,
		// and false is returned.
		boolean autoLogin = !getAutoLoginStatus();
		SettingsManager.getInstance().setAutoLogin(autoLogin);
		return autoLogin;
	}

	public AFRoleInfo getRoleInfo() {
		return roleInfo;
	}

	public void setRoleInfo(AFRoleInfo roleInfo) {
		this.roleInfo = roleInfo;
	}
}
