/*
 * Holds process-wide report state as static fields: identifiers, scene and stage tracking, feature
 * switches, and dataMap, the string-keyed map of reported values. Event values arrive through
 * setReportValue, which sends known keys to fields or accumulators and stores all other keys as
 * given. Multi-sample keys keep a latest value plus an underscore-joined history in dataMap, and
 * resetKey empties or reseeds those histories. No method synchronizes, so every caller shares
 * these fields without locking.
 */
package com.tencent.kgvmp.report;

import com.tencent.kgvmp.common.ApmKey;
import com.tencent.kgvmp.util.TextUtils2;

import java.util.ArrayList;
import java.util.HashMap;

public class ReportState {
    public static String reportId = "";
    public static String sceneId = "";
    public static String roomId = "";
    public static String dataLevel = "";
    public static String stageFlag = "-1";
    public static String battleType = "";
    public static String netType = "";
    public static String deviceBrand = "";
    public static String osVersion = "";
    public static String appVersion = "";
    public static String ramLevel = "";
    /**
     * Each of these *Value fields mirrors the joined history that its setter last wrote into
     * dataMap.
     */
    public static String frameMissValue = "";
    public static String netLatencyValue = "";
    public static String usersCountValue = "1"; //使用_拼接
    public static String recordingValue = "0";
    public static String roleStatusValue = "1";
    public static String extraInfo = "";
    //用于数据计算
    private static ArrayList<Integer> frameMissList = new ArrayList<>();
    private static ArrayList<Integer> netLatencyList = new ArrayList<>();
    public static HashMap<String, String> tagMap = new HashMap<>();
    /**
     * Keys are either numeric event keys turned into strings, so key 7 becomes "7", or named keys
     * such as the ApmKey and InfoKey strings.
     */
    public static HashMap<String, String> dataMap = new HashMap<>();
    /**
     * Latest single value of each field. resetKey writes these back into dataMap for flags "11",
     * "16" and "13".
     */
    public static String usersCount = "1";
    public static String roleStatus = "1";
    public static String recording = "0";

    /**
     * "-1" means no stage has been seen yet. In that case BaseDataDealer.recordStage only stamps
     * the start time.
     */
    public static String lastStage = "-1";
    private static long startTime = 0;
    /**
     * Null until setGameStarted is called, then "1" or "0".
     */
    private static String gameStarted = null;
    private static int switchCount = 0;
    private static String currentScene = "";
    /**
     * Static fields initialize in textual order, so this starts equal to currentScene, which is
     * already "".
     */
    private static String previousScene = ReportState.currentScene;

    private static String tempLevel = null;
    private static String fpsLevel = null;
    private static String dynamicSetting = null;
    private static String fpsSetting = null;
    private static String extraTag = "";

    /**
     * Feature switches that start off. This class only stores and returns them.
     */
    private static boolean funcEnabled = false;
    private static boolean callbackFuncEnabled = false;
    private static boolean sceneFuncEnabled = false;
    private static boolean threadFuncEnabled = false;
    private static boolean reportFuncEnabled = false;
    private static boolean deviceCheckFuncEnabled = false;
    private static boolean deviceInfoReportEnabled = false;
    private static boolean optCfgFuncEnabled = false;
    /**
     * Unlike the boolean switches, this one is kept as the string given and starts as "false".
     */
    public static String reportEnabled = "false";

    public static boolean sampling = false;//采样标记
    public static boolean cpuFlag = false;
    public static String mode = "normal";
    public static String deviceTag = null;

    /**
     * The getters below return these exact objects, so callers share them with this class.
     */
    private static ArrayList<String> keyList = null;
    private static ArrayList<String> valueList = null;
    private static String[] keyArray = null;
    public static String lastDataFlag = "-1";
    public static int maxDataIndex = -1;

    public static void setSampling(boolean sampling) {
        ReportState.sampling = sampling;
    }

