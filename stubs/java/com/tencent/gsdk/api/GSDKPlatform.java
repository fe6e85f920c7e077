// Stand-in for GSDK's GSDKPlatform (not served here): the game's network quality reporting, a remote
// service's work, so here it is plain: it keeps each call with what it was given, in calls().
package com.tencent.gsdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GSDKPlatform {
	private static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	/** Each call so far, as its name and its arguments joined by spaces. */
	public static List<String> calls() {
		return calls;
	}

	private static void keep(String name, Object... args) {
		StringBuilder call = new StringBuilder(name);
		for (Object arg : args) {
			call.append(' ').append(arg);
		}
		calls.add(call.toString());
	}

	public static void GSDKInit(Context context, String appId, boolean debug, int zoneId) {
		keep("GSDKInit", appId, debug, zoneId);
	}

	public static void GSDKStart(String url, String roomId, String reserved) {
		keep("GSDKStart", url, roomId, reserved);
	}

	public static void GSDKEnd() {
		keep("GSDKEnd");
	}

	public static void GSDKSetUserName(int openId, String userName) {
		keep("GSDKSetUserName", openId, userName);
	}

	public static void GSDKSetEvent(int eventId, boolean success, String desc, boolean allowMultiple, boolean backTracking) {
		keep("GSDKSetEvent", eventId, success, desc, allowMultiple, backTracking);
	}

	public static void GSDKSaveFps(float avg, int max, int min, int total, int heavy, int light, int cntx0, int lfps1,
			int lfps2, int lfps3, String dots) {
		keep("GSDKSaveFps", avg, max, min, total, heavy, light, cntx0, lfps1, lfps2, lfps3, dots);
	}
}
