package com.melsalia.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

public class SpannableUtil {

	/** The text with [start, end) clickable: a tap there calls the listener. */
	public static SpannableString addClickSpan(final View.OnClickListener listener, String text, int start, int end) {
		SpannableString spannable = new SpannableString(text);
		spannable.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				listener.onClick(widget);
			}
		}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}
}
