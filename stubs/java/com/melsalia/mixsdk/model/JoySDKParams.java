// Plain stand-in for the mix SDK's core, which loads this plug-in in a real game.
package com.melsalia.mixsdk.model;

import java.util.Map;

/**
 * 游戏给聚合SDK的参数(键值对), 渠道插件按名读取.
 */
public class JoySDKParams {

	private Map<String, String> params;

	public JoySDKParams(Map<String, String> params) {
		this.params = params;
	}

	public String getString(String key) {
		return params.get(key);
	}

	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(params.get(key));
	}
}
