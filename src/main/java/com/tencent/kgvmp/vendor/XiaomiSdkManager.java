/*
 * Keeps a process-wide singleton that turns the booster SDK's thermal-control notifications into
 * reports and game callbacks. checkAvailability stores the result of the SDK check in
 * sdkAvailable, which the register and update methods require. Each register call stores its
 * callback and passes a new listener to com.xiaomi.boostersdk.a.a. The listener maps the level,
 * skips repeats through the shared lastLevel, uploads a report and notifies whichever callback is
 * set. updateGameInfo passes a JSON string to the single-argument a.a overload.
 */
package com.tencent.kgvmp.vendor;

import android.content.Context;

import com.tencent.kgvmp.VmpCallback;
import com.tencent.kgvmp.common.MonitorKey;
import com.tencent.kgvmp.common.VmpConstants;
import com.tencent.kgvmp.report.ReportState;
import com.tencent.kgvmp.report.ReportUploader;
import com.tencent.kgvmp.report.ResultCode;
import com.tencent.kgvmp.util.Logger2;
import com.tencent.vmp.GCallback;
import com.xiaomi.boostersdk.GameBoosterEngineCallback;

import java.util.HashMap;

public class XiaomiSdkManager extends BaseSdkManager {

    private boolean sdkAvailable = false;

    private static final String logTag = VmpConstants.sdkTag;

    private static volatile XiaomiSdkManager instance = null;

    private VmpCallback vmpCallback = null;

    private GCallback gCallback = null;

    /**
     * Shared by every listener this class creates, starting at -1 so the first notification is
     * never a repeat.
     */
    private int lastLevel = -1;

    // Maps the vendor's thermal control level to the picture level.
    private int mapLevel(int level) {
        // Example: levels 1 and 2 both give 1 and everything else gives 0, so picture level 2
        // never arises here.
        switch(level) {
            case 1:
                return 1;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    private XiaomiSdkManager() {}

    /**
     * Double-checked locking on the volatile field, so all callers share one manager.
     */
    public static XiaomiSdkManager getInstance() {
        if (instance == null) {
            synchronized (XiaomiSdkManager.class) {
                if (instance == null) {
                    instance = new XiaomiSdkManager();
                }
            }
        }
        return instance;
    }

    private boolean registerCallback(Context context) {
        boolean ret = false;
        GameBoosterEngineCallback callback = new GameBoosterEngineCallback() {
            @Override
            public void onThermalControlChanged(int level) {
                try {
                    Logger2.debug(logTag, "xiaomi:callback: level: " + String.valueOf(level));
                    int picLevel = mapLevel(level);
                    // Example: after level 1 was delivered, a vendor change from 1 to 2 maps to 1
                    // again and stops here with no report.
                    if (lastLevel == picLevel) {
                        Logger2.debug(logTag, "xiaomi:callback: the same to last. ");
                        return;
                    }
                    // Reported before the callback check. lastLevel is recorded only on the
                    // callback paths below.
                    ReportState.setTempLevel(String.valueOf(picLevel));
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("vendor_level", String.valueOf(level));
                    map.put("pic_level", String.valueOf(picLevel));
                    ReportUploader.upload(map);
                    if (!ReportState.isCallbackFuncEnabled()) {
                        return;
                    }
                    if (vmpCallback != null) {
                        lastLevel = picLevel;
                        // Picture level 0 is recorded in lastLevel but not passed to the
                        // VmpCallback.
                        if (picLevel > 0) {
                            String content =    "{\"" + MonitorKey.FREQUENCY_SIGNAL.getKeyStr() + "\":\"2\",";
                            content = content + "\"" + MonitorKey.FREQUENCY_LEVEL.getKeyStr() + "\":\"" + picLevel + "\"}";
                            vmpCallback.notifySystemInfo(content);
                        }
                    } else if (gCallback != null) {
                        lastLevel = picLevel;
                        gCallback.changeSpecialEffects(picLevel);
                    }
                } catch (Exception e) {
                    Logger2.debug(logTag, "xiaomi:callback: exception.");
                }
            }
        };
        // Success means only that the call returned without throwing.
        try {
            com.xiaomi.boostersdk.a.a(context, callback);
            ret = true;
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    public ResultCode registerVmpCallback(Context context, VmpCallback callback) {
        if (!sdkAvailable) {
            Logger2.debug(logTag, "registerGame: xiaomi sdk is not available.");
            return ResultCode.XIAOMI_MOBILE_NOT_SUPPORT_SDK;
        }
        // No registered flag is kept, so each call stores its callback and passes another listener
        // to the call. Both callback fields can end up set, and the listener then prefers the
        // VmpCallback.
        vmpCallback = callback;
        if (!registerCallback(context)) {
            Logger2.debug(logTag, "registerGame: xiaomi sdk register game failed.");
            return ResultCode.XIAOMI_MOBILE_REGISTER_FAILED;
        }

        Logger2.debug(logTag, "registerGame: xiaomi VmpCallback set success.");
        return ResultCode.VMP_SUCCESS;
    }

    public ResultCode registerGCallback(Context context, GCallback callback) {
        if (!sdkAvailable) {
            Logger2.debug(logTag, "registerGame: xiaomi sdk is not available.");
            return ResultCode.XIAOMI_MOBILE_NOT_SUPPORT_SDK;
        }
        gCallback = callback;
        if (!registerCallback(context)) {
            return ResultCode.XIAOMI_MOBILE_REGISTER_FAILED;
        }

        Logger2.debug(logTag, "registerGame: xiaomi GCallback set success.");
        return ResultCode.VMP_SUCCESS;
    }

    /**
     * Returns VMP_SUCCESS even when the call throws; only an unavailable SDK yields an error code.
     */
    public ResultCode updateGameInfo(String jsonString) {
        if (!sdkAvailable) {
            return ResultCode.XIAOMI_MOBILE_NOT_SUPPORT_SDK;
        }
        try {
            Logger2.debug(logTag, "updateGameInfo: xiaomi json: " + jsonString);
            com.xiaomi.boostersdk.a.a(jsonString);
        } catch (Exception e) {
            Logger2.debug(logTag, "updateGameInfo: xiaomi exception.");
        }
        return ResultCode.VMP_SUCCESS;
    }

    public ResultCode checkAvailability() {
        Logger2.debug(logTag, "checking xiaomi sdk available....");
        // Each call overwrites sdkAvailable, so a later failed check disables the other methods
        // again.
        sdkAvailable = com.xiaomi.boostersdk.a.a();
        if (sdkAvailable) {
            Logger2.debug(logTag, "xiaomi sdk is support.");
            return ResultCode.VMP_SUCCESS;
        }
        Logger2.debug(logTag, "xiaomi sdk is not support.");
        return ResultCode.XIAOMI_MOBILE_NOT_SUPPORT_SDK;
    }

}
