/*
 * Platform settings for this build: it passes the activity up to ChannelPlatformInterfaceImpl,
 * does no post-initialization work, reports support for feature ID 1 alone, and returns an empty
 * string from getPlatformHockeyAppID.
 */
package com.solvalor.commander.android;

import android.app.Activity;

public class MyPlatform extends ChannelPlatformInterfaceImpl {

	public MyPlatform(Activity act) {
		super(act);
	}

	@Override
	public void postinitializeGame() {
	}

	// Only feature 1 is supported on this platform
	@Override
	public boolean supportFeature(int featureID) {
		boolean ret = false;
		switch (featureID) {
		case 1:
			ret = true;
			break;
		default:
			ret = false;
			break;
		}

		return ret;
	}
	
	@Override
	public String getPlatformHockeyAppID()
	{
		return "";
	}
}
