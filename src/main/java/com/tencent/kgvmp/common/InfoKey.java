/*
 * A single constant; getKey returns its text, "battery_temp".
 */
package com.tencent.kgvmp.common;

/**
 * Keys of the device information that ReportState keeps.
 */
public enum InfoKey {
    BATTERY_TEMP("battery_temp");

    private String key;

    private InfoKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
