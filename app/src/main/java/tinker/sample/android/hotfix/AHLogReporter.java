/*
 * Sends hotfix events to the IAHTinkerLogReport registered in Hotfix, buffering them while that
 * reporter's log system is not ready. reportTinkerHotfixLog is the entry point. It drops the event
 * if reporting is turned off; otherwise it either flushes the buffer and reports the event, or
 * appends the event to the buffer. The buffer is a static list touched only by two synchronized
 * methods, so caching and flushing from different threads do not interleave. Event codes come from
 * the nested TinkerHotFixLog constants, and HotFixLog holds a separate set of fixed codes and
 * messages.
 */
package tinker.sample.android.hotfix;

import java.util.ArrayList;
import java.util.List;

import com.calbedor.commontools.java.CollectionUtils;
import tinker.sample.android.util.Hotfix;
import tinker.sample.android.util.LogUtil;

public class AHLogReporter {
    private static String TAG = "Tinker.AHLogReporter";
    /**
     * Grows without limit until the log system reports ready; only fromLocalToServer empties it.
     */
    private static List<AHLogger> logCaches = new ArrayList<>();

    public static void reportTinkerHotfixNormalLog(int subErrorType, String errmsg) {
        reportTinkerHotfixLog(subErrorType, errmsg);
    }

    public static void reportTinkerHotfixLog(int subErrorType, String errmsg) {
        // Reporting is skipped only when a reporter exists and says no. With no reporter
        // registered, the event falls through, and because isLogSystemInited then returns false,
        // it ends up cached.
        if (Hotfix.getAHTinkerLogReport() != null && !Hotfix.getAHTinkerLogReport().isReportTinkerHotfixLog()) {
            return;
        }

        LogUtil.d(TAG, "report to Server-->" + errmsg + "; subErrorType-->" + subErrorType);
        if (isLogSystemInited()) {
            // The buffer is flushed before the current event so that events reach the reporter in
            // the order they were raised.
            fromLocalToServer();
            // Every event is sent under the same top-level tag TYPE_ERROR, whatever its sub type;
            // the sub type identifies the actual event.
            reportAHSystemLog(TinkerHotFixLog.TYPE_ERROR, subErrorType, errmsg);
        } else {
            cacheToLocal(new AHLogger(TinkerHotFixLog.TYPE_ERROR, subErrorType, errmsg));
        }
    }

