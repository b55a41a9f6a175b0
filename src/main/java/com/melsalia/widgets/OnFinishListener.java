package com.melsalia.widgets;

/**
 * Called once a one-button tip dialog is closed.
 */
public interface OnFinishListener {
	void onFinish();
}
