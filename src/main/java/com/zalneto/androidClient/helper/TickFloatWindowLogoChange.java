/*
 * CountDownTimer ticks drive setAlpha along a straight line from full alpha down to DIM_ALPHA, and
 * onFinish pins the last value.
 */
package com.zalneto.androidClient.helper;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.widget.ImageView;

/**
 * Dims the idle float-window logo step by step and leaves it dim when the time is up. Only the
 * logo's own background drawable is faded (mutated, so the shared resource keeps full alpha):
 * FloatWindowManager brightens it again by setting the ledo_float_window_logo background anew.
 */
public class TickFloatWindowLogoChange extends CountDownTimer {
	private static final String TAG = "TickFloatWindowLogoChange";
	private static final int DIM_ALPHA = 110;

	private ImageView mLogo;
	/**
	 * The total duration, used as the divisor of the fade so that alpha reaches DIM_ALPHA as time
	 * runs out.
	 */
	private long mMillisInFuture;

	/**
	 * activity and moveLeft (the side the logo sits on) are taken as FloatWindowManager passes
	 * them; no side-dependent dim drawable exists, so both sides fade the same way.
	 */
	public TickFloatWindowLogoChange(long millisInFuture, long countDownInterval, ImageView logo,
			Activity activity, boolean moveLeft) {
		super(millisInFuture, countDownInterval);
		mLogo = logo;
		mMillisInFuture = millisInFuture;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Computed in long: with 5000 ms total and 2500 ms left, 110 + 145 * 2500 / 5000 = 110 +
		// 72 = 182.
		setAlpha((int) (DIM_ALPHA + (255 - DIM_ALPHA) * millisUntilFinished / mMillisInFuture));
	}

	@Override
	public void onFinish() {
		setAlpha(DIM_ALPHA);
		LedoSdkLog.i(TAG, "onFinish", false, false);
	}

	private void setAlpha(int alpha) {
		Drawable background = mLogo == null ? null : mLogo.getBackground();
		if (background != null) {
			// Clamped to 110..255 so a tick reporting more time than the total cannot pass full
			// alpha.
			background.mutate().setAlpha(Math.max(DIM_ALPHA, Math.min(255, alpha)));
		}
	}
}
