/*
 * Reads ANDROID_ID from the system settings once in init and hands the stored value to every
 * getQimei caller; calling init again reads it anew.
 */
package com.tencent.kgvmp.report;

import android.content.Context;
import android.provider.Settings;

/**
 * The device id that the cloud config's qimei rules match on (by its last two hex digits): the
 * device's ANDROID_ID, read once at init. Null until then, or where the device has none.
 */
public class QimeiHolder {
    private static String qimei = null;

    public static void init(Context context) {
        qimei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getQimei() {
        return qimei;
    }
}
