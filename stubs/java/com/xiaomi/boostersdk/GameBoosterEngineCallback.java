// Stand-in for Xiaomi's game booster SDK (a vendor jar, not served here): the receiver of the
// phone's thermal control level.
package com.xiaomi.boostersdk;

public interface GameBoosterEngineCallback {
	void onThermalControlChanged(int level);
}
