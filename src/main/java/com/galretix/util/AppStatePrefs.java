/*
 * Stores one app-wide boolean flag in the default SharedPreferences behind a singleton whose prefs
 * is bound by the first init call. init must run before any read or write, since prefs stays null
 * until then. LogoutPrefs uses the same default file, so keys here must not clash with its keys.
 */
package com.galretix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppStatePrefs {

	private static SharedPreferences prefs;
	private static AppStatePrefs instance = new AppStatePrefs();
	private AppStatePrefs() {}
	private final static String APP_DEATH_KEY = "APP_IS_DEATH";
	
	public static AppStatePrefs init(Context context) {
		if(prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return instance;
	}
	
	public static AppStatePrefs getInstance() {
		return instance;
	}
	
	public void putBoolean(String key,Boolean value){
		prefs.edit().remove(key).commit();
		prefs.edit().putBoolean(key, value).commit();
	}
	
	public void setAppDeath(boolean value){
		putBoolean(APP_DEATH_KEY, value);
	}
	
	public boolean getBoolean(final String name,final boolean defaultValue) {
		 return prefs.getBoolean(name, defaultValue);
	}
	
	public boolean isAppDeath() {
		 return getBoolean(APP_DEATH_KEY, false);
	}
}
