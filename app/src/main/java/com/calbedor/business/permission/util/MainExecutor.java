package com.calbedor.business.permission.util;

import android.os.Handler;
import android.os.Looper;

/**
 * <p>Main thread tools.</p>
 */

public class MainExecutor {

    /**
     * Bound to the main looper, so posted runnables run on the main thread whichever thread posts
     * them.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Posted a runnable on the main thread.
     */
    public static void post(Runnable r) {
        HANDLER.post(r);
    }

    /**
     * Posted a runnable on the main thread.
     */
    public static void postDelayed(Runnable r, long delayMillis) {
        HANDLER.postDelayed(r, delayMillis);
    }

}
