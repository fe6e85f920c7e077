/*
 * Writes each message to the Android log at error level, tagged NativeCrashManager.
 */
package com.dorrolin.shihun.game;

import android.util.Log;

/** Notes for the reports of native crashes: what the Java side did around the engine's work. */
public class NativeCrashManager {
	private static final String TAG = "NativeCrashManager";

	public static void SDXLLog(String msg) {
		Log.e(TAG, msg);
	}
}
