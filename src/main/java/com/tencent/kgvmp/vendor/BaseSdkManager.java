/*
 * The contract every vendor connection meets: two ways to register a callback, each returning a
 * ResultCode, and a checkAvailable that subclasses override when a vendor can fail.
 */
package com.tencent.kgvmp.vendor;

import android.content.Context;

import com.tencent.kgvmp.VmpCallback;
import com.tencent.kgvmp.report.ResultCode;
import com.tencent.vmp.GCallback;

/**
 * A phone vendor's SDK as VmpHandler uses it: check it, then hand it the game's callback.
 */
public abstract class BaseSdkManager {
    public abstract ResultCode registerVmpCallback(Context context, VmpCallback callback);

    public abstract ResultCode registerGCallback(Context context, GCallback callback);

    /** Vendors that check in another form (checkAvailability) have nothing to check here. */
    public ResultCode checkAvailable() {
        return ResultCode.VMP_SUCCESS;
    }
}
