/*
 * Serializes each report as a JSONObject and hands it to save, which appends one line to a
 * per-kind log under the root folder; report, upload, reportLevelInfo and reportDownloadResult
 * take a string map as it is, while reportStageChange and reportFps build theirs first.
 */
package com.tencent.kgvmp.report;

import com.tencent.kgvmp.common.VmpConstants;
import com.tencent.kgvmp.util.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the SDK's reports on the device, as no report address is in the SDK: each call appends
 * one JSON line to <root>/vmpreport/<kind>.log, the kind naming the method (report, upload, level,
 * download, stage, fps). Nothing is kept before setRootDir.
 */
public class ReportUploader {
    private static final String TAG = VmpConstants.sdkTag;
    private static String rootDir = null;

    public static void setRootDir(String dir) {
        rootDir = dir;
    }

    public static String getRootDir() {
        return rootDir;
    }

    public static void report(HashMap<String, String> map) {
        save("report", new JSONObject(map));
    }

    public static void upload(HashMap<String, String> map) {
        save("upload", new JSONObject(map));
    }

    public static void reportLevelInfo(HashMap<String, String> map) {
        save("level", new JSONObject(map));
    }

    public static void reportDownloadResult(HashMap<String, String> map) {
        save("download", new JSONObject(map));
    }

    /** Called before the new stage's start time is set, so duration is the last stage's time. */
    public static void reportStageChange(String stage, String lastStage) {
        HashMap<String, String> map = new HashMap<>();
        map.put("stage", stage);
        map.put("last_stage", lastStage);
        // Now minus ReportState's start time, as decimal text.
        map.put("duration", String.valueOf(System.currentTimeMillis() - ReportState.getStartTime()));
        save("stage", new JSONObject(map));
    }

    /** One batch of SampleBuffer entries: the samples' values and their averages, in order. */
    public static void reportFps(ArrayList<String[]> samples) {
        JSONArray values = new JSONArray();
        JSONArray averages = new JSONArray();
        for (String[] sample : samples) {
            // Index 0 is the joined values and index 1 the average, as SampleBuffer.add stores
            // them; e.g. one sample {"60_59", "59.5"} gives {"values":["60_59"],"avg":["59.5"]}.
            values.put(sample[0]);
            averages.put(sample[1]);
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("values", values);
        map.put("avg", averages);
        save("fps", new JSONObject(map));
    }

    /**
     * synchronized, so records from different threads do not interleave within one file through
     * this class.
     */
    private static synchronized void save(String kind, JSONObject record) {
        if (rootDir == null) {
            Logger2.debug(TAG, "ReportUploader: no root dir, " + kind + " dropped.");
            return;
        }
        File dir = new File(rootDir, VmpConstants.reportDirName);
        // If mkdirs fails, opening the file throws and the record is logged as dropped instead.
        dir.mkdirs();
        // true opens the file in append mode, so earlier lines stay; the stream closes on every
        // path.
        try (OutputStream out = new FileOutputStream(new File(dir, kind + ".log"), true)) {
            // Written as UTF-8 with a newline, so each record is one line.
            out.write((record.toString() + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Logger2.debug(TAG, "ReportUploader: save " + kind + " exception.");
        }
    }
}
