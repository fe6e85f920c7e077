/*
 * Every field is public, static and non-final, so any code may reassign these values at runtime.
 * Each of the seven base URLs ends in a package query parameter, so callers append that value and
 * any further parameters, as OptConfigLoader does with the extra tag and the device model.
 */
package com.tencent.kgvmp.common;

/**
 * vmpsdk的常量:目录名字，文件名字，地址等
 */
public class VmpConstants {
    public static String sdkTag = "VMPSDK";
    public static String resmonSocketName = "resmon";

    public static String perfsdkmonSocketName = "perfsdkmon";

    public static String cloudConfigFileName = "vmpcloudconfig.json";

    public static String debugLogFileName = "vmpdebug.log";

    public static String deviceFileName = "vmpdevice.json";

    public static String debugDirName = "vmpdebug";

    public static String reportDirName = "vmpreport";

    public static String testCloudControlUrl = "http://test.config-host.example/cloudcontrol?package=";
    public static String cloudControlUrl = "http://config-host.example/cloudcontrol?package=";
    public static String kogCloudControlUrl = "http://game.config-host.example/cloudcontrol?package=";

    public static String testDeviceCheckUrl = "http://test.config-host.example/devicecheck?package=";
    public static String kogDeviceCheckUrl = "http://game.config-host.example/devicecheck?package=";

    /**
     * OptConfigLoader uses this URL instead of optimizingUrl when the debug directory exists under
     * the report root.
     */
    public static String testOptimizingUrl = "http://test.config-host.example/optimizing?package=";
    public static String optimizingUrl = "http://config-host.example/optimizing?package=";

    public static int reportWindowSeconds = 360;
    public static int reportSampleCount = 12;
}
