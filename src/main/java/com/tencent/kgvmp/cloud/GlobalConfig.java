/*
 * Holds the parsed cloud config: one availability flag and a white and black ConfigRule pair for
 * each of eight features, plus key lists used in apm mode. parseConfig fills the flags and the
 * sixteen rules from one JSON object, and parseApmKeys fills the lists from the same object. Both
 * report failure by returning false rather than throwing. CloudChecker reads the public fields
 * directly, picking the white rule when a flag is false and the black rule when it is true.
 */
package com.tencent.kgvmp.cloud;

import com.tencent.kgvmp.util.Logger2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GlobalConfig {
    /**
     * Each flag picks the mode for its feature: true means enabled unless black-listed, false
     * means disabled unless white-listed.
     */
    public boolean reportAvailable;
    public boolean funcAvailable;
    public boolean sceneFuncAvailable;
    public boolean callbackFuncAvailable;
    public boolean threadFuncAvailable;
    public boolean deviceCheckFuncAvailable;
    public boolean deviceInfoReportAvailable;
    public boolean optCfgFuncAvailable;

    /**
     * Null until parseApmKeys runs; CloudChecker hands these to ReportState only after all three
     * lists parse.
     */
    public String[] apmKeys;
    public ArrayList<String> transToBeacon;
    public ArrayList<String> manufactureTrans;

    /**
     * Rules are created up front so parseConfig can fill them in place and none of them is ever
     * null.
     */
    public ConfigRule funcConfigWhite = new ConfigRule();
    public ConfigRule funcConfigBlack = new ConfigRule();

    public ConfigRule sceneFuncConfigWhite = new ConfigRule();
    public ConfigRule sceneFuncConfigBlack = new ConfigRule();

    public ConfigRule callbackFuncConfigWhite = new ConfigRule();
    public ConfigRule callbackFuncConfigBlack = new ConfigRule();

    public ConfigRule threadFuncConfigWhite = new ConfigRule();
    public ConfigRule threadFuncConfigBlack = new ConfigRule();

    public ConfigRule reportConfigWhite = new ConfigRule();
    public ConfigRule reportConfigBlack = new ConfigRule();

    public ConfigRule deviceCheckConfigWhite = new ConfigRule();
    public ConfigRule deviceCheckConfigBlack = new ConfigRule();

    public ConfigRule deviceInfoReportWhite = new ConfigRule();
    public ConfigRule deviceInfoReportBlack = new ConfigRule();

    public ConfigRule optFuncConfigWhite = new ConfigRule();
    public ConfigRule optFuncConfigBlack = new ConfigRule();

    /**
     * Success requires all three arrays. Any failure returns false, but lists read before it stay
     * assigned. transToBeacon comes from the key "transToBeacon" and manufactureTrans from
     * "transToManufacture".
     */
    public boolean parseApmKeys(JSONObject jsonObject) {
        boolean isSuccess = false;

        try {
            JSONArray keysArray = jsonObject.getJSONArray("apmKeys");
            apmKeys = new String[keysArray.length()];
            for (int i = 0; i < keysArray.length(); i++) {
                apmKeys[i] = keysArray.getString(i);
            }

            keysArray = jsonObject.getJSONArray("transToBeacon");
            transToBeacon = new 			ArrayList<String>();
            for (int i = 0; i < keysArray.length(); i++) {
                transToBeacon.add(keysArray.getString(i));
            }

            keysArray = jsonObject.getJSONArray("transToManufacture");
            manufactureTrans = new 			ArrayList<String>();
            for (int i = 0; i < keysArray.length(); i++) {
                manufactureTrans.add(keysArray.getString(i));
            }
            isSuccess = true;
        } catch (Exception e) {
            Logger2.debug("ContentValues", "parseAPMKeys: exception.");
        }
        return isSuccess;
    }

    /**
     * Every one of the eight boolean keys and sixteen rule objects is required. The first missing
     * or mistyped key stops parsing and returns false, with earlier fields already overwritten,
     * which is why CloudChecker parses into a fresh instance.
     */
    public boolean parseConfig(JSONObject jsonObject) {
        try {
            reportAvailable = jsonObject.getBoolean("reportAvailable");
            funcAvailable = jsonObject.getBoolean("funcAvailable");
            sceneFuncAvailable = jsonObject.getBoolean("sceneFuncAvailable");
            callbackFuncAvailable = jsonObject.getBoolean("callbackFuncAvailable");
            threadFuncAvailable = jsonObject.getBoolean("threadFuncAvailable");
            deviceCheckFuncAvailable = jsonObject.getBoolean("deviceCheckFuncAvailable");
            deviceInfoReportAvailable = jsonObject.getBoolean("deviceInfoReportAvailable");
            optCfgFuncAvailable = jsonObject.getBoolean("optCfgFuncAvailable");

            // Rules are parsed in this order, so on failure the ones before the bad key hold new
            // values and the rest keep their earlier ones.
            reportConfigWhite.parseRule(jsonObject.getJSONObject("reportConfigWhite"));
            reportConfigBlack.parseRule(jsonObject.getJSONObject("reportConfigBlack"));
            funcConfigWhite.parseRule(jsonObject.getJSONObject("funcConfigWhite"));
            funcConfigBlack.parseRule(jsonObject.getJSONObject("funcConfigBlack"));
            sceneFuncConfigWhite.parseRule(jsonObject.getJSONObject("sceneFuncConfigWhite"));
            sceneFuncConfigBlack.parseRule(jsonObject.getJSONObject("sceneFuncConfigBlack"));
            callbackFuncConfigWhite.parseRule(jsonObject.getJSONObject("callbackFuncConfigWhite"));
            callbackFuncConfigBlack.parseRule(jsonObject.getJSONObject("callbackFuncConfigBlack"));
            threadFuncConfigWhite.parseRule(jsonObject.getJSONObject("threadFuncConfigWhite"));
            threadFuncConfigBlack.parseRule(jsonObject.getJSONObject("threadFuncConfigBlack"));
            deviceCheckConfigWhite.parseRule(jsonObject.getJSONObject("deviceCheckConfigWhite"));
            deviceCheckConfigBlack.parseRule(jsonObject.getJSONObject("deviceCheckConfigBlack"));
            deviceInfoReportWhite.parseRule(jsonObject.getJSONObject("deviceInfoReportWhite"));
            deviceInfoReportBlack.parseRule(jsonObject.getJSONObject("deviceInfoReportBlack"));
            optFuncConfigWhite.parseRule(jsonObject.getJSONObject("optFuncConfigWhite"));
            optFuncConfigBlack.parseRule(jsonObject.getJSONObject("optFuncConfigBlack"));
        } catch (JSONException e) {
            e.printStackTrace();

            return false;
        }
        return true;
    }
}