    /**
     * Resets one accumulator by flag. "6" and "12" store "" but keep the sample lists, while
     * "avg_frame_miss" and "avg_net_latency" store "" and also clear their lists. "11", "16" and
     * "13" store the latest single value, so a later setter appends to or prepends onto it. Any
     * other flag does nothing.
     */
    public static void resetKey(String flag) {
        switch (flag) {
            case "6":
                dataMap.put(flag, "");
                break;
            case "12":
                dataMap.put(flag, "");
                break;
            case "11":
                dataMap.put(flag, usersCount);
                break;
            case "16":
                dataMap.put(flag, roleStatus);
                break;
            case "13":
                dataMap.put(flag, recording);
                break;
            case "avg_frame_miss":
                dataMap.put(flag, "");
                frameMissList.clear();
                break;
            case "avg_net_latency":
                dataMap.put(flag, "");
                netLatencyList.clear();
                break;
            // These three become "", not null, so their getters no longer return the initial null.
            case "temp_level":
                ReportState.setTempLevel("");
                break;
            case "fps_level":
                ReportState.setFpsLevel("");
                break;
            case "dynamic_setting":
                ReportState.setDynamicSetting("");
                break;
            default:
                break;
        }
    }

    // known keys update their own fields, all others go straight into dataMap
    public static void setReportValue(int key, String value) {
        // Keys 0, 1 and 2 only set their fields and write nothing to dataMap. Keys 6, 11, 12, 13
        // and 16 go through setters that keep a joined history.
        switch (key) {
            case 0:
                setReportId(value);
                break;
            case 1:
                setSceneId(value);
                break;
            case 2:
                setRoomId(value);
                break;
            case 6:
                addFrameMiss(value);
                break;
            case 11:
                setUsersCount(value);
                break;
            case 12:
                addNetLatency(value);
                break;
            case 13:
                setRecording(value);
                break;
            case 16:
                setRoleStatus(value);
                break;
            default:
                dataMap.put(String.valueOf(key), value);
                break;
        }
    }

    public static void putData(String item, String value) {
        dataMap.put(item, value);
    }

    public static String averageFrameMiss() {
        // Returns null, not "0", when nothing was collected. Samples 3, 4 and 8 give 15 / 3.0 =
        // "5.0".
        if (frameMissList.size() == 0) {
            return null;
        }
        int sum = 0;
        for (int ss : frameMissList) {
            sum += ss;
        }
        return String.valueOf(sum / (double) frameMissList.size());
    }

    public static void addFrameMiss(String num) {
        // A non-integer value throws NumberFormatException here, before anything is stored. Values
        // join oldest first, so "3" then "4" leave "3_4". A null or "" entry starts a new history.
        frameMissList.add(Integer.valueOf(num));
        String tmp = dataMap.get(ApmKey.FRAME_MISS.getKeyStr());
        if (TextUtils2.isEmpty(tmp)) {
            frameMissValue = num;
        } else {
            frameMissValue = tmp + "_" + num;
        }
        dataMap.put(ApmKey.FRAME_MISS.getKeyStr(), frameMissValue);
    }

    public static void addNetLatency(String num) {
        // Same scheme as addFrameMiss: the parsed sample goes to the list, and the text is
        // appended to the joined history in dataMap.
        netLatencyList.add(Integer.valueOf(num));
        String tmp = dataMap.get(ApmKey.NET_LATENCY.getKeyStr());
        if (TextUtils2.isEmpty(tmp)) {
            netLatencyValue = num;
        } else {
            netLatencyValue = tmp + "_" + num;
        }
        dataMap.put(ApmKey.NET_LATENCY.getKeyStr(), netLatencyValue);
    }

    public static String averageNetLatency() {
        int num = netLatencyList.size();
        if (num == 0) {
            return null;
        }
        int sum = 0;
        for (int ss : netLatencyList) {
            sum += ss;
        }
        // Integer division truncates, unlike averageFrameMiss. Samples 3 and 4 give 7 / 2 = "3".
        return String.valueOf(sum / num);
    }

