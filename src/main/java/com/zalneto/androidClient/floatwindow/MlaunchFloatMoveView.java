/*
 * A Scroller animates the scroll offset: smoothScrollTo starts it from the current position and
 * invalidates, and each redraw's computeScroll moves the content one step.
 */
package com.zalneto.androidClient.floatwindow;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * The layout that carries the float-window logo while the tab panel opens and closes. It scrolls
 * its content smoothly by a distance.
 */
public class MlaunchFloatMoveView extends RelativeLayout {
	private Scroller mScroller;

	public MlaunchFloatMoveView(Context context) {
		super(context);
		mScroller = new Scroller(context);
	}

	/** Scrolls the content by (dx, dy) from where it is now, over duration ms. */
	public void smoothScrollTo(int dx, int dy, int duration) {
		mScroller.startScroll(getScrollX(), getScrollY(), dx, dy, duration);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Once the animation ends this is false, so no further redraw is requested and the loop
		// stops.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
}
