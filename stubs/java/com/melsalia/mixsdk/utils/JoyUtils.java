// Plain stand-in for the mix SDK's core, which loads this plug-in in a real game.
package com.melsalia.mixsdk.utils;

import org.json.JSONObject;

import java.util.Map;

public class JoyUtils {

	public static String createJsonDataFormHashMap(Map<String, Object> map) {
		return new JSONObject(map).toString();
	}
}
