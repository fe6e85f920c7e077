/*
 * Copies the battery temperature from each battery broadcast into ReportState under the
 * BATTERY_TEMP key, formatted with one decimal place.
 */
package com.tencent.kgvmp.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.tencent.kgvmp.common.InfoKey;
import com.tencent.kgvmp.common.VmpConstants;
import com.tencent.kgvmp.util.Logger2;

import java.util.Locale;

public class BatteryInfoReceiver extends BroadcastReceiver {
    private static final String TAG = VmpConstants.sdkTag;
    private double batteryTemp = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The extra is in tenths of a degree Celsius and defaults to 0 when absent. 352
            // becomes 35.2 and is stored as "35.2".
            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            batteryTemp = temperature / 10.0;
            ReportState.putData(InfoKey.BATTERY_TEMP.getKey(), String.format(Locale.CHINA, "%.1f", batteryTemp));
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.debug(TAG, "BatteryInfoReceiver:onReceive: exception");
        }
    }

}
