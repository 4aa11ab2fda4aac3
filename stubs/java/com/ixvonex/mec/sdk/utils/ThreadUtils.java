/*
 * Stand-in for the recommendation SDK's thread helper: runs work on one background thread.
 */
package com.ixvonex.mec.sdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void runOnSubThread(Runnable task) {
        EXECUTOR.execute(task);
    }
}
