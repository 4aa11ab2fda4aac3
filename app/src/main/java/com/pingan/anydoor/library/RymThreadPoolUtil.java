package com.pingan.anydoor.library;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The anydoor SDK's worker threads.
 */
public class RymThreadPoolUtil {

    private static final ExecutorService POOL = Executors.newFixedThreadPool(4);

    public static ExecutorService getThreadPool() {
        return POOL;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
