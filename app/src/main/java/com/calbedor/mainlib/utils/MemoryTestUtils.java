package com.calbedor.mainlib.utils;

import com.calbedor.mainlib.common.util.LogUtil;

/**
 * Memory test: once started (debug builds only), each page that pauses logs the memory the
 * process uses, and a crash logs the last page seen.
 */
public class MemoryTestUtils {

    private static final String TAG = "MemoryTest";

    private static boolean sStarted;
    private static String sLastPage;
    private static long sLastUsedKb;

    public static void init() {
        sStarted = LogUtil.isDebug;
    }

    public static void test(String page) {
        if (!sStarted) {
            return;
        }
        Runtime runtime = Runtime.getRuntime();
        sLastPage = page;
        sLastUsedKb = (runtime.totalMemory() - runtime.freeMemory()) / 1024;
        LogUtil.d(TAG, page + " used " + sLastUsedKb + "KB of " + runtime.maxMemory() / 1024 + "KB");
    }

    public static void crash() {
        if (sStarted) {
            LogUtil.e(TAG, "crash after " + sLastPage + ", used " + sLastUsedKb + "KB");
        }
    }
}
