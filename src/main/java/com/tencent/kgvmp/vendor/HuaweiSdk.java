/*
 * An eagerly created singleton whose every method logs and returns HUAWEI_MOBILE_NOT_SUPPORT_SDK
 * through checkAvailable, whatever arguments it is given.
 */
package com.tencent.kgvmp.vendor;

import android.content.Context;

import com.tencent.kgvmp.VmpCallback;
import com.tencent.kgvmp.common.VmpConstants;
import com.tencent.kgvmp.report.ResultCode;
import com.tencent.kgvmp.util.Logger2;
import com.tencent.vmp.GCallback;

/**
 * The Huawei connection. This build carries no Huawei game SDK, so the phone never supports it and
 * VmpHandler stays off the HUAWEI mode.
 */
public class HuaweiSdk extends BaseSdkManager {
    private static final String TAG = VmpConstants.sdkTag;
    /**
     * Created with the class, so getInstance never returns null and needs no locking.
     */
    private static final HuaweiSdk instance = new HuaweiSdk();

    public static HuaweiSdk getInstance() {
        return instance;
    }

    @Override
    public ResultCode checkAvailable() {
        Logger2.debug(TAG, "huawei sdk is not in this build.");
        // A fixed code, so every caller sees the same failure regardless of device.
        return ResultCode.HUAWEI_MOBILE_NOT_SUPPORT_SDK;
    }

    @Override
    public ResultCode registerVmpCallback(Context context, VmpCallback callback) {
        return checkAvailable();
    }

    @Override
    public ResultCode registerGCallback(Context context, GCallback callback) {
        return checkAvailable();
    }

    public ResultCode updateGameInfo(String json) {
        return checkAvailable();
    }
}
