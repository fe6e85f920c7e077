// Stand-in for Oppo's Oiface SDK (a vendor jar, not served here). It is there only on a phone whose
// Build.BRAND is oppo (elsewhere it has no version); it keeps the game information it is given, for a
// test to read back, and reports the phone's status only when a test hands it one (sendSystemStatus).
package com.oppo.oiface;

import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OifaceManager {
	private static final OifaceManager instance = new OifaceManager();
	private static final List<String> gameInfo = Collections.synchronizedList(new ArrayList<String>());
	private static volatile CallBack callBack;

	public static OifaceManager getInstance() {
		return instance;
	}

	/** Null where the phone has no Oiface. */
	public String getOifaceversion() {
		return "oppo".equalsIgnoreCase(Build.BRAND) ? "1.0" : null;
	}

	public boolean updateGameInfo(String json) {
		gameInfo.add(json);
		return true;
	}

	public void systemStatus(CallBack callBack) {
		OifaceManager.callBack = callBack;
	}

	/** For tests: what the phone was given by updateGameInfo, oldest first. */
	public static List<String> gameInfo() {
		return gameInfo;
	}

	/** For tests: the phone's status JSON (e.g. {"cpuLevel":3}), to the callback set, if any. */
	public static void sendSystemStatus(String json) {
		CallBack current = callBack;
		if (current != null) {
			current.systemCallBack(json);
		}
	}
}
