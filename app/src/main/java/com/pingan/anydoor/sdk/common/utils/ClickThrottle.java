/*
 * Reports whether a click comes within intervalMs of the last accepted click, using one static
 * timestamp shared by every caller.
 */
package com.pingan.anydoor.sdk.common.utils;

import com.pingan.anydoor.library.hflog.Logger;

public class ClickThrottle {
    private static long lastClickTime;
    public static boolean isRapidClick(long intervalMs) {
        long now = System.currentTimeMillis();
        long timeD = now - lastClickTime;
        Logger.i("yztesttest", "timeD = " + timeD);
        // A rapid click leaves lastClickTime unchanged, while a zero or negative gap, such as
        // after the clock is set back, counts as accepted.
        if (0 < timeD && timeD < intervalMs) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
