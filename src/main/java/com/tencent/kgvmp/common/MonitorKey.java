/*
 * Maps each monitored quantity to a fixed integer key, which is also available as its decimal
 * string.
 */
package com.tencent.kgvmp.common;

public enum MonitorKey {
    FREQUENCY_SIGNAL(1), DEVICE_TEMP(2), FPS_COUNT_TIME(3), FREQUENCY_LEVEL(4);

    private int key;

    private MonitorKey(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }

    public String getKeyStr() {
        return String.valueOf(key);
    }

}
