// Stand-in for Vivo's game SDK (a vendor jar, not served here). It is there only on a phone whose
// Build.BRAND is vivo; it keeps the game registered with it and tells it the phone's temperature
// level only when a test hands it one (sendSystemTemperature).
package com.vivo.vivogamesdk;

import android.os.Build;

public class VivoGameSDK {
	private static final VivoGameSDK instance = new VivoGameSDK();
	private static volatile GameEngineCallBack callBack;

	public static VivoGameSDK getInstance() {
		return instance;
	}

	public boolean isAvailable(String version) {
		return "vivo".equalsIgnoreCase(Build.BRAND);
	}

	public boolean registerGame(String version, GameEngineCallBack callBack) {
		if (!isAvailable(version)) {
			return false;
		}
		VivoGameSDK.callBack = callBack;
		return true;
	}

	/** For tests: the phone's temperature level, to the game registered, if any. */
	public static void sendSystemTemperature(int level) {
		GameEngineCallBack current = callBack;
		if (current != null) {
			current.notifySystemTemperature(level);
		}
	}
}