    /**
     * Exceptions from the reporter are logged and swallowed, so one failing call neither breaks
     * the caller nor stops the flush loop.
     */
    private static void reportAHSystemLog(int errorType, int subErrorType, String errmsg) {
        try {
            if (Hotfix.getAHTinkerLogReport() != null) {
                Hotfix.getAHTinkerLogReport().reportAHTinkerLog(errorType, subErrorType, errmsg);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }
    }

    private static synchronized void cacheToLocal(AHLogger ahLogger) {
        logCaches.add(ahLogger);
        LogUtil.i(TAG, "cacheToLocal-->" + ahLogger);
    }

    /**
     * 在这个之前需要讲log缓存中的log提交
     */
    private static synchronized void fromLocalToServer() {
        if (CollectionUtils.isEmpty(logCaches)) {
            return;
        }

        for (AHLogger logItem : logCaches) {
            LogUtil.i(TAG, "fromLocalToServer-->" + logItem);
            reportAHSystemLog(logItem.getErrorType(), logItem.getSubErrorType(), logItem.getErrmsg());
        }
        // The list is cleared after the loop even if some reports threw, so failed entries are not
        // retried.
        logCaches.clear();
    }


    /**
     * 返回日志系统是否初始化完成
     *
     * @return
     */
    private static boolean isLogSystemInited() {
        if (Hotfix.getAHTinkerLogReport() != null) {
            return Hotfix.getAHTinkerLogReport().isLogSystemInited();
        }
        return false;
    }


    /**
     * Holds one deferred event until the log system is ready; its toString is what appears in the
     * cache and flush log lines.
     */
    static class AHLogger {
        private int errorType;
        private int subErrorType;
        private String errmsg;

        public AHLogger(int errorType, int subErrorType, String errmsg) {
            this.errorType = errorType;
            this.subErrorType = subErrorType;
            this.errmsg = errmsg;
        }

        public int getErrorType() {
            return errorType;
        }

        public void setErrorType(int errorType) {
            this.errorType = errorType;
        }

        public int getSubErrorType() {
            return subErrorType;
        }

        public void setSubErrorType(int subErrorType) {
            this.subErrorType = subErrorType;
        }

        public String getErrmsg() {
            return errmsg;
        }

        public void setErrmsg(String errmsg) {
            this.errmsg = errmsg;
        }

        @Override
        public String toString() {
            return "AHLogger{" +
                    "errorType=" + errorType +
                    ", subErrorType=" + subErrorType +
                    ", errmsg='" + errmsg + '\'' +
                    '}';
        }
    }

    /***
     * 热更新相关LOG
     */
    public static class TinkerHotFixLog {
        public static final int TYPE_ERROR = 137000;
        /**
         * The leading zero makes 01 to 06 octal literals in Java; for digits below 8 they equal
         * their decimal values, so this yields 137001.
         */
        public static final int TYPE_PATCH_DATA_VALID = getSubErrorType(01);
        public static final int TYPE_PATCH_DATA_INVALID = getSubErrorType(02);
        public static final int TYPE_PATCH_REQUEST_FAILED = getSubErrorType(03);
        public static final int TYPE_PATCH_DOWNLOAD_SUCCESS = getSubErrorType(04);
        public static final int TYPE_PATCH_DOWNLOAD_FAILED = getSubErrorType(05);
        public static final int TYPE_PATCH_DOWNLOAD_MD5_MISMATCH = getSubErrorType(06);
        public static final int TYPE_PATCH_TRY_APPLY = getSubErrorType(9);
        public static final int TYPE_PATCH_APPLIED_SUCCESS = getSubErrorType(10);
        public static final int TYPE_PATCH_APPLIED_UPGRADE_FAIL = getSubErrorType(11);
        public static final int TYPE_PATCH_APPLIED_REPAIR_FAIL = getSubErrorType(12);
        public static final int TYPE_PATCH_APPLIED_FAIL_DETAIL = getSubErrorType(13);
        public static final int TYPE_PATCH_APPLIED_EXCEPTION = getSubErrorType(14);
        public static final int TYPE_PATCH_APPLIED_DEXOPT_OTHER = getSubErrorType(15);
        public static final int TYPE_PATCH_APPLIED_DEXOPT_EXIST = getSubErrorType(16);
        public static final int TYPE_PATCH_APPLIED__DEXOPT_FORMAT = getSubErrorType(17);

        public static final int TYPE_PATCH_LOADED_SUCCESS = getSubErrorType(20);
        public static final int TYPE_PATCH_LOADED_FAILED = getSubErrorType(21);
        public static final int TYPE_PATCH_LOADED_SUCCESS_COST = getSubErrorType(29);

        public static final int TYPE_PATCH_CRASH_FAST_PROTECT = getSubErrorType(30);
        public static final int TYPE_PATCH_CRASH_CAUSE_XPOSED_DALVIK = getSubErrorType(31);

        public static final int TYPE_PATCH_EXCEPTION = getSubErrorType(36);
        public static final int TYPE_PATCH_STARTSERVIE_EXCEPTION = getSubErrorType(101);


        public static final int TYPE_PATCH_DEMO_RES = getSubErrorType(501);
        public static final int TYPE_PATCH_DEMO_SO = getSubErrorType(502);

        public static final int TYPE_PATCH_DEMO_LOAD_SO_EXCEPTION = getSubErrorType(512);

        /***
         * TinkerHotFixLog的subcode 可由baseCode+自增得到，如：
         * 1) TYPE_PATCH_DATA_VALID = getSubErrorType(01); //请求补丁成功，且数据有效
         * 2) TYPE_PATCH_DATA_INVALID = getSubErrorType(02);//请求补丁成功，但是数据无效
         *
         * @param baseCode
         * @return
         */
        private static int getSubErrorType(int baseCode) {
            // Each sub code is TYPE_ERROR plus a small offset, e.g. getSubErrorType(10) returns
            // 137000 + 10 = 137010 for TYPE_PATCH_APPLIED_SUCCESS. TYPE_ERROR is a compile-time
            // constant, so it is already set when these static fields are initialized.
            return baseCode + TYPE_ERROR;
        }
    }


    /**
     * Fixed event codes in one contiguous range, alongside message strings describing patch
     * request, download, apply and clean outcomes.
     */
    public static class HotFixLog {
        public static final int TYPE_PATCH_DATA_VALID = 132100;
        public static final int TYPE_PATCH_DATA_INVALID = 132101;
        public static final int TYPE_PATCH_REQUEST_FAILED = 132102;
        public static final int TYPE_PATCH_DOWNLOAD_SUCCESS = 132103;
        public static final int TYPE_PATCH_DOWNLOAD_FAILED = 132104;
        public static final int TYPE_PATCH_APPLY_SUCCESS = 132105;
        public static final int TYPE_PATCH_APPLY_FAILED = 132106;
        public static final int TYPE_PATCH_CLEAN_SUCCESS = 132107;
        public static final int TYPE_PATCH_CLEAN_FAILED = 132108;


        public static final String MSG_PATCH_DATA_VALID = "Request patch sucess and data valid";
        public static final String MSG_PATCH_DATA_INVALID = "Request patch data invalid";
        public static final String MSG_PATCH_REQUEST_FAILED = "request patch info failed!";
        public static final String MSG_PATCH_DATA_EMPTY = "Request patch sucess but url empty";
        public static final String MSG_PATCH_DOWNLOAD_SUCCESS = "Download patch sucess";
        public static final String MSG_PATCH_DOWNLOAD_FAILED = "Download patch failed";
        public static final String MSG_PATCH_APPLY_SUCCESS = "Apply patch sucess";
        public static final String MSG_PATCH_APPLY_FAILED = "Apply patch failed";
        public static final String MSG_PATCH_CLEAN_SUCCESS = "Clean patch sucess";
        public static final String MSG_PATCH_CLEAN_FAILED = "Clean patch failed";
        public static final String MSG_PATCH_DATA_MD5_MISMATCH = "Download patch sucess but MD5 mismatch";

    }
}
