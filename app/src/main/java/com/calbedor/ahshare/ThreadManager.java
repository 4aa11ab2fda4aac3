package com.calbedor.ahshare;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the share callbacks on the main thread.
 */
public class ThreadManager {

    private static Handler sMainHandler;

    public static synchronized Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }
}
