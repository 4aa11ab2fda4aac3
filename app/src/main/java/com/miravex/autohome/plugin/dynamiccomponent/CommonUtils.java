/*
 * Static helpers for drawing a random integer below a bound and for sleeping the current thread,
 * with a warning logged afterwards.
 */
package com.miravex.autohome.plugin.dynamiccomponent;

import android.content.Context;

import com.calbedor.framework.tools.L;

public class CommonUtils {

    public static int getRandomNum(int maxRandom) {
        // Math.random() lies in [0,1), so the result runs from 0 to maxRandom-1; for example,
        // 0.99995 * 10000 truncates to 9999.
        return ((int) (Math.random() * maxRandom));
    }

    public static int getRandomNum() {
        return getRandomNum(10000);
    }

    public static void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Integer division drops the remainder, so 2500 ms logs as 2s. The log line also runs
        // after an interrupted sleep.
        L.w("Note, Sleep " + (time / 1000) + "s");
    }


    public static void toast(Context context, String msg) {
    }

}
