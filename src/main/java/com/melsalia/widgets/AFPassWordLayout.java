/*
 * A LinearLayout that creates its own masked text field, gives it the hint written on the layout
 * in XML, and returns the typed text on request.
 */
package com.melsalia.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A password field: the layout holds the EditText the player types into.
 */
public class AFPassWordLayout extends LinearLayout {
	private final EditText mEditText;

	public AFPassWordLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mEditText = new EditText(context);
		mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Only android:hint is requested, so index 0 of the TypedArray is that hint; recycle hands
		// the array back once it has been read.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
		mEditText.setHint(a.getText(0));
		a.recycle();
		// The field is the layout's only child, so code that needs it directly can take child 0.
		addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public String getPassword() {
		return mEditText.getText().toString();
	}
}
