/*
 * Base for data handlers. onEvent and onData are empty hooks for subclasses, average gives the
 * mean of a float array, and recordStage reports stage changes using the stage held in
 * ReportState.
 */
package com.tencent.kgvmp.report;

import com.tencent.kgvmp.common.VmpConstants;

public class BaseDataDealer {
    private static final String TAG = VmpConstants.sdkTag;

    public void onEvent(int key, String value) {
    }

    public void onData(int dataId, float[] data) {
    }

    /**
     * An empty array gives 0f / 0, which is NaN. {30, 60} gives 90 / 2 = 45.
     */
    protected float average(float[] data) {
        float sum = 0;
        for (float d : data) {
            sum += d;
        }
        return sum / data.length;
    }

    /**
     * Reads lastStage but never updates it, so callers must store the new stage afterwards. "-1"
     * only stamps the start time, and repeating the current flag does nothing.
     */
    protected void recordStage(String flag) {
        long currentTime = System.currentTimeMillis();
        if (ReportState.lastStage.compareTo("-1") == 0) { //初始化
            ReportState.setStartTime(currentTime);
        } else {
            if (ReportState.lastStage.compareTo(flag) != 0) {
                ReportUploader.reportStageChange(flag, ReportState.lastStage);
                ReportState.setStartTime(currentTime);
            }
        }
    }


}
