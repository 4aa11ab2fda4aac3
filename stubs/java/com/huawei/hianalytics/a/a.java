/*
 * Stand-in for the analytics SDK's settings per app id and secret: no app is set up here, so
 * every switch is off and every address empty.
 */
package com.huawei.hianalytics.a;

public class a {

    public static boolean f(String appId, String appSecret) {
        return false;
    }

    public static boolean g(String appId, String appSecret) {
        return false;
    }

    public static boolean h(String appId, String appSecret) {
        return false;
    }

    public static boolean j(String appId, String appSecret) {
        return false;
    }

    public static String a(String appId, String appSecret) {
        return "";
    }

    public static String b(String appId, String appSecret) {
        return "";
    }

    public static String d(String appId, String appSecret) {
        return "";
    }
}
