/*
 * A one-method listener the game implements and passes to PerformanceAdjuster.registerCallback.
 */
package com.tencent.kgvmp;

/**
 * The game's receiver of system information from the SDK, e.g. a vendor's thermal level as
 * {"1":"2","4":"<level>"} (MonitorKey FREQUENCY_SIGNAL and FREQUENCY_LEVEL).
 */
public interface VmpCallback {
    void notifySystemInfo(String content);
}