    public static void setUsersCount(String num) {
        usersCount = num;
        String tmp = dataMap.get(ApmKey.USERS_COUNT.getKeyStr());
        // The newest value goes first here, the reverse of the other histories, so a stored "2"
        // followed by "3" gives "3_2". Only a missing entry starts fresh; a stored "" followed by
        // "3" gives "3_".
        if (tmp != null) {
            usersCountValue = num + "_" + tmp;
        } else {
            usersCountValue = num;
        }
        dataMap.put(ApmKey.USERS_COUNT.getKeyStr(), usersCountValue);
    }

    public static void setRoleStatus(String status) {
        roleStatus = status;
        String tmp = dataMap.get(ApmKey.ROLE_STATUS.getKeyStr());
        // Oldest first: a stored "1" followed by "0" gives "1_0". As in setUsersCount, only null
        // counts as no history.
        if (tmp != null) {
            roleStatusValue = tmp + "_" + status;
        } else {
            roleStatusValue = status;
        }
        dataMap.put(ApmKey.ROLE_STATUS.getKeyStr(), roleStatusValue);

    }

    public static void setRecording(String isRecording) {
        // recording keeps only the latest value, while recordingValue and dataMap keep the joined
        // history, appended oldest first.
        recording = isRecording;
        String tmp = dataMap.get(ApmKey.RECORDING.getKeyStr());
        if (tmp != null) {
            recordingValue = tmp + "_" + isRecording;
        } else {
            recordingValue = isRecording;
        }
        dataMap.put(ApmKey.RECORDING.getKeyStr(), recordingValue);
    }


    public static void setFuncEnabled(boolean funcEnabled) {
        ReportState.funcEnabled = funcEnabled;
    }

    public static void setCallbackFuncEnabled(boolean callbackFuncEnabled) {
        ReportState.callbackFuncEnabled = callbackFuncEnabled;
    }

    public static void setSceneFuncEnabled(boolean sceneFuncEnabled) {
        ReportState.sceneFuncEnabled = sceneFuncEnabled;
    }

    public static void setThreadFuncEnabled(boolean threadFuncEnabled) {
        ReportState.threadFuncEnabled = threadFuncEnabled;
    }

    public static void setReportFuncEnabled(boolean reportFuncEnabled) {
        ReportState.reportFuncEnabled = reportFuncEnabled;
    }

    public static void setDeviceCheckFuncEnabled(boolean deviceCheckFuncEnabled) {
        ReportState.deviceCheckFuncEnabled = deviceCheckFuncEnabled;
    }

    public static void setDeviceInfoReportEnabled(boolean deviceInfoReportEnabled) {
        ReportState.deviceInfoReportEnabled = deviceInfoReportEnabled;
    }

    public static void setOptCfgFuncEnabled(boolean optCfgFuncEnabled) {
        ReportState.optCfgFuncEnabled = optCfgFuncEnabled;
    }

    public static void setReportEnabled(String reportEnabled) {
        ReportState.reportEnabled = reportEnabled;
    }

    public static String getTempLevel() {
        return tempLevel;
    }

    public static void setTempLevel(String tempLevel) {
        ReportState.tempLevel = tempLevel;
    }

    public static String getFpsLevel() {
        return fpsLevel;
    }

    public static void setFpsLevel(String fpsLevel) {
        ReportState.fpsLevel = fpsLevel;
    }

    public static String getDynamicSetting() {
        return dynamicSetting;
    }

    public static void setDynamicSetting(String dynamicSetting) {
        ReportState.dynamicSetting = dynamicSetting;
    }

    public static int getMaxDataIndex() {
        return maxDataIndex;
    }

    public static void setMaxDataIndex(int maxDataIndex) {
        ReportState.maxDataIndex = maxDataIndex;
    }

    public static String getLastDataFlag() {
        return lastDataFlag;
    }

    public static void setLastDataFlag(String lastDataFlag) {
        ReportState.lastDataFlag = lastDataFlag;
    }

    public static String getExtraTag() {
        return extraTag;
    }

