/*
 * Bridges the OPPO system-status service to the game's callbacks. checkAvailable probes the
 * service version and must succeed first; until then, registration and updateGameInfo return
 * OPPO_MOBILE_NOT_SUPPORT_SDK. Registering either callback type stores it and subscribes to system
 * status. Each status JSON is parsed for its cpuLevel, mapped to a picture level, recorded and
 * reported, and then, if callbacks are enabled, forwarded to the VmpCallback in preference to the
 * GCallback. The shared lastLevel field suppresses repeats of the level most recently delivered.
 */
package com.tencent.kgvmp.vendor;

import android.content.Context;

import com.oppo.oiface.CallBack;
import com.oppo.oiface.OifaceManager;
import com.tencent.kgvmp.VmpCallback;
import com.tencent.kgvmp.common.MonitorKey;
import com.tencent.kgvmp.common.VmpConstants;
import com.tencent.kgvmp.report.ReportState;
import com.tencent.kgvmp.report.ReportUploader;
import com.tencent.kgvmp.report.ResultCode;
import com.tencent.kgvmp.util.Logger2;
import com.tencent.vmp.GCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OppoSdkManager extends BaseSdkManager {
    private static final String TAG = VmpConstants.sdkTag;

    /**
     * Created lazily by getInstance with double-checked locking; volatile so other threads see the
     * published reference.
     */
    private static volatile OppoSdkManager instance = null;

    private OifaceManager oifaceManager = OifaceManager.getInstance();

    /**
     * Set only by a successful checkAvailable and never cleared here; gates registration and
     * updateGameInfo.
     */
    private boolean sdkAvailable = false;

    /**
     * Picture level last handed to a callback. It starts at -1, so the first mapped level, even 0,
     * is never treated as a repeat.
     */
    private int lastLevel = -1;

    private VmpCallback vmpCallback = null;

    private GCallback gCallback = null;

    private OppoSdkManager() {

    }

    /**
     * Maps the vendor cpu level to a picture level: 1 or 2 give 1, 3 gives 2, and anything else,
     * including 0 or negatives, gives 0.
     */
    private int convertLevel(int oppoLevel) {
        int picLevel = 0;
        switch (oppoLevel) {
            case 1:
            case 2:
                picLevel = 1;
                break;
            case 3:
                picLevel = 2;
                break;
            default:
                break;
        }
        return picLevel;
    }

    public static OppoSdkManager getInstance() {
        if (instance == null) {
            synchronized (OppoSdkManager.class) {
                if (instance == null) {
                    instance = new OppoSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns -1 when the text is not valid JSON or has no integer cpuLevel; the status callback
     * treats that as a signal to skip the event.
     */
    private int parseCpuLevel(String json) {
        int cpuLevel = -1;
        try {
            JSONObject obj = new JSONObject(json);
            cpuLevel = obj.getInt("cpuLevel");
        } catch (JSONException e) {
            Logger2.debug(TAG, "oppo:callback: get oppo cpuLevel exception.");
        }
        return cpuLevel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ResultCode registerVmpCallback(Context context, VmpCallback vmpCallback) {
        ResultCode result;
        // Registration is refused until checkAvailable has succeeded.
        if (!sdkAvailable) {
            Logger2.debug(TAG, "registerGame: oppo sdk is not available.");
            result = ResultCode.OPPO_MOBILE_NOT_SUPPORT_SDK;
        } else {
            this.vmpCallback = vmpCallback;
            // Subscribes to system status on each successful registration; events then reach
            // whichever callback fields are set.
            registerSystemCallback();
            Logger2.debug(TAG, "registerGame: oppo VmpCallback set success.");
            result = ResultCode.VMP_SUCCESS;
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ResultCode registerGCallback(Context context, GCallback gCallback) {
        ResultCode result;
        if (!sdkAvailable) {
            Logger2.debug(TAG, "registerGame: oppo sdk is not available.");
            result = ResultCode.OPPO_MOBILE_NOT_SUPPORT_SDK;
        } else {
            this.gCallback = gCallback;
            registerSystemCallback();
            Logger2.debug(TAG, "registerGame: oppo GCallback set success.");
            result = ResultCode.VMP_SUCCESS;
        }
        return result;
    }

    public ResultCode updateGameInfo(String json) {
        ResultCode result;
        if (!sdkAvailable) {
            Logger2.debug(TAG, "updateGameInfo: oppo sdk is not available.");
            result = ResultCode.OPPO_MOBILE_NOT_SUPPORT_SDK;
        } else {
            Logger2.debug(TAG, "updateGameInfo: oppo json:  " + json);
            oifaceManager.updateGameInfo(json);
            result = ResultCode.VMP_SUCCESS;
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ResultCode checkAvailable() {
        ResultCode result;
        // A null version means the service is absent; any non-null value enables the SDK.
        String version = oifaceManager.getOifaceversion();
        if (version == null) {
            Logger2.debug(TAG, "oppo sdk is not available.");
            result = ResultCode.OPPO_MOBILE_NOT_SUPPORT_SDK;
        } else {
            sdkAvailable = true;
            result = ResultCode.VMP_SUCCESS;
        }
        return result;
    }

    // Listens for OPPO system status and maps the cpu level to a picture level.
    public void registerSystemCallback() {
        this.oifaceManager.systemStatus(new CallBack() {
            @Override
            public void systemCallBack(String json) {
                try {
                    Logger2.debug(TAG, "oppo:callback: json: " + json);
                    int cpuLevel = parseCpuLevel(json);
                    // Unparseable messages are dropped without touching lastLevel or sending a
                    // report.
                    if (cpuLevel == -1) {
                        Logger2.debug(TAG, "oppo:callback: get cpulevel: " + cpuLevel);
                        return;
                    }
                    int picLevel = convertLevel(cpuLevel);
                    // For example, cpuLevels 1 and then 2 both map to 1, so once 1 has been
                    // delivered the second event stops here.
                    if (lastLevel == picLevel) {
                        Logger2.debug(TAG, "oppo:callback: same to last level.");
                        return;
                    }
                    // Every changed level is recorded and reported, even when callbacks are
                    // disabled and nothing is delivered.
                    ReportState.setTempLevel(String.valueOf(picLevel));
                    HashMap<String, String> map = new HashMap<>();
                    map.put("vendor_level", String.valueOf(cpuLevel));
                    map.put("pic_level", String.valueOf(picLevel));
                    ReportUploader.reportLevelInfo(map);

                    if (ReportState.isCallbackFuncEnabled()) {
                        // VmpCallback takes precedence; the GCallback is used only when no
                        // VmpCallback is set.
                        if (vmpCallback != null) {
                            lastLevel = picLevel;
                            // Level 0 is remembered but not sent. For example, cpuLevel 3 yields
                            // picLevel 2 and a JSON object with frequency signal "2" and frequency
                            // level "2".
                            if (picLevel > 0) {
                                String result = "{\"" + MonitorKey.FREQUENCY_SIGNAL.getKeyStr() + "\":\"2\",";
                                result += "\"" + MonitorKey.FREQUENCY_LEVEL.getKeyStr() + "\":\"" + picLevel + "\"";
                                result += "}";
                                vmpCallback.notifySystemInfo(result);
                            }
                        } else if (gCallback != null) {
                            lastLevel = picLevel;
                            // The GCallback receives every changed level, including 0.
                            gCallback.changeSpecialEffects(picLevel);
                        }
                    }
                } catch (Exception e) {
                    // Any failure in the handler is logged and swallowed, so it does not propagate
                    // out of systemCallBack.
                    Logger2.debug(TAG, "oppo:callback: exception.");
                }
            }
        });
    }
}
