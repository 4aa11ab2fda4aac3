/*
 * Click debouncing with two checks: a static one shared by all callers with a 1000 ms window, and
 * a per-instance one with a window the caller chooses.
 */
package com.calbedor.common.player.utils;

/**
 * 防止多次点击
 */
public class ClickUtil {

    // 上一次点击的时间
    private static long mLastClickTime = 0l;

    // 设置快速点击间隔时间1秒钟
    private static final int MIN_CLICK_DELAY_TIME = 1000;

    private long mLastTime = 0l;

    public static boolean isFastDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - mLastClickTime;
        // Rejected clicks do not move the timestamp, so the window counts from the last accepted
        // click. For example, a click accepted at 0 ms makes one at 600 ms rejected and one at
        // 1100 ms accepted.
        if ((0 < timeD) && (timeD < MIN_CLICK_DELAY_TIME)) {
            return true;
        } else {
            mLastClickTime = currentTime;
            return false;
        }
    }

    public boolean isFastDoubleClick(long min) {
        if (min <= 0) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - mLastTime;
        if ((0 < timeD) && (timeD < min)) {
            return true;
        } else {
            mLastTime = currentTime;
            return false;
        }
    }


}
