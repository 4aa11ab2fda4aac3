/*
 * Stand-in for the analytics SDK's global settings, which its own config class (d.a) reads:
 * nothing is switched on and no address is set until the SDK is set up, which never happens here.
 */
package com.huawei.hianalytics.a;

public class d {
    static boolean operationEnabled;
    static boolean maintenanceEnabled;
    static boolean diffPrivacyEnabled;
    static String operationUrl = "";
    static String maintenanceUrl = "";
    static String diffPrivacyUrl = "";

    public static boolean m() {
        return operationEnabled;
    }

    public static boolean l() {
        return maintenanceEnabled;
    }

    public static boolean n() {
        return diffPrivacyEnabled;
    }

    public static String o() {
        return operationUrl;
    }

    public static String p() {
        return maintenanceUrl;
    }

    public static String q() {
        return diffPrivacyUrl;
    }
}
