/*
 * Returns the device's brand, model and manufacturer straight from android.os.Build.
 */
package com.tencent.kgvmp.util;

import android.os.Build;

public class DeviceInfo {
    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }
}
