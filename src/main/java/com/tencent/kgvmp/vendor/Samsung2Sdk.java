/*
 * A lazily created singleton over GameSDKManager: checkAvailable(Context) tests and initializes
 * the SDK and records the outcome in sdkAvailable, which updateGameInfo checks before passing the
 * json on, while both register methods delegate to SamsungSdkManager.
 */
package com.tencent.kgvmp.vendor;

import android.content.Context;

import com.samsung.android.gamesdk.GameSDKManager;
import com.tencent.kgvmp.VmpCallback;
import com.tencent.kgvmp.common.VmpConstants;
import com.tencent.kgvmp.report.ResultCode;
import com.tencent.kgvmp.util.Logger2;
import com.tencent.vmp.GCallback;

/**
 * Samsung's game SDK where it also takes the game's information (the SAMSUNG2 mode). Thermal
 * warnings keep going through SamsungSdkManager's listener, which VmpHandler checked first.
 */
public class Samsung2Sdk extends BaseSdkManager {
    private static final String TAG = VmpConstants.sdkTag;
    /**
     * volatile, so a thread that sees a non-null instance also sees it fully built.
     */
    private static volatile Samsung2Sdk instance = null;

    private GameSDKManager gameSdkManager = new GameSDKManager();

    private boolean sdkAvailable = false;

    private Samsung2Sdk() {
    }

    public static Samsung2Sdk getInstance() {
        // Checked again under the lock, so two first callers create only one instance.
        if (instance == null) {
            synchronized (Samsung2Sdk.class) {
                if (instance == null) {
                    instance = new Samsung2Sdk();
                }
            }
        }
        return instance;
    }

    /**
     * An overload, not an override: the inherited checkAvailable() still returns VMP_SUCCESS
     * without checking anything.
     */
    public ResultCode checkAvailable(Context context) {
        // initialize runs only when isAvailable is true, and each call recomputes the flag.
        sdkAvailable = GameSDKManager.isAvailable() && gameSdkManager.initialize();
        return sdkAvailable ? ResultCode.VMP_SUCCESS : ResultCode.SAMSUNG_GAME_SDK_MANAGER_IS_NOT_AVAILABLE;
    }

    @Override
    public ResultCode registerVmpCallback(Context context, VmpCallback callback) {
        return SamsungSdkManager.getInstance().registerVmpCallback(context, callback);
    }

    @Override
    public ResultCode registerGCallback(Context context, GCallback callback) {
        return SamsungSdkManager.getInstance().registerGCallback(context, callback);
    }

    public ResultCode updateGameInfo(String json) {
        // False until a checkAvailable(Context) call succeeds.
        if (!sdkAvailable) {
            return ResultCode.SAMSUNG_GAME_SDK_MANAGER_IS_NOT_AVAILABLE;
        }
        Logger2.debug(TAG, "updateGameInfo: samsung json: " + json);
        gameSdkManager.updateGameInfo(json);
        return ResultCode.VMP_SUCCESS;
    }
}
