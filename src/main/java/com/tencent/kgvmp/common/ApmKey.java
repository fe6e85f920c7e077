/*
 * Each constant carries its key as text; all but FPS_TARGET fix the digits here, and FPS_TARGET
 * reuses ReportKey's FPSTARGET key.
 */
package com.tencent.kgvmp.common;

/**
 * The game's keys that ReportState keeps under their decimal text.
 */
public enum ApmKey {
    FRAME_MISS("6"), USERS_COUNT("11"), NET_LATENCY("12"), RECORDING("13"), ROLE_STATUS("16"),
    FPS_TARGET(ReportKey.FPSTARGET.getKey());

    private String key;

    private ApmKey(String key) {
        this.key = key;
    }

    public String getKeyStr() {
        return key;
    }
}
