/*
 * Classifies the current app by the tag that ReportState.getExtraTag() returns, and adjusts string
 * values for it. mapFpsCode turns a one-character code into a numeric string. transformFpsValue
 * normalizes a value only for two tags. isSgameApp and isPubgApp test the tag against fixed lists.
 * All methods are static, keep no state, and read the tag again on each call.
 */
package com.tencent.kgvmp.dispatch;

import com.tencent.kgvmp.common.VmpConstants;
import com.tencent.kgvmp.report.ReportState;
import com.tencent.kgvmp.util.Logger2;

public class GameSpecialTool {
    private static final String tag = VmpConstants.sdkTag;

    /**
     * Characters '1' to '6' map to rising value strings; for example, '4' gives "30", and any
     * other character, such as '0' or '7', gives an empty string.
     */
    public static String mapFpsCode(char AsciiCode) {
        String val = "";
        switch (AsciiCode) {
            case '1':
                val = "15";
                break;
            case '2':
                val = "20";
                break;
            case '3':
                val = "25";
                break;
            case '4':
                val = "30";
                break;
            case '5':
                val = "40";
                break;
            case '6':
                val = "60";
                break;
            default:
                break;
        }
        return val;
    }

    /**
     * For the two listed tags, parsing and reprinting drops leading zeros and a plus sign, so
     * "060" becomes "60". A non-integer or null value becomes "". Any other tag returns the value
     * unchanged.
     */
    public static String transformFpsValue(String value) {
        switch (ReportState.getExtraTag()) {
            case "com.tencent.tmgp.sgame":
            case "com.tencent.tmgp.sgamece":
                try {
                    int intValue = Integer.parseInt(value);
                    value = String.valueOf(intValue);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.debug(tag, "GameSpecialTool:transformFPSValue: exception.");
                    value = "";
                }
                break;
        }
        return value;
    }

    public static boolean isSgameApp() {
        boolean ret = false;
        switch (ReportState.getExtraTag()) {
            case "com.tencent.tmgp.sgame":
            case "com.tencent.tmgp.sgamece":
                ret = true;
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * True only when the tag equals one of the six listed strings.
     */
    public static boolean isPubgApp() {
        boolean ret = false;
        switch (ReportState.getExtraTag()) {
            case "com.tencent.tmgp.pubgmhd":
            case "com.tencent.tmgp.pubgmhdce":
            case "com.tencent.ig":
            case "com.pubg.krmobile":
            case "com.tencent.vmperformance":
            case "com.tencent.kgvmptest":
                ret = true;
                break;
            default:
                break;
        }
        return ret;
    }
}
