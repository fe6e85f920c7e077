/*
 * Drives the floating button's open and close motion and its tab strip. Opening clamps the saved
 * start point to the screen, moves the launch view there, scrolls the move layout toward the
 * launch position, and about 900 ms later calls FloatWindowManager.spreadTab. spreadTabAnimation
 * widens a view to fit the configured tabs. Closing runs the reverse: retractTabAnimation shrinks
 * the view to zero, removes the option tab and calls rotateToOriginPositionAnimation, which
 * scrolls back by the stored offset and tears down the launch layout. State is shared through
 * static fields here and in FloatWindowManager, FloatGetInformation and FloatService.
 */
package com.zalneto.androidClient.floatwindow;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import com.zalneto.androidClient.helper.LedoSdkLog;

public class FloatAnimationManager {

	private static FloatAnimationManager mInstance = null;
	/**
	 * Static, so each constructor call replaces it; it is used to look up drawable and anim
	 * resources by name.
	 */
	private static Activity mActivity = null;
	private static FloatService mFloatService = null;
	private Animation mShakeAnimation;
	private Animation mAlphaAnimation;
	private Animation mRotateAnimation;
	private Animation mTranslateAnimation;
	private AnimationSet mAnimationSet;
	/**
	 * Offset of the last opening scroll, kept static so rotateToOriginPositionAnimation can scroll
	 * back by its negation; an opening call has to come before a closing one, otherwise the return
	 * scroll uses 0 or an earlier offset.
	 */
	private static int tx;
	private static int ty;
	/**
	 * Scroll duration in milliseconds; the follow-up timers run for 100 ms less, 900 ms.
	 */
	private int moveTime = 1000;
	private static String TAG = "FloatAnimationManager";

	public FloatAnimationManager(Activity activity, FloatService floatService) {
		mActivity = activity;
		mFloatService = floatService;
	}

	/**
	 * Only the first call creates an instance; later arguments are ignored until RemoveInstance
	 * clears it, and GetInstance returns null before any call.
	 */
	public static void CreateInstance(Activity a, FloatService s) {

		if (mInstance == null) {
			mInstance = new FloatAnimationManager(a, s);
		}

	}

	public static FloatAnimationManager GetInstance() {
		return mInstance;
	}

	public static void RemoveInstance() {
		if (mInstance != null) {
			mInstance = null;
		}
	}

