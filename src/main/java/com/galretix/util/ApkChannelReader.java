/*
 * Reads key=value settings from a text file under META-INF inside the app's own APK and exposes
 * three of them: the app channel, the ad id and whether SDK logging is on. Each getter opens and
 * rereads the file. A missing file, entry or key gives null from findMetaValue, which the two
 * string getters turn into their defaults.
 */
package com.galretix.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 读取渠道文件
 */
public class ApkChannelReader {
	// 广告投放渠道
	private static final String KEY_APP_CHANNEL = "adsdk_app_channel";
	private static final String KEY_LOG_STATE = "sdk_log_state";
	// adid
	private static final String KEY_ADID = "adsdk_adid";
	private static final String DEFAULT_APP_CHANNEL = "";
	private static final String DEFAULT_ADID = "";

	private static final String CHANNEL_FILE_NAME = "joy_channel.txt";

	/**
	 * Returns the value stored under key, or null when the file yields no map or lacks that key.
	 */
	private static String findMetaValue(Context context, String fileName,
			String key) {
		String metaValue = null;
		HashMap<String, String> hashMap = readChannelFile(context, fileName);
		if (hashMap != null && hashMap.size() > 0) {
			Iterator<String> iterator = hashMap.keySet().iterator();
			while (iterator.hasNext()) {
				String metaDataKey = iterator.next();
				if (key.equals(metaDataKey)) {
					metaValue = hashMap.get(metaDataKey);
					break;
				}
			}
		}
		return metaValue;
	}

	/**
	 * 读取APK中META-INF下的渠道文件到HashMap中，每行按第一个"="拆分为key和value
	 */
	private static HashMap<String, String> readChannelFile(Context context,
			String fileName) {
		HashMap<String, String> map = null;
		// 获得当前应用的apk文件的路径
		String apkFilePath = context.getApplicationInfo().sourceDir;
		ZipFile apkFile = null;
		InputStream ins = null;
		BufferedReader br = null;
		String key = null;
		try {
			String entryPath = "META-INF/" + fileName;
			apkFile = new ZipFile(apkFilePath);
			Enumeration enumeration = apkFile.entries();
			ZipEntry zipEntry = null;
			while (enumeration.hasMoreElements()) {
				zipEntry = (ZipEntry) (enumeration.nextElement());
				String zipName = zipEntry.getName();
				// The loop leaves zipEntry pointing at the last entry even when nothing matched,
				// so key, which is set only on a match, is what shows the entry was found.
				if (zipName.equals(entryPath)) {
					key = zipName;
					break;
				}
			}
			if (!TextUtils.isEmpty(key) && zipEntry != null) {
				// getSize is -1 when the size is unknown and 0 for an empty entry; both cases
				// return null.
				if (zipEntry.getSize() > 0) {
					ins = apkFile.getInputStream(zipEntry);
					br = new BufferedReader(new InputStreamReader(ins));
					String line;
					map = new HashMap<String, String>();
					while ((line = br.readLine()) != null) {
						// All spaces are removed, then the line is split at the first '=' only:
						// "adsdk_app_channel = a=b" gives key adsdk_app_channel and value a=b,
						// "k=" stores k with an empty value, and lines without '=' are skipped.
						line = line.replaceAll(" ", "");
						String[] keyValue = line.split("=", 2);
						if (keyValue.length >= 2) {
							// If a key appears more than once, the value from its last line wins.
							map.put(keyValue[0], keyValue[1]);
						}
					}
					br.close();
					if (map.size() > 0) {
						return map;
					} else {
						return null;
					}
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (apkFile != null) {
				try {
					apkFile.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public static String getAppChannel(Context context) {
		String appChannel = findMetaValue(context, CHANNEL_FILE_NAME,
				KEY_APP_CHANNEL);
		// A missing or empty value falls back to DEFAULT_APP_CHANNEL, so callers never get null.
		if (TextUtils.isEmpty(appChannel)) {
			appChannel = DEFAULT_APP_CHANNEL;
		}

		return appChannel;
	}

	public static String getAdid(Context context) {
		String adid = findMetaValue(context, CHANNEL_FILE_NAME, KEY_ADID);
		if (TextUtils.isEmpty(adid)) {
			adid = DEFAULT_ADID;
		}
		return adid;
	}

	public static boolean isSdkLogEnabled(Context context) {
		String logState = findMetaValue(context, CHANNEL_FILE_NAME,
				KEY_LOG_STATE);
		// Only the text true, in any letter case, enables logging; a missing key gives false.
		return (logState != null && logState.equalsIgnoreCase("true"));
	}

}
