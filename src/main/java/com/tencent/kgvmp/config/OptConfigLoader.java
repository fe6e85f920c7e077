/*
 * Fetches a per-model optimization config over HTTP on a background thread, turns it into a flag
 * string, and reports the outcome. start() builds the URL from ReportState's extra tag and the
 * lowercased device model, and switches to the test endpoint when the debug directory exists under
 * the report root. parseConfig() maps the response to a ResultCode and, on success, stores the
 * gamecfg values joined in gamekey order through ReportState.setLastDataFlag. Whatever happens,
 * the thread's finally block uploads a map holding the result code, the run time and the current
 * flag through ReportUploader.
 */
package com.tencent.kgvmp.config;

import com.tencent.kgvmp.common.VmpConstants;
import com.tencent.kgvmp.report.ReportState;
import com.tencent.kgvmp.report.ResultCode;
import com.tencent.kgvmp.report.ReportUploader;
import com.tencent.kgvmp.util.FileUtil;
import com.tencent.kgvmp.util.HttpClient;
import com.tencent.kgvmp.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OptConfigLoader {

    private static final String TAG = VmpConstants.sdkTag;

    /**
     * Returns DOWNLOAD_CONFIG_EXCEPTION for null input, a syntax error for unparseable or
     * incomplete JSON, and not-available when ret is -1. It returns VMP_SUCCESS only after the
     * flag has been stored.
     */
    private ResultCode parseConfig(String config) {
        ResultCode code = null;
        if (config == null) {
            Logger2.debug(TAG, "checkOptCfg: getConfigFromCDN failed.");
            return ResultCode.DOWNLOAD_CONFIG_EXCEPTION;
        }
        Logger2.debug(TAG, "checkOptCfg: config: " + config);
        JSONObject jsonObject = null;
        // Stays 0 when the "ret" field is absent or non-numeric; because jsonObject is already set
        // in that case, parsing continues as if ret were 0.
        int ret = 0;
        try {
            jsonObject = new JSONObject(config);
            ret = jsonObject.getInt("ret");
        } catch (Exception e) {
            Logger2.debug(TAG, "checkOptCfg: optcfg is ret is not -1.");
        }
        if (jsonObject == null) {
            return ResultCode.ERROR_CONFIG_JSON_SYNTAX_EXCEPTION;
        }
        if (ret == -1) {
            return ResultCode.ERROR_OPTIMIZING_CONFIG_NOT_AVAILABL;
        }
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("gamekey");
            JSONObject gamecfgObject = jsonObject.getJSONObject("gamecfg");
            List<String> keySet = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                keySet.add(jsonArray.getString(i));
            }
            // 按 gamekey 的顺序拼接 gamecfg 中对应的值
            String optStr = "";
            Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                // getInt throws on a missing or non-numeric key, which aborts the whole parse, so
                // no partial flag is stored. For example, gamekey ["a","b"] with gamecfg
                // {"a":1,"b":23} yields "123".
                int value = gamecfgObject.getInt(iterator.next());
                optStr += value;
            }
            ReportState.setLastDataFlag(optStr);
            Logger2.debug(TAG, "checkOptCfg: optStr:" + optStr);
            code = ResultCode.VMP_SUCCESS;
        } catch (Exception e) {
            Logger2.debug(TAG, "checkOptCfg: config's json data parse failed.");
            code = ResultCode.ERROR_CONFIG_JSON_SYNTAX_EXCEPTION;
        }
        return code;
    }

    public void start() {
        // Each call starts a new thread that is never joined, so the caller gets no result back;
        // the outcome appears only in the report.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger2.info(TAG, "checkOptCfg: config thread start.");
                long threadstart = System.currentTimeMillis();
                HashMap<String, String> reportMap = new HashMap<>();
                reportMap.put("tag", "2");
                try {
                    String path = ReportUploader.getRootDir() + "/" + VmpConstants.debugDirName;
                    // 调试目录存在时使用测试地址
                    boolean test = FileUtil.exists(path);
                    String device = com.tencent.kgvmp.util.DeviceInfo.getModel().toLowerCase();
                    String url = VmpConstants.optimizingUrl + ReportState.getExtraTag() + "&model=" + device;
                    if (test) {
                        url = VmpConstants.testOptimizingUrl + ReportState.getExtraTag() + "&model=" + device;
                    }
                    Logger2.debug(TAG, "checkOptCfg: Get:" + url);
                    String config = "";
                    HttpClient httpClient = new HttpClient();
                    // Both limits are in milliseconds, so connecting and reading each give up
                    // after five seconds.
                    httpClient.setConnectTimeout(5000);
                    httpClient.setReadTimeout(5000);
                    config = httpClient.get(url);

                    reportMap.put("result", parseConfig(config).getStringCode());
                } catch (Throwable e) {
                    e.printStackTrace();
                    reportMap.put("result", ResultCode.DOWNLOAD_CODE_EXCEPTION.getStringCode());
                    Logger2.debug(TAG, "checkOptCfg: thread run exception. ");
                } finally {
                    try {
                        long runtime = System.currentTimeMillis() - threadstart;
                        reportMap.put("run_time", String.valueOf(runtime));
                        // After any failure this is whatever flag ReportState already held,
                        // because parseConfig updates it only on success.
                        reportMap.put("optcfg", ReportState.getLastDataFlag());
                        Logger2.info(TAG, "checkOptCfg: device config download thread run time: " + runtime);
                        ReportUploader.report(reportMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger2.debug(TAG, "checkOptCfg: report parse optconfig exception. ");
                    }
                }
            }
        }).start();
    }

}
