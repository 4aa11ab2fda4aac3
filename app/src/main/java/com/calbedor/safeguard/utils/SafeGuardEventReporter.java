/*
 * Turns safeguard events into system log reports under one fixed app id.
 */
package com.calbedor.safeguard.utils;

public class SafeGuardEventReporter {

    private static String TAG = SafeGuardEventReporter.class.getSimpleName();

    public static class IncrementalUpdateLog{
        public static final int TYPE_ACTION_CLEAR_APP_DATA = 135001; // 清除应用数据
        public static final int TYPE_ACTION_CLEAR_RUNTIME_DATA = 135001; // 清除运行时数据
    }

    public static void reportSafeGuardEventLog(int type, String msg){
        // Only the event type and message vary; the app id passed on is always 130000.
        reportAHSystemLog(130000, type, msg);
    }

    public static void reportAHSystemLog(int appId, int eventId, String strJsonExtra) {
    }
}
