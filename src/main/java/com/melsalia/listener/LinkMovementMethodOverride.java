/*
 * Touch listener that clicks the ClickableSpan under a finger lift and leaves every other touch
 * unhandled.
 */
package com.melsalia.listener;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Lets the clickable spans of a TextView take taps without making the text scrollable or
 * selectable, as LinkMovementMethod would.
 */
public class LinkMovementMethodOverride implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The cast and the later Spanned cast require a TextView whose text holds spans.
		TextView widget = (TextView) v;
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return false;
		}
		// Maps the view point into layout coordinates. For example, a tap at x=50 with 16 left
		// padding and no scroll lands on layout x=34.
		int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
		int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
		Layout layout = widget.getLayout();
		int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
		// A zero-width range returns the spans that cover the offset; only the first of these is
		// clicked.
		ClickableSpan[] links = ((Spanned) widget.getText()).getSpans(offset, offset, ClickableSpan.class);
		if (links.length == 0) {
			return false;
		}
		links[0].onClick(widget);
		return true;
	}
}
