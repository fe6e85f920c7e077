/*
 * Fetches the cloud config over HTTP on a Runnable and saves it as the local file that
 * CloudChecker later loads. The URL is chosen from constants. A body that is null, empty or not
 * JSON is rejected without touching the saved file, and a valid body overwrites it. Whatever the
 * outcome, the finally block reports a map with the run time and, on any failure, a result code,
 * so each exit path produces one report.
 */
package com.tencent.kgvmp.cloud;

import android.content.Context;

import com.tencent.kgvmp.common.VmpConstants;
import com.tencent.kgvmp.dispatch.GameSpecialTool;
import com.tencent.kgvmp.report.ReportUploader;
import com.tencent.kgvmp.report.ResultCode;
import com.tencent.kgvmp.util.FileUtil;
import com.tencent.kgvmp.util.HttpClient;
import com.tencent.kgvmp.util.Logger2;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class ConfigDownloader implements Runnable {
    private static final String TAG = VmpConstants.sdkTag;

    /**
     * Rebuilt on each run from the same directory and file name that CloudChecker reads.
     */
    private String configPath;
    private Context context = null;

    public ConfigDownloader(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        HashMap<String, String> reportMap = new HashMap<String, String>();
        long startTime = System.currentTimeMillis();
        try {
            Logger2.info(TAG, "ConfigDownload: download config thread start.");
            configPath =
                    context.getExternalFilesDir("").getPath() + File.separator + VmpConstants.cloudConfigFileName;

            String testDir =
                    context.getExternalFilesDir("").getPath() + File.separator + VmpConstants.debugDirName;
            // A debug directory under external files switches the download to the test URL and
            // marks the report with debug=1.
            boolean isExist = FileUtil.exists(testDir);
            if (!isExist) {
                Logger2.debug(TAG, "ConfigDownload: not find debug file. path: " + testDir);
            }
            String url = VmpConstants.cloudControlUrl;
            if (GameSpecialTool.isSgameApp()) {
                url = VmpConstants.kogCloudControlUrl;
            }

            // Checked after the game-specific choice, so the test URL wins when both apply.
            if (isExist) {
                url = VmpConstants.testCloudControlUrl;
                reportMap.put("debug", "1");
            }
            // The package name is appended directly to the base URL, with no separator added here.
            url = url + context.getPackageName();
            Logger2.info(TAG, "ConfigDownload: cloud config url: " + url);
            HttpClient httpClient = new HttpClient();
            // Both the connect and read waits are set to 5000, which bounds how long this thread
            // can block on the request.
            httpClient.setConnectTimeout(5000);
            httpClient.setReadTimeout(5000);
            String content = httpClient.get(url);
            if (content == null) {
                Logger2.debug(TAG, "ConfigDownload: download cloud config is null. ");
                reportMap.put(
                        "result",
                        ResultCode.DOWNLOAD_CONFIG_EXCEPTION.getStringCode());
                // Returning here still runs the finally block, so this failure is reported.
                return;
            }
            if (content.isEmpty()) {
                Logger2.debug(TAG, "ConfigDownload: download cloud config is empty. ");
                reportMap.put("result", ResultCode.DOWNLOAD_CONFIG_EMPTY.getStringCode());
                return;
            }

            Logger2.info(TAG, "ConfigDownload: config content: " + content);
            try {
                // The parsed object is not kept. A body that is not JSON is reported and not saved.
                JSONObject jsonObject = new JSONObject(content);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.debug(TAG, "ConfigDownload:  content is not json format.");
                reportMap.put(
                        "result",
                        ResultCode.DOWNLOAD_CONFIG_CONTENT_NOT_JSON.getStringCode());
                return;
            }

            // A write failure records its own result code, and the finally block still reports it.
            try {
                FileUtil.writeFile(configPath, content);
            } catch (Exception e) {
                e.printStackTrace();
                reportMap.put(
                        "result",
                        ResultCode.DOWNLOAD_CONFIG_SAVE_FILE_EXCEPTION.getStringCode());
                Logger2.debug(TAG, "ConfigDownload: save config exception. ");
            }
        } catch (Throwable e) {
            Logger2.debug(TAG, "ConfigDownload: : download cloud config exception.");
            e.printStackTrace();
            reportMap.put(
                    "result",
                    ResultCode.DOWNLOAD_CODE_EXCEPTION.getStringCode());
        } finally {
            try {
                long runTime = System.currentTimeMillis() - startTime;
                // On success the map holds no result key, only run_time and possibly debug.
                reportMap.put("run_time", String.valueOf(runTime));
                Logger2.info(TAG, "ConfigDownload: download config thread run time: " + runTime);
                ReportUploader.reportDownloadResult(reportMap);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.debug(TAG, "ConfigDownload: report download result exception. ");
            }

        }
    }
}
