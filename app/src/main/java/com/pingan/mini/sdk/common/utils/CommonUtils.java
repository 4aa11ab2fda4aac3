package com.pingan.mini.sdk.common.utils;

/**
 * Helpers of the login requests.
 */
public class CommonUtils {

    /**
     * The device security key that a device-security SDK gives; none is in this app, so there is
     * none to send.
     */
    public static String getJtSafeKey() {
        return null;
    }

    public static String getSafeKey() {
        return "";
    }

    public static boolean isClassExists(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
