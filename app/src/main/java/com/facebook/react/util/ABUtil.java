/*
 * Holds one process-wide boolean flag, false until setABFlag stores a new value for getABFlag to
 * return.
 */
package com.facebook.react.util;

public class ABUtil {

    private static boolean isABEnable = false;

    public static void setABFlag(boolean isEnable) {
        isABEnable = isEnable;
    }

    public static boolean getABFlag() {
        return isABEnable;
    }
}
