/*
 * Bridges high-temperature warnings from Samsung's game SDK to the game's callbacks.
 * checkAvailable must first confirm the SDK is present and initialize it. Only then do the
 * register methods store the callback and install a listener, returning a failure code if
 * setListener returns false. Each warning level is mapped to a picture level, recorded and
 * reported, and then, when callbacks are enabled, delivered to the VmpCallback if set or otherwise
 * to the GCallback. The shared lastLevel field suppresses repeats of the last delivered level.
 */
package com.tencent.kgvmp.vendor;

import android.content.Context;

import com.samsung.android.gamesdk.GameSDKManager;
import com.tencent.kgvmp.VmpCallback;
import com.tencent.kgvmp.common.MonitorKey;
import com.tencent.kgvmp.common.VmpConstants;
import com.tencent.kgvmp.report.ReportState;
import com.tencent.kgvmp.report.ReportUploader;
import com.tencent.kgvmp.report.ResultCode;
import com.tencent.kgvmp.util.Logger2;
import com.tencent.vmp.GCallback;

import java.util.HashMap;

public class SamsungSdkManager extends BaseSdkManager {
    private static final String TAG = VmpConstants.sdkTag;

    /**
     * Created lazily by getInstance with double-checked locking; volatile so other threads see the
     * published reference.
     */
    private static volatile SamsungSdkManager instance = null;

    private GameSDKManager gameSdkManager = new GameSDKManager();

    /**
     * True only after both isAvailable and initialize succeed; registration is refused before
     * that.
     */
    private boolean sdkAvailable = false;

    private boolean callbackRegistered = false;

    /**
     * Stays at -1 until the first delivery, so the first warning is never treated as a repeat.
     */
    private int lastLevel = -1;

    private VmpCallback vmpCallback = null;

    private GCallback gCallback = null;

    private SamsungSdkManager() {

    }

    /**
     * Only warning level 2 maps to picture level 2; every other value, including 1 and 3, maps to
     * 0.
     */
    private int convertLevel(int samsungLevel) {
        int picLevel = 0;
        switch (samsungLevel) {
            case 2:
                picLevel = 2;
                break;
            default:
                break;
        }
        return picLevel;
    }

    public static SamsungSdkManager getInstance() {
        if (instance == null) {
            synchronized (SamsungSdkManager.class) {
                if (instance == null) {
                    instance = new SamsungSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ResultCode registerVmpCallback(Context context, VmpCallback vmpCallback) {
        ResultCode result;
        if (!sdkAvailable) {
            Logger2.debug(TAG, "registerGame: samsung gamesdk is not available.");
            result = ResultCode.SAMSUNG_GAME_SDK_MANAGER_IS_NOT_AVAILABLE;
        } else {
            // The callback is stored before setListener runs, so it stays set even when
            // registration reports failure.
            this.vmpCallback = vmpCallback;
            // The boolean returned by setListener alone decides between success and the
            // register-failure code.
            if (registerListener()) {
                callbackRegistered = true;
                Logger2.debug(TAG, "registerGame: samsung VmpCallback set success.");
                result = ResultCode.VMP_SUCCESS;
            } else {
                Logger2.debug(TAG, "registerGame: samsung gamesdk register failed. ");
                result = ResultCode.SAMSUNG_GAME_SDK_MANAGER_REGISTER_CALLBACK_FALSE;
            }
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
            Logger2.debug(TAG, "registerGame: samsung gamesdk is not available.");
            result = ResultCode.SAMSUNG_GAME_SDK_MANAGER_IS_NOT_AVAILABLE;
        } else {
            this.gCallback = gCallback;
            if (registerListener()) {
                callbackRegistered = true;
                Logger2.debug(TAG, "registerGame: samsung GCallback set success.");
                result = ResultCode.VMP_SUCCESS;
            } else {
                Logger2.debug(TAG, "registerGame: samsung gamesdk register failed. ");
                result = ResultCode.SAMSUNG_GAME_SDK_MANAGER_REGISTER_CALLBACK_FALSE;
            }
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ResultCode checkAvailable() {
        ResultCode result;
        // The static presence check comes first; initialize is attempted only when the device
        // reports the SDK.
        boolean ret = GameSDKManager.isAvailable();
        if (!ret) {
            Logger2.debug(TAG, "samsung sdk is not available.");
            result = ResultCode.SAMSUNG_GAME_SDK_MANAGER_IS_NOT_AVAILABLE;
        } else {
            ret = gameSdkManager.initialize();
            if (!ret) {
                Logger2.debug(TAG, "samsung sdk can not initialize.");
                result = ResultCode.SAMSUNG_GAME_SDK_MANAGER_CAN_NOT_INITIALIZE;
            } else {
                sdkAvailable = true;
                result = ResultCode.VMP_SUCCESS;
            }
        }
        return result;
    }

    // Listens for Samsung high temperature warnings and maps them to a picture level.
    private boolean registerListener() {
        return gameSdkManager.setListener(new GameSDKManager.Listener() {
            @Override
            public void onHighTempWarning(int samsungLevel) {
                try {
                    Logger2.debug(TAG, "samsung:callback: last level: " + String.valueOf(lastLevel) + " , current level: " + String.valueOf(samsungLevel));
                    // For example, a warning of 2 after lastLevel -1 becomes picLevel 2 and is
                    // delivered; a following 1 maps to 0, which is a change, so 0 is reported too.
                    int picLevel = convertLevel(samsungLevel);
                    if (lastLevel == picLevel) {
                        Logger2.debug(TAG, "samsung:callback: the same to last.");
                        return;
                    }
                    // Every changed level is recorded and reported, even when callbacks are
                    // disabled.
                    ReportState.setTempLevel(String.valueOf(picLevel));
                    HashMap<String, String> map = new HashMap<>();
                    map.put("vendor_level", String.valueOf(samsungLevel));
                    map.put("pic_level", String.valueOf(picLevel));
                    ReportUploader.reportLevelInfo(map);

                    if (ReportState.isCallbackFuncEnabled()) {
                        // VmpCallback takes precedence; the GCallback is used only when no
                        // VmpCallback is set.
                        if (vmpCallback != null) {
                            lastLevel = picLevel;
                            // Level 0 is stored in lastLevel, but a return to 0 is not signalled
                            // to the VmpCallback.
                            if (picLevel > 0) {
                                String result = "{\"" + MonitorKey.FREQUENCY_SIGNAL.getKeyStr() + "\":\"2\",";
                                result += "\"" + MonitorKey.FREQUENCY_LEVEL.getKeyStr() + "\":\"" + String.valueOf(picLevel) + "\"}";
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
                    // out of onHighTempWarning.
                    Logger2.debug(TAG, "samsung:callback: exception.");
                }
            }

            @Override
            public void onReleasedByTimeout() {
                // A timeout release is only logged; lastLevel and the registered callbacks are
                // left unchanged.
                Logger2.debug(TAG, "onReleasedByTimeout: ");
            }
        });
    }
}