	/**
	 * Marks the window open, moves the launch view to the saved start point and scrolls its layout
	 * toward the launch position, then spreads the tabs when the timer ends. Any exception, such
	 * as from a null FloatGetInformation or FloatWindowManager instance, is logged rather than
	 * thrown.
	 */
	public void rotateToOpenPositionAnimation() {

		try {
			LedoSdkLog.i(TAG, "rotateToOpenPositionAnimation", true, false);

			FloatWindowManager.floatIsOpen = true;
			int endx = (int) FloatWindowManager.mFloatAnimationStartX;
			int endy = (int) FloatWindowManager.mFloatAnimationStartY;

			// The start point is clamped to the screen: on a 1080x2340 screen a start of (-30,
			// 2500) becomes (0, 2340).
			if (endx < 0) {
				endx = 0;
			}
			if (endx > FloatGetInformation.getGetInformation().getWidth()) {
				endx = FloatGetInformation.getGetInformation().getWidth();
			}
			if (endy < 0) {
				endy = 0;
			}
			if (endy > FloatGetInformation.getGetInformation().getHeight()) {
				endy = FloatGetInformation.getGetInformation().getHeight();
			}

			// Offset from the launch position to the clamped point; in portrait on a 1080-wide
			// screen the launch x is 1080/45 = 24, so endx 0 gives tx = -24.
			tx = endx - FloatGetInformation.getGetInformation().getLaunchXPosition();
			ty = endy - FloatGetInformation.getGetInformation().getLaunchYPosition();

			FloatWindowManager.GetInstance().mLaunchFloatView.setX(endx);
			FloatWindowManager.GetInstance().mLaunchFloatView.setY(endy);
			FloatWindowManager.GetInstance().mLaunchMoveLayout.smoothScrollTo(tx, ty, moveTime);

			// With both the duration and the tick interval at 900 ms, onFinish runs after about
			// 900 ms, shortly before the 1000 ms scroll ends; onTick does nothing.
			new CountDownTimer(moveTime - 100, moveTime - 100) {

				@Override
				public void onFinish() {
					FloatWindowManager.GetInstance().mLaunchFloatView.clearAnimation();
					FloatWindowManager.GetInstance().spreadTab();

					LedoSdkLog.i(TAG, "rotateToOpenPositionAnimation::onAnimationEnd", true, false);
				}

				@Override
				public void onTick(long millisUntilFinished) {
				}
			}.start();

		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "rotateToOpenPositionAnimation::" + e.toString(), true, true);
			}
		}

	}

	/**
	 * Scrolls back by the negated offset from the last opening call and restores the logo
	 * background. After about 900 ms it shows the float view again, removes the launch layout from
	 * its window manager, clears that reference and darkens the float window.
	 */
	public void rotateToOriginPositionAnimation() {

		try {
			LedoSdkLog.i(TAG, "rotateToOriginPositionAnimation", true, false);

			FloatWindowManager.GetInstance().mLaunchMoveLayout.smoothScrollTo(-tx, -ty, moveTime);
			FloatWindowManager.GetInstance().mFloatView.setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_window_logo", "drawable", mActivity.getPackageName()));

			new CountDownTimer(moveTime - 100, moveTime - 100) {

				@Override
				public void onFinish() {
					try {
						FloatWindowManager.GetInstance().mLaunchFloatView.clearAnimation();
						FloatWindowManager.GetInstance().mFloatView.setVisibility(View.VISIBLE);
						// The window manager reference is set to null after removal, so this step
						// expects the launch layout to have been added again before the next
						// close; otherwise the exception is caught and logged.
						FloatWindowManager.GetInstance().mLaunchWindowManager.removeView(FloatWindowManager.GetInstance().mLaunchFloatLayout);
						FloatWindowManager.GetInstance().mLaunchWindowManager = null;

						FloatWindowManager.GetInstance().floatWindowDarken();

						LedoSdkLog.i(TAG, "smoothScrollToOriginPositionAnimation::onAnimationEnd", true, false);

					} catch (Exception e) {
						if (e != null) {
							e.printStackTrace();
							LedoSdkLog.w(TAG, "smoothScrollToOriginPositionAnimation::" + e.toString(), true, true);
						}
					}

				}
				@Override
				public void onTick(long millisUntilFinished) {
				}
			}.start();

		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "rotateToOriginPositionAnimation2::" + e.toString(), true, true);
			}
		}

	}

	/**
	 * Animates the view's width up to the space the tabs need, through ViewWrapper, whose width
	 * setter ObjectAnimator calls by the property name.
	 */
	public void spreadTabAnimation(final View view) {

		try {

			final ViewWrapper wrapper = new ViewWrapper(view);

			// Half the logo plus one tab width per configured tab; with the fallback sizes 105 and
			// 95 and two tabs this is 105/2 + 95*2 = 52 + 190 = 242. mTabContent must already have
			// been set by handleFloatWindowConfig.
			int endWidth = FloatGetInformation.getGetInformation().getLogoWidth() / 2 + FloatGetInformation.getGetInformation().getTabWidth() * FloatGetInformation.mTabContent.length;

			// With a single value the animator starts from the width the wrapper reports and runs
			// for 600 ms.
			ObjectAnimator floatAnimator = ObjectAnimator.ofInt(wrapper, "width", endWidth).setDuration(600);
			floatAnimator.start();
			floatAnimator.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					LedoSdkLog.i(TAG, "spreadTabAnimation::onAnimationStart", true, false);
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
					LedoSdkLog.i(TAG, "spreadTabAnimation::onAnimationRepeat", true, false);
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// Both click flags in FloatService are set back to true once spreading ends.
					FloatService.mSpreadIsClick = true;
					FloatService.mRetractIsClick = true;

					// If the view did not reach the target width, a short 100 ms animation
					// finishes the change from its actual width.
					if (view.getWidth() != endWidth) {
						try {
							ObjectAnimator laterAnimator = ObjectAnimator.ofInt(wrapper, "width", view.getWidth(), endWidth).setDuration(100);
							laterAnimator.start();

						} catch (Exception e) {
							if (e != null) {
								e.printStackTrace();
								LedoSdkLog.w(TAG, "spreadTabAnimation::" + e.toString(), true, true);
							}
						}
					}

					LedoSdkLog.i(TAG, "spreadTabAnimation::onAnimationEnd", true, false);

				}

				@Override
				public void onAnimationCancel(Animator animation) {
					LedoSdkLog.i(TAG, "spreadTabAnimation::onAnimationCancel", true, false);
				}
			});

		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "spreadTabAnimation2::" + e.toString(), true, true);
			}
		}

	}

	/**
	 * Marks the window closed at once and shrinks the view from the full tab width to 0 over 600
	 * ms. When that ends it removes the option tab and starts the return scroll.
	 */
	protected void retractTabAnimation(final View view) {

		try {
			FloatWindowManager.floatIsOpen = false;

			LedoSdkLog.i(TAG, "retractTabAnimation", true, false);

			final ViewWrapper wrapper = new ViewWrapper(view);

			int endWidth = FloatGetInformation.getGetInformation().getLogoWidth() / 2 + FloatGetInformation.getGetInformation().getTabWidth() * FloatGetInformation.mTabContent.length;

			// Unlike spreading, the start value is given as the full width, so the shrink starts
			// from endWidth whatever the view's current width.
			ObjectAnimator floatAnimator = ObjectAnimator.ofInt(wrapper, "width", endWidth, 0).setDuration(600);
			floatAnimator.start();
			floatAnimator.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					LedoSdkLog.i(TAG, "retractTabAnimation::onAnimationStart", true, false);
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
					LedoSdkLog.i(TAG, "retractTabAnimation::onAnimationRepeat", true, false);
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					try {

						if (view.getWidth() != 0) {

							ObjectAnimator laterAnimator = ObjectAnimator.ofInt(wrapper, "width", view.getWidth(), 0).setDuration(100);
							laterAnimator.start();
						}
						// The option tab is removed before the return scroll starts, so it is gone
						// while the launch layout moves back.
						FloatWindowManager.GetInstance().mLaunchFloatLayout.removeView(FloatWindowManager.GetInstance().mOptionTab);

						rotateToOriginPositionAnimation();
						LedoSdkLog.i(TAG, "retractTabAnimation::onAnimationEnd", true, false);
					} catch (Exception e) {
						if (e != null) {
							e.printStackTrace();
							LedoSdkLog.w(TAG, "retractTabAnimation::" + e.toString(), true, true);
						}
					}

				}

				@Override
				public void onAnimationCancel(Animator animation) {
					LedoSdkLog.i(TAG, "retractTabAnimation::onAnimationCancel", true, false);
				}
			});

		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "retractTabAnimation2::" + e.toString(), true, true);
			}
		}

	}

	/**
	 * Plays the anim resource float_windows_create_anim on the float view, shrinking the view to
	 * 90% while it runs and restoring full scale at the end. Failures such as a missing resource
	 * are only logged.
	 */
	public void shakeAnimation() {

		try {
			mShakeAnimation = AnimationUtils.loadAnimation(mActivity, mActivity.getResources().getIdentifier("float_windows_create_anim", "anim", mActivity.getPackageName()));
			mShakeAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

					FloatWindowManager.GetInstance().mFloatView.setScaleX(0.9f);
					FloatWindowManager.GetInstance().mFloatView.setScaleY(0.9f);
					LedoSdkLog.i(TAG, "shakeAnimation.start", true, true);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					FloatWindowManager.GetInstance().mFloatView.setScaleX(1.0f);
					FloatWindowManager.GetInstance().mFloatView.setScaleY(1.0f);
				}
			});

			FloatWindowManager.GetInstance().mFloatView.startAnimation(mShakeAnimation);

		} catch (Exception e) {
			if (e != null) {
				LedoSdkLog.w(TAG, e.toString(), true, true);
			}
		}
	}

}
