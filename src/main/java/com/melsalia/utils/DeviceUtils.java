/*
 * Gives the figures the SDK sends about the device: a guid generated once and kept in private
 * preferences, the Android ID, total memory from /proc/meminfo and a local IPv4 address. The
 * memory and IP reads catch their failures and fall back to an empty string or the loopback
 * address.
 */
package com.melsalia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * 设备标识（guid、设备号）、内存和本机 IP。
 */
public class DeviceUtils {
	private static final String PREFS = "af_device";
	private static final String KEY_GUID = "guid";

	/**
	 * 设备 guid：首次使用时生成并保存，游客登录用它识别设备
	 */
	public static String getGuid(Context context) {
		SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String guid = prefs.getString(KEY_GUID, null);
		if (guid == null) {
			// A random UUID with its dashes removed gives 32 hex characters; apply stores it, so
			// later calls read the same value back instead of generating a new one.
			guid = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_GUID, guid).apply();
		}
		return guid;
	}

	/**
	 * 设备号（下单参数 imei）
	 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getAppInfo(Context context) {
		return getDeviceId(context);
	}

	/**
	 * 设备总内存，读自 /proc/meminfo 的第一行
	 */
	public static String getMemory() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
			String line = reader.readLine();
			reader.close();
			// Keeps only the digits of the first line, e.g. "MemTotal: 3855880 kB" becomes
			// "3855880 kB".
			return line.replaceAll("[^0-9]", "") + " kB";
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 本机第一个非回环 IPv4 地址
	 */
	public static String getPayIp() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "127.0.0.1";
	}
}
