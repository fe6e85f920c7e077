/*
 * Routes events and sample batches into the shared report state. Stage events trigger stage-change
 * reporting before the new stage is stored. Every event value then goes through
 * ReportState.setReportValue, and FPS sample arrays are buffered and uploaded in batches through
 * ReportUploader.
 */
package com.tencent.kgvmp.report;

import com.tencent.kgvmp.common.VmpConstants;
import com.tencent.kgvmp.util.Logger2;
import com.tencent.kgvmp.util.StringUtils;

import java.util.Locale;

public class DataDealer extends BaseDataDealer {
    private static final String TAG = VmpConstants.sdkTag;
    private SampleBuffer sampler = null;

    @Override
    public void onEvent(int key, String value) {
        switch (key) {
            case 4: // stage event
                // recordStage must run before setLastStage because it compares the new stage with
                // the previous one. Key 4 has no case in setReportValue, so the value is also
                // stored in dataMap under "4".
                recordStage(value);
                ReportState.setLastStage(value);
                ReportState.setReportValue(key, value);
                break;
            default:
                ReportState.setReportValue(key, value);
                break;
        }
    }

    @Override
    public void onData(int dataId, float[] data) {
        switch (dataId) {
            case 5: // fps samples
                try {
                    // The buffer is created lazily on the first batch and replaced after each
                    // upload.
                    if (sampler == null) {
                        sampler = new SampleBuffer(0);
                    }
                    if (sampler.count() < VmpConstants.reportSampleCount) {
                        // Each batch is stored as its joined samples plus their mean to two
                        // places. {30, 60} gives "30.00_60.00" and "45.00".
                        String fps = String.format(Locale.CHINA, "%.2f", average(data));
                        sampler.add(StringUtils.join(data, "_"), fps);
                    }
                    // Once reportSampleCount samples are held, the batch is uploaded and a new
                    // buffer is started.
                    if (sampler.count() >= VmpConstants.reportSampleCount) {
                        ReportUploader.reportFps(sampler.data);
                        sampler = new SampleBuffer(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.debug(TAG, "DataDealer:dealData: exception2.");
                }
                break;
            default:
                break;
        }
    }


}
