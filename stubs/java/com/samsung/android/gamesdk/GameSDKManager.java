// Stand-in for Samsung's game SDK (a vendor jar, not served here). It is there only on a phone whose
// Build.BRAND is samsung; it keeps the game information it is given, for a test to read back, and
// warns of a high temperature only when a test hands it one (sendHighTempWarning).
package com.samsung.android.gamesdk;

import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameSDKManager {
	public interface Listener {
		void onHighTempWarning(int level);

		void onReleasedByTimeout();
	}

	private static final List<String> gameInfo = Collections.synchronizedList(new ArrayList<String>());
	private static volatile Listener listener;

	public static boolean isAvailable() {
		return "samsung".equalsIgnoreCase(Build.BRAND);
	}

	public boolean initialize() {
		return isAvailable();
	}

	public boolean setListener(Listener listener) {
		if (!isAvailable()) {
			return false;
		}
		GameSDKManager.listener = listener;
		return true;
	}

	public void updateGameInfo(String json) {
		gameInfo.add(json);
	}

	/** For tests: what the phone was given by updateGameInfo, oldest first. */
	public static List<String> gameInfo() {
		return gameInfo;
	}

	/** For tests: the phone's temperature warning, to the listener set, if any. */
	public static void sendHighTempWarning(int level) {
		Listener current = listener;
		if (current != null) {
			current.onHighTempWarning(level);
		}
	}
}
