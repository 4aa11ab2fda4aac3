/*
 * Flags a tap arriving within a second of the last accepted tap; rejected taps leave the stored
 * timestamp unchanged.
 */
package com.calbedor.advertsdk.common.util;

/**
 * 防双击
 */
public class AdvertClickUtil {
    private static long mLastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - mLastClickTime;
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        mLastClickTime = time;
        return false;
    }
}
