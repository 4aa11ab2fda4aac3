/*
 * Stand-in for the analytics SDK's cache of device values: each is kept once worked out.
 */
package com.huawei.hianalytics.a;

public class b {
    private static String deviceId = "";
    private static String packageName = "";
    private static String siteId = "";

    public static String h() {
        return deviceId;
    }

    public static void c(String value) {
        deviceId = value;
    }

    public static String e() {
        return packageName;
    }

    public static void b(String value) {
        packageName = value;
    }

    public static String f() {
        return siteId;
    }

    public static void e(String value) {
        siteId = value;
    }
}
