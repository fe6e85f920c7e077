/*
 * Decides, per device, which SDK features are switched on, using a cloud config file stored under
 * the app's external files directory. loadLocalConfig parses that file into a GlobalConfig.
 * collectDeviceInfo records the lowercased manufacturer and model plus a number taken from the
 * qimei. The two apply methods test those values against each feature's white or black rule and
 * write the outcome into ReportState. applySdkSwitch needs both earlier steps done first, and
 * applyFeatureSwitches reads the master switch that applySdkSwitch sets, so the order is load,
 * collect, SDK switch, then feature switches.
 */
package com.tencent.kgvmp.cloud;

import android.content.Context;

import com.tencent.kgvmp.common.VmpConstants;
import com.tencent.kgvmp.report.QimeiHolder;
import com.tencent.kgvmp.report.ReportState;
import com.tencent.kgvmp.report.ResultCode;
import com.tencent.kgvmp.util.DeviceInfo;
import com.tencent.kgvmp.util.FileUtil;
import com.tencent.kgvmp.util.Logger2;
import com.tencent.kgvmp.util.StringUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudChecker {
    private static final String TAG = VmpConstants.sdkTag;

    private String manufacturer;
    private String model;
    /**
     * Stays -1 when no qimei is available or its tail cannot be parsed; a parsed tail lies in
     * 0..255.
     */
    private int qimeiTail = -1;

    /**
     * Same directory and file name that ConfigDownloader writes to, so a successfully downloaded
     * config is what loadLocalConfig reads next.
     */
    private String localConfigPath;
    /**
     * Null until loadLocalConfig succeeds; both apply methods do nothing while it is null.
     */
    private GlobalConfig globalConfig;

    public CloudChecker(Context context) {
        localConfigPath =
                context.getExternalFilesDir("").getPath() + File.separator + VmpConstants.cloudConfigFileName;
    }

    /**
     * A device is white-listed only when all three lists match it, and "ALL" in a list matches any
     * value for that list. Example: manufacturers ["ALL"], mobiles ["x1"], qimeis ["0,127"]
     * matches model x1 with tail 63 but not with tail 200.
     */
    private boolean isInWhiteConfig(ConfigRule rule) {
        if (containsOrAll(rule.manufacturers, manufacturer) &&
                containsOrAll(rule.mobiles, model) &&
                matchesRange(rule.qimeis, qimeiTail)) {

            Logger2.debug(TAG, "CloudChecker: user in report white config. ");
            return true;
        }
        return false;
    }

    // Each entry is either a single value or a "low,high" range.
    private boolean matchesRange(String[] ranges, int value) {
        // With "ALL" present any value matches, including the -1 left by a missing qimei.
        if (StringUtils.contains(ranges, "ALL"))
            return true;
        for (String rng : ranges) {
            String[] hl = rng.split(",");
            // Entries with three or more comma-separated parts match nothing and are skipped.
            if (hl.length == 1) {
                if (Integer.parseInt(hl[0]) == value)
                    return true;
            } else if (hl.length == 2) {
                int low = Integer.parseInt(hl[0]);
                int high = Integer.parseInt(hl[1]);
                // The bounds may be written in either order: "70,50" and "50,70" both cover
                // 50..70, so a tail of 63 matches.
                int min = Math.min(low, high);
                int max = Math.max(low, high);
                if (value >= min && value <= max)
                    return true;
            }
        }
        return false;
    }

    /**
     * True for an exact member of the list, or for any value at all when the list holds the "ALL"
     * wildcard.
     */
    private boolean containsOrAll(String[] ranges, String value) {
        return StringUtils.contains(ranges, value) || StringUtils.contains(ranges, "ALL");
    }

    /**
     * One matching list is enough to black-list a device. Manufacturer and model are checked by
     * membership only, so "ALL" there is treated as a literal value; only the qimei list honours
     * "ALL", through matchesRange.
     */
    private boolean isInBlackConfig(ConfigRule rule) {
        if (StringUtils.contains(rule.manufacturers, manufacturer) ||
                StringUtils.contains(rule.mobiles, model) ||
                matchesRange(rule.qimeis, qimeiTail)) {

            return true;
        }
        Logger2.debug(TAG, "CloudChecker: user is not in black config. ");
        return false;
    }

    /**
     * Each failure returns its own code and leaves any earlier globalConfig in place. The checks
     * run in order: missing file, unreadable (null) content, empty content, invalid JSON, then
     * missing or mistyped values. Parsing goes into a fresh GlobalConfig, so a partial parse is
     * never stored.
     */
    public ResultCode loadLocalConfig() {
        Logger2.info(TAG, "CloudChecker: start to load config . ");
        if (!FileUtil.exists(localConfigPath)) {
            Logger2.debug(TAG, "CloudChecker: can not find local cloud file. ");
            return ResultCode.CANNT_FIND_LOCAL_CONFIG;
        }
        String fileContent = null;
        try {
            fileContent = FileUtil.readFile(localConfigPath);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.debug(TAG, "CloudChecker: read vmp local config exception.");
        }
        if (fileContent == null) {
            Logger2.debug(TAG, "CloudChecker: get local config content null.");
            return ResultCode.READ_LOCAL_CONFIG_EXCEPTION;
        }
        if (fileContent.isEmpty()) {
            Logger2.debug(TAG, "CloudChecker: local config content is empty.");
            return ResultCode.GET_LOCAL_CONFIG_EMPTY;
        }
        GlobalConfig globalConfig = new GlobalConfig();
        boolean isParseSucc = false;
        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            isParseSucc = globalConfig.parseConfig(jsonObject);

            // In "apm" mode the apm key lists are also required. If they are absent, the whole
            // load fails with PARSE_JSON_VALUE_EXCEPTION, and ReportState receives the lists only
            // after all three have parsed.
            if (isParseSucc && ReportState.getMode().compareTo("apm") == 0) {
                isParseSucc = globalConfig.parseApmKeys(jsonObject);
                if (isParseSucc) {
                    ReportState.setKeyArray(globalConfig.apmKeys);
                    ReportState.setKeyList(globalConfig.transToBeacon);
                    ReportState.setValueList(globalConfig.manufactureTrans);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.debug(TAG, "CloudChecker: file content parse exception.");
            return ResultCode.PARSE_JSON_CONFIG_EXCEPTION;
        }
        if (!isParseSucc) {
            Logger2.debug(TAG, "CloudChecker: parse json's value exception.");
            return ResultCode.PARSE_JSON_VALUE_EXCEPTION;
        }
        Logger2.info(TAG, "CloudChecker: parse json success.");
        this.globalConfig = globalConfig;

        return ResultCode.VMP_SUCCESS;
    }

    public CloudChecker collectDeviceInfo() {
        // Lowercased, so manufacturer and mobile entries in the config are compared against
        // lowercase values.
        manufacturer = DeviceInfo.getManufacturer().toLowerCase();
        model = DeviceInfo.getModel().toLowerCase();
        String qimei = QimeiHolder.getQimei();

        if (qimei != null) {
            try {
                // A qimei shorter than two characters, or one with a non-hex tail, throws here;
                // the catch leaves qimeiTail unchanged. Example: a qimei ending in "3f" gives 63.
                int qlen = qimei.length();
                // last two hex digits of the qimei
                qimeiTail = Integer.parseInt(qimei.substring(qlen - 2, qlen), 16);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.debug(TAG, "CloudChecker: get qimei exception. qimei: " + qimei);
            }
        }

        return this;
    }

    public CloudChecker applySdkSwitch() {
        if (globalConfig == null) {
            Logger2.debug(TAG, "CloudChecker: globalConfig is null.");
            return this;
        }
        // With funcAvailable true the SDK is on for every device except black-listed ones; with it
        // false it is on only for white-listed devices.
        boolean openFunc =
                globalConfig.funcAvailable ? !isInBlackConfig(globalConfig.funcConfigBlack)
                        : isInWhiteConfig(globalConfig.funcConfigWhite);
        ReportState.setFuncEnabled(openFunc);
        Logger2.debug(TAG, "CloudChecker: sdk func open status " + ReportState.isFuncEnabled());

        return this;
    }

    public void applyFeatureSwitches() {
        // Each feature below follows the same white/black rule as the master switch, but only once
        // the master switch is on. Otherwise the feature flags in ReportState keep whatever values
        // they already had.
        if (globalConfig == null || !ReportState.isFuncEnabled()) {
            Logger2.debug(TAG, "CloudChecker: sdk func is not open in this user.");
            return;
        }

        boolean openCallbackFunc = globalConfig.callbackFuncAvailable ? !isInBlackConfig(globalConfig.callbackFuncConfigBlack)
                : isInWhiteConfig(globalConfig.callbackFuncConfigWhite);
        ReportState.setCallbackFuncEnabled(openCallbackFunc);

        boolean openSceneFunc = globalConfig.sceneFuncAvailable ? !isInBlackConfig(globalConfig.sceneFuncConfigBlack)
                : isInWhiteConfig(globalConfig.sceneFuncConfigWhite);
        ReportState.setSceneFuncEnabled(openSceneFunc);

        boolean openThreadFunc =
                globalConfig.threadFuncAvailable ? !isInBlackConfig(globalConfig.threadFuncConfigBlack)
                        : isInWhiteConfig(globalConfig.threadFuncConfigWhite);
        ReportState.setThreadFuncEnabled(openThreadFunc);

        boolean openReportFunc =
                globalConfig.reportAvailable ? !isInBlackConfig(globalConfig.reportConfigBlack)
                        : isInWhiteConfig(globalConfig.reportConfigWhite);
        ReportState.setReportFuncEnabled(openReportFunc);

        boolean openDeviceCheckFunc =
                globalConfig.deviceCheckFuncAvailable ? !isInBlackConfig(globalConfig.deviceCheckConfigBlack)
                        : isInWhiteConfig(globalConfig.deviceCheckConfigWhite);
        ReportState.setDeviceCheckFuncEnabled(openDeviceCheckFunc);

        boolean openDeviceInfoReport =
                globalConfig.deviceInfoReportAvailable ? !isInBlackConfig(globalConfig.deviceInfoReportBlack)
                        : isInWhiteConfig(globalConfig.deviceInfoReportWhite);
        ReportState.setDeviceInfoReportEnabled(openDeviceInfoReport);

        boolean openOptCfgFunc =
                globalConfig.optCfgFuncAvailable ? !isInBlackConfig(globalConfig.optFuncConfigBlack)
                        : isInWhiteConfig(globalConfig.optFuncConfigWhite);
        ReportState.setOptCfgFuncEnabled(openOptCfgFunc);


        Logger2.debug(TAG, "CloudChecker: callback func open: " + ReportState.isCallbackFuncEnabled());
        Logger2.debug(TAG, "CloudChecker: scene func open: " + ReportState.isSceneFuncEnabled());
        Logger2.debug(TAG, "CloudChecker: thread func open: " + ReportState.isThreadFuncEnabled());
        Logger2.debug(TAG, "CloudChecker: report func open: " + ReportState.isReportFuncEnabled());
        Logger2.debug(TAG, "CloudChecker: device check func open: " + ReportState.isDeviceCheckFuncEnabled());
        Logger2.debug(TAG, "CloudChecker: device info report open: " + ReportState.isDeviceInfoReportEnabled());

        Logger2.debug(TAG, "CloudChecker: opt config func open: " + ReportState.isOptCfgFuncEnabled());


    }
}
