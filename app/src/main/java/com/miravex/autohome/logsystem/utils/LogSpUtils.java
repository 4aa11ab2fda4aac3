package com.miravex.autohome.logsystem.utils;

import android.content.Context;

import java.io.File;

/**
 * 本地缓存的崩溃数：日志目录下未上报的 java 崩溃(.crash)与 native 崩溃(.dmp)文件数
 */
public class LogSpUtils {

    private static final String NATIVE_CRASH_SUFFIX = ".dmp";

    public static String getCrashCnt(Context context) {
        return String.valueOf(countFiles(FileUtil.ERROR_CRASH_SUFFIX));
    }

    public static String getNaviteCrashCnt(Context context) {
        return String.valueOf(countFiles(NATIVE_CRASH_SUFFIX));
    }

    private static int countFiles(String suffix) {
        String folder = FileUtil.getRootFolder();
        if (folder == null) {
            return 0;
        }
        File[] files = new File(folder).listFiles();
        int count = 0;
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(suffix)) {
                    count++;
                }
            }
        }
        return count;
    }
}
