/*
 * Wraps the app's default SharedPreferences in a singleton that holds typed values, an ad flag,
 * the last logout time and a comma-joined list of ids. init must run before any other call, since
 * prefs stays null until then. Every put first removes the key and then writes it, in two separate
 * synchronous commits, so a read between the two sees the default. The id list is read, changed
 * and written under the class lock, the same lock init takes.
 */
package com.galretix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LogoutPrefs {

	private static SharedPreferences prefs;
	private static LogoutPrefs instance = new LogoutPrefs();
	private LogoutPrefs() {};
	private final String DB_ID_KEY = "LOGOUT_DB_ID";
	private final String LOGOUT_TIME_KEY = "LOGOUT_ING_TIME";
	private final String AD_SDK_KEY = "IS_AD_SDK";
	private final String DEFAULT_LOGOUT_TIME = "1";
	public static synchronized LogoutPrefs init(Context context) {
		if(prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return instance;
	}
	
	public static LogoutPrefs get() {
		return instance;
	}
	
	public void putBoolean(String key,Boolean value){
		prefs.edit().remove(key).commit();
		prefs.edit().putBoolean(key, value).commit();
	}
	
	public void setAdSdk(boolean value){
		putBoolean(AD_SDK_KEY, value);
	}
	
	/**
	 * Example: a stored "" plus id "5" gives "5", and then id "7" gives "5,7". Ids must not
	 * contain commas, or getLogoutDbIds would split them apart.
	 */
	public void appendLogoutDbId(String id) {
		synchronized (LogoutPrefs.class) {
			String dbId = getLogoutDbId();
			if(dbId.length() == 0)
				putString(DB_ID_KEY, id);
			else 
				putString(DB_ID_KEY, new StringBuilder(dbId).append(",").append(id).toString());
		}
	}
	
	public boolean getBoolean(final String name,final boolean defaultValue) {
		return prefs.getBoolean(name, defaultValue);
	}
	
	public float getFloat(final String name,final float defaultValue) {
		return prefs.getFloat(name, defaultValue);
	}
	
	public int getInt(final String name,final int defaultValue) {
		return prefs.getInt(name, defaultValue);
	}
	
	public long getLong(final String name,final long defaultValue) {
		return prefs.getLong(name, defaultValue);
	}
	
	public String getString(final String name,final String defaultValue) {
		return prefs.getString(name, defaultValue);
	}
	
	public void putFloat(final String name,final float value) {
		prefs.edit().remove(name).commit();
		prefs.edit().putFloat(name, value).commit();
	}
	
	public void putInt(final String name,final int value) {
		prefs.edit().remove(name).commit();
		prefs.edit().putInt(name, value).commit();
	}
	
	public void putLong(final String name,final long value) {
		prefs.edit().remove(name).commit();
		prefs.edit().putLong(name, value).commit();
	}
	
	public void putString(final String name,final String value) {
		prefs.edit().remove(name).commit();
		prefs.edit().putString(name, value).commit();
	}
	
	public void remove(String name) {
		prefs.edit().remove(name).commit();
	}
	
	public void updateLogoutTime() {
		// The time is stored as a string of whole seconds since the epoch. Before the first
		// update, getLogoutTime returns 1 from the default.
		putString(LOGOUT_TIME_KEY, String.valueOf(System.currentTimeMillis() / 1000));
	}
	
	public long getLogoutTime() {
		return Long.parseLong(getString(LOGOUT_TIME_KEY, DEFAULT_LOGOUT_TIME));
	}
	
	public String[] getLogoutDbIds() {
		synchronized (LogoutPrefs.class) {
			// An empty list splits to a one-element array holding "", not to an empty array.
			return getString(DB_ID_KEY, "").split(",");
		}
	}
	
	public String getLogoutDbId() {
		return getString(DB_ID_KEY, "");
	}
	
	public void clearLogoutDbId() {
		putString(DB_ID_KEY, "");
	}

	public boolean isAdSdk() {
		 return getBoolean(AD_SDK_KEY, false);
	}
}
