// Stand-in for Xiaomi's game booster SDK (a vendor jar, not served here; its entry class is named
// "a" with methods "a", as the SDK calls it). It is there only on a phone whose Build.BRAND is
// xiaomi; it keeps the game information it is given, for a test to read back, and changes the
// thermal control level only when a test hands it one (sendThermalControl).
package com.xiaomi.boostersdk;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class a {
	private static final List<String> gameInfo = Collections.synchronizedList(new ArrayList<String>());
	private static volatile GameBoosterEngineCallback callback;

	/** Whether the phone has the booster. */
	public static boolean a() {
		return "xiaomi".equalsIgnoreCase(Build.BRAND);
	}

	/** Registers the game's callback; throws where the phone has no booster. */
	public static void a(Context context, GameBoosterEngineCallback callback) {
		if (!a()) {
			throw new IllegalStateException("no game booster on this phone");
		}
		a.callback = callback;
	}

	/** Takes the game's information. */
	public static void a(String json) {
		gameInfo.add(json);
	}

	/** For tests: what the phone was given, oldest first. */
	public static List<String> gameInfo() {
		return gameInfo;
	}

	/** For tests: the phone's thermal control level, to the callback registered, if any. */
	public static void sendThermalControl(int level) {
		GameBoosterEngineCallback current = callback;
		if (current != null) {
			current.onThermalControlChanged(level);
		}
	}
}
