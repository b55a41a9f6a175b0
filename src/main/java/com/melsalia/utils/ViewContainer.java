package com.melsalia.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The pages of one screen, each a view under a name; one page shows at a time.
 */
public class ViewContainer {
	private final Activity mActivity;
	private final ArrayList<String> mNames = new ArrayList<String>();
	private final HashMap<String, View> mPages = new HashMap<String, View>();
	private String mCurrent;

	public ViewContainer(Activity activity) {
		mActivity = activity;
	}

	/** Pages keep the order they are added in; nextPage follows it. */
	public void addPage(String name, View page) {
		mNames.add(name);
		mPages.put(name, page);
	}

	public void showPage(String name) {
		for (String n : mNames) {
			mPages.get(n).setVisibility(n.equals(name) ? View.VISIBLE : View.GONE);
		}
		mCurrent = name;
	}

	public View getView(String name) {
		return mPages.get(name);
	}

	public String getCurrentPage() {
		return mCurrent;
	}

	/** The last page stays (a code sent again from the code page). */
	public void nextPage() {
		int next = mNames.indexOf(mCurrent) + 1;
		if (next < mNames.size()) {
			showPage(mNames.get(next));
		}
	}

	public void hideKeyboard() {
		View focus = mActivity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/** Back to the first page. */
	public void reset() {
		showPage(mNames.get(0));
	}

	public void close(Context context) {
		((Activity) context).finish();
	}
}
