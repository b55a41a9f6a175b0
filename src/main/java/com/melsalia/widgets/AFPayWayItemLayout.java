/*
 * A pay-way row whose first child is its icon; the normal and the unavailable icon both go through
 * setIcon.
 */
package com.melsalia.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 支付方式条目：图标和名称，布局里第一个子View为图标
 */
public class AFPayWayItemLayout extends LinearLayout {

	public AFPayWayItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Casts child 0, so the XML must put the ImageView first or this throws ClassCastException.
	 */
	public void setIcon(int resId) {
		((ImageView) getChildAt(0)).setImageResource(resId);
	}

	/**
	 * 支付渠道不可用时显示的图标
	 */
	public void setUnableIcon(int resId) {
		setIcon(resId);
	}
}
