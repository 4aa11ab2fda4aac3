package com.calbedor.commonlib.tools;

/**
 * Debounces clicks by comparing the current wall-clock time with the time of the last accepted
 * click.
 */
public class ClickUtil {
    private static long mLastClickTime;


    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - mLastClickTime;
        // A click 400 ms after the last accepted one returns true and does not move the timestamp,
        // so the window counts from the last accepted click. A zero or negative gap is treated as
        // a normal click.
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        mLastClickTime = time;
        return false;
    }


    private long mLastTime;


    public boolean isFastDoubleClick(long duration) {
        // Each instance has its own window, and a duration of zero or less turns the check off.
        if (duration <= 0) {
            return false;
        }
        long time = System.currentTimeMillis();
        long timeD = time - mLastTime;
        if (0 < timeD && timeD < duration) {
            return true;
        }
        mLastTime = time;
        return false;
    }
}
