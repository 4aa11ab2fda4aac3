/*
 * Forwards black-box error reports to one static callback that the host installs.
 * reportPluginContainerLog always sends type 135000 and passes its own type argument on as the
 * code. reportAHSystemLog drops the report when no callback is set, and logs any exception the
 * callback throws instead of rethrowing it.
 */
package com.calbedor.mainlib.common.util;

/**
 * 黑匣子日志上报
 */
public class AHBBLogReporter {


    private static String TAG = "BlackBoxReporter";

    private static AHBlackBoxLogReporterCallback ahBlackBoxLogReporterCallback;

    public static AHBlackBoxLogReporterCallback getAHBlackBoxLogReporterCallback() {
        return ahBlackBoxLogReporterCallback;
    }

    public static void setahBlackBoxLogReporterCallback(AHBlackBoxLogReporterCallback ahBlackBoxLogReporterCallback) {
        AHBBLogReporter.ahBlackBoxLogReporterCallback = ahBlackBoxLogReporterCallback;
    }

    /**
     * 黑匣子日志上报
     * @param type
     * @param m
     */
    public static void reportPluginContainerLog(int type, String m) {

        // The caller's type becomes the code argument, so a report made with 135001 arrives as
        // type 135000, code 135001.
        reportAHSystemLog(135000, type, m);

    }

    /**
     * @param type
     * @param code
     * @param msg
     */
    public static void reportAHSystemLog(int type, int code, String msg) {

        try {
            if (ahBlackBoxLogReporterCallback != null) {

                ahBlackBoxLogReporterCallback.reportAHSystemLog(type, code, msg);

            }

        } catch (Exception e) {

            BlackBoxLogUtil.e(TAG, null, e);

        }

    }

    public interface AHBlackBoxLogReporterCallback {

        void reportAHSystemLog(int type, int code, String msg);
    }

    /**
     * 增量更新日志
     */
    public static class IncrementalUpdateLog {


        public static final int TYPE_BLACKBOX_REPORTERROR_SO_LOADER_FAILED = 135001;

        public static final String MSG_BLACKBOX_REPORTERROR_SO_LOADER_FAILED = "loader libblackbox.so failed";

    }


}
