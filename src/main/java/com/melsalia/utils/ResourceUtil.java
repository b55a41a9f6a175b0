package com.melsalia.utils;

import android.content.Context;

/**
 * Finds resources by name in the host app's package, as an SDK shipped as a jar must. A name that
 * does not exist gives 0.
 */
public class ResourceUtil {

	private static int getId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayoutId(Context context, String name) {
		return getId(context, name, "layout");
	}

	public static int getViewId(Context context, String name) {
		return getId(context, name, "id");
	}

	public static int getStringId(Context context, String name) {
		return getId(context, name, "string");
	}

	public static int getDrawableId(Context context, String name) {
		return getId(context, name, "drawable");
	}
}
