/*
 * Writes events straight to ReportUploader.upload: onEvent makes a one-entry map keyed by the
 * key's decimal text, and onData joins its floats with "_" and goes through onEvent.
 */
package com.tencent.kgvmp.report;

import com.tencent.kgvmp.util.StringUtils;

import java.util.HashMap;

/**
 * The reporter of the sgame build: it keeps no stage or batch state, so each event and each fps
 * sample is one record as it comes.
 */
public class SdkReporter extends BaseDataDealer {
    @Override
    public void onEvent(int key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(String.valueOf(key), value);
        ReportUploader.upload(map);
    }

    @Override
    public void onData(int dataId, float[] data) {
        onEvent(dataId, StringUtils.join(data, "_"));
    }
}
