/*
 * Holds one application Context given through setContext and reports the network as up unless
 * DeviceInfo names its type "none"; setContext has to run before any check.
 */
package com.melsalia.utils.http;

import android.content.Context;

import com.melsalia.utils.DeviceInfo;

/**
 * 网络配置：保存应用 context，用于判断请求时网络是否可用。
 */
public class HttpConfig {
	private static Context context;

	public static void setContext(Context c) {
		context = c;
	}

	/**
	 * 请求 url 时网络是否连通（轨迹记录的成功标志）
	 */
	public static boolean getRequestInfo(String url) {
		return !"none".equals(DeviceInfo.getNetworkType(context));
	}
}
