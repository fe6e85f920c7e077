package com.dorrolin.shihun.update;

import android.app.Activity;

/** State shared by the game's screens. */
public class Utils {
	/** The screen in front, other than the game's own; null when none is set. */
	public static Activity currentActivity;
}