    public static void setExtraTag(String extraTag) {
        ReportState.extraTag = extraTag;
    }

    public static String getFpsSetting() {
        return fpsSetting;
    }

    public static void setFpsSetting(String fpsSetting) {
        ReportState.fpsSetting = fpsSetting;
    }

    public static String getGameStarted() {
        return gameStarted;
    }

    public static void setGameStarted(String start) {
        // "go" maps to "1" and anything else to "0". A null argument throws NullPointerException.
        if (start.equals("go")) {
            ReportState.gameStarted = "1";
        } else {
            ReportState.gameStarted = "0";
        }
    }

    public static int getSwitchCount() {
        return switchCount;
    }

    public static String getCurrentScene() {
        return currentScene;
    }

    public static void setCurrentScene(String currentScene) {
        // Only an actual change counts. Starting from "", setting "A", "A", then "B" gives
        // switchCount 2 and previousScene "A". A null name throws NullPointerException.
        if (ReportState.currentScene.compareTo(currentScene) != 0) {
            switchCount++;
            previousScene = ReportState.currentScene;
        }
        ReportState.currentScene = currentScene;
    }

    public static ArrayList<String> getKeyList() {
        return keyList;
    }

    public static void setKeyList(ArrayList<String> keyList) {
        ReportState.keyList = keyList;
    }

    public static ArrayList<String> getValueList() {
        return valueList;
    }

    public static void setValueList(ArrayList<String> valueList) {
        ReportState.valueList = valueList;
    }

    public static String[] getKeyArray() {
        return keyArray;
    }

    public static void setKeyArray(String[] keyArray) {
        ReportState.keyArray = keyArray;
    }

    /**
     * Set by BaseDataDealer.recordStage at the first stage and at each later stage change.
     */
    public static void setStartTime(long startTime) {
        ReportState.startTime = startTime;
    }

    public static long getStartTime() {
        return startTime;
    }

    public static void setCpuFlag(String cpuFlag) {
        // Only the exact string "1" sets the flag. A null argument throws NullPointerException.
        if (cpuFlag.compareTo("1") == 0) {
            ReportState.cpuFlag = true;
        } else {
            ReportState.cpuFlag = false;
        }
    }

    public static String getSceneId() {
        return sceneId;
    }

    public static void setSceneId(String sceneId) {
        ReportState.sceneId = sceneId;
    }

    public static String getRoomId() {
        return roomId;
    }

    public static void setRoomId(String roomId) {
        ReportState.roomId = roomId;
    }

    public static boolean isFuncEnabled() {
        return funcEnabled;
    }

    public static boolean isCallbackFuncEnabled() {
        return callbackFuncEnabled;
    }

    public static boolean isSceneFuncEnabled() {
        return sceneFuncEnabled;
    }

    public static boolean isThreadFuncEnabled() {
        return threadFuncEnabled;
    }

    public static boolean isReportFuncEnabled() {
        return reportFuncEnabled;
    }

    public static boolean isDeviceCheckFuncEnabled() {
        return deviceCheckFuncEnabled;
    }

    public static boolean isDeviceInfoReportEnabled() {
        return deviceInfoReportEnabled;
    }

    public static boolean isOptCfgFuncEnabled() {
        return optCfgFuncEnabled;
    }

    public static String getReportEnabled() {
        return reportEnabled;
    }

    public static boolean isSampling() {
        return sampling;
    }

    public static String getMode() {
        return mode;
    }

    public static void setMode(String mode) {
        ReportState.mode = mode;
    }

    public static String getDeviceTag() {
        return deviceTag;
    }

    public static void setDeviceTag(String deviceTag) {
        ReportState.deviceTag = deviceTag;
    }

    public static String getReportId() {
        return reportId;
    }

    public static void setReportId(String reportId) {
        ReportState.reportId = reportId;
    }

    /**
     * DataDealer calls this after recordStage, which relies on this field still holding the
     * previous stage.
     */
    public static void setLastStage(String lastStage) {
        ReportState.lastStage = lastStage;
    }
}
