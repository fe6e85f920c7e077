/*
 * Wraps the VivoGameSDK singleton as a process-wide manager that turns the SDK's temperature
 * notifications into reports and game callbacks. checkAvailability has to succeed first, because
 * it sets sdkAvailable, which both register methods require. A register method stores one callback
 * and hands a listener to registerGame. Only the listener's temperature method acts: it maps the
 * level, skips repeats through lastLevel, uploads a report and notifies whichever callback is set.
 * After one successful registration, further register calls return success without storing their
 * callback.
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
import com.vivo.vivogamesdk.GameEngineCallBack;
import com.vivo.vivogamesdk.VivoGameSDK;

import java.util.HashMap;

public class VivoSdkManager extends BaseSdkManager {

    /**
     * Fetched at construction; checkAvailability fetches it again if it is null.
     */
    private VivoGameSDK vivoSdk = VivoGameSDK.getInstance();

    /**
     * The same version string is passed to both isAvailable and registerGame.
     */
    private String sdkVersion = "V1.0.0";

    private boolean sdkAvailable = false;

    private boolean registered = false;

    /**
     * Last picture level delivered to a callback, starting at -1 so the first notification is
     * never treated as a repeat.
     */
    private int lastLevel = -1;

    private static final String logTag = VmpConstants.sdkTag;

    private static volatile VivoSdkManager instance = null;

    private VmpCallback vmpCallback = null;

    private GCallback gCallback = null;

    // Maps the vendor's temperature level to the picture level.
    private int mapLevel(int level) {
        // Example: vendor level 3 gives 2, levels 1 and 2 give 1, and anything else gives 0.
        switch(level) {
            case 1:
            case 2:
                return 1;
            case 3:
                return 2;
            default:
                return 0;
        }
    }

    private VivoSdkManager() {}

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once the instance
     * exists, and the second check inside the lock stops two threads from each creating one.
     */
    public static VivoSdkManager getInstance() {
        if (instance == null) {
            synchronized (VivoSdkManager.class) {
                if (instance == null) {
                    instance = new VivoSdkManager();
                }
            }
        }
        return instance;
    }

    private boolean registerListener() {
        // Only notifySystemTemperature changes state; the other overrides just log the index or
        // flag they receive.
        GameEngineCallBack callback = new GameEngineCallBack() {
            @Override
            public void changeFpsRate(int index) {
                Logger2.debug(logTag, "changeFpsRate: " + index);
            }

            @Override
            public void changeMuteEnabled(boolean enabled) {
                Logger2.debug(logTag, "changeMuteEnabled: " + String.valueOf(enabled));
            }

            @Override
            public void changeSpecialEffects(int index) {
                Logger2.debug(logTag, "changeSpecialEffects: " + index);
            }

            @Override
            public void notifySystemTemperature(int level) {
                try {
                    Logger2.debug(logTag, "vivo:callback: last level: "+String.valueOf(lastLevel)+" , current level: " + level);
                    int picLevel = mapLevel(level);
                    // Example: after level 1 was delivered, vendor levels 1 and 2 both map to 1
                    // and are dropped here without a report.
                    if (lastLevel == picLevel) {
                        Logger2.debug(logTag, "vivo:callback: the same to last." );
                        return;
                    }
                    // The level is stored and uploaded before the callback check, so the report
                    // is sent even when no callback is notified. lastLevel is recorded only on the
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
                        // Picture level 0 is recorded but not sent to the VmpCallback, so only a
                        // later rise to 1 or 2 produces a notification.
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
                    Logger2.debug(logTag, "vivo:callback: exception.");
                }
            }
        };
        boolean success = false;
        try {
            // Returns the SDK's result; an exception counts as a failed registration.
            success = vivoSdk.registerGame(sdkVersion, callback);
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            Logger2.debug(logTag, "registerGame: vivo register exception.");
        }
        return success;
    }

    public ResultCode registerVmpCallback(Context context, VmpCallback vivoCallback) {
        if (!sdkAvailable) {
            Logger2.debug(logTag, "registerGame: vivo sdk is not available.");
            return ResultCode.VIVO_MOBILE_REGISTER_FAILED;
        }

        // Once registered, the callback passed in is not stored, so whichever callback type
        // registered first stays the only one in use.
        if (registered) {
            Logger2.debug(logTag, "registerGame: already registered.");
            return ResultCode.VMP_SUCCESS;
        }

        // Stored before registering. If registration fails, the callback stays set but registered
        // stays false, so a later call tries again.
        vmpCallback = vivoCallback;
        registered = registerListener();
        if (!registered) {
            Logger2.debug(logTag, "registerGame: vivo failed.");
            return ResultCode.VIVO_MOBILE_REGISTER_FAILED;
        }

        Logger2.debug(logTag, "registerGame: vivo VmpCallback set success.");
        return ResultCode.VMP_SUCCESS;
    }

    public ResultCode registerGCallback(Context context, GCallback vivoCallback) {
        if (!sdkAvailable) {
            Logger2.debug(logTag, "registerGame: vivo sdk is not available.");
            return ResultCode.VIVO_MOBILE_REGISTER_FAILED;
        }

        if (registered) {
            Logger2.debug(logTag, "registerGame: already registered.");
            return ResultCode.VMP_SUCCESS;
        }

        gCallback = vivoCallback;
        registered = registerListener();
        if (!registered) {
            Logger2.debug(logTag, "registerGame: vivo failed.");
            return ResultCode.VIVO_MOBILE_REGISTER_FAILED;
        }

        Logger2.debug(logTag, "registerGame: vivo GCallback set success.");
        return ResultCode.VMP_SUCCESS;
    }

    /**
     * Must run before either register method. sdkAvailable is set to true only here and is never
     * reset.
     */
    public ResultCode checkAvailability() {
        if (vivoSdk == null) {
            Logger2.debug(logTag, " vivo sdk object is null.");
            vivoSdk = VivoGameSDK.getInstance();
            if (vivoSdk == null) {
                Logger2.debug(logTag,  " vivo sdk object is still null.");
                return ResultCode.VIVO_CREATE_SDK_OBJECT_NULL;
            }
        }
        if (vivoSdk.isAvailable(sdkVersion)) {
            sdkAvailable = true;
            return ResultCode.VMP_SUCCESS;
        }
        Logger2.debug(logTag, "vivo sdk is not available.");
        return ResultCode.VIVO_MOBILE_NOT_SUPPORT_SDK;
    }

}
