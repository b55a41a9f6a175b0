/*
 * Disables a button for 60 seconds and writes the seconds left on it each second. It then restores
 * the label the button had when wrapped and enables it again; start begins the cycle, and reset
 * ends it early or when the timer finishes.
 */
package com.melsalia.widgets;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * The send-code button during the 60 s cooldown: disabled, counting the seconds down.
 */
public class CountDownButton {
	private final Button mButton;
	private final CharSequence mText;
	private final CountDownTimer mTimer;

	public CountDownButton(Activity activity, Button button) {
		mButton = button;
		// Captured once here, so a label set on the button later is not what reset restores.
		mText = button.getText();
		mTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds up: with 59,400 ms left, (59400 + 999) / 1000 is 60, so the first tick
				// reads "60s".
				mButton.setText((millisUntilFinished + 999) / 1000 + "s");
			}

			@Override
			public void onFinish() {
				reset();
			}
		};
	}

	public void start() {
		mButton.setEnabled(false);
		mTimer.start();
	}

	public void reset() {
		// Cancelling first keeps a pending tick from writing a count over the restored label.
		mTimer.cancel();
		mButton.setText(mText);
		mButton.setEnabled(true);
	}
}
