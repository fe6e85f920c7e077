/*
 * Each new Tick takes over the static button and remembers its label once. onTick disables and
 * relabels the button, and onFinish restores both.
 */
package com.zalneto.androidClient.helper;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Countdown on a "resend" button: while it runs the button is disabled and shows the seconds
 * left; when it ends the button is enabled with its own text again. button is static so a page
 * that is built again can hand its new button to the running countdown.
 */
public class Tick extends CountDownTimer {
	public static Button button;
	/**
	 * Static, so a second countdown started while the button is disabled still restores the first
	 * label.
	 */
	private static CharSequence mText;

	public Tick(long millisInFuture, long countDownInterval, Button b) {
		super(millisInFuture, countDownInterval);
		button = b;
		// A disabled button already shows a countdown, not its own text.
		if (mText == null || b.isEnabled()) {
			mText = b.getText();
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (button != null) {
			button.setEnabled(false);
			// Rounds up to whole seconds: 59001 ms shows 60s, and 59000 ms shows 59s.
			button.setText(((millisUntilFinished + 999) / 1000) + "s");
		}
	}

	@Override
	public void onFinish() {
		if (button != null) {
			button.setEnabled(true);
			button.setText(mText);
		}
	}
}
