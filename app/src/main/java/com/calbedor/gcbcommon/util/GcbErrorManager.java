/*
 * Reports caught exceptions to the log system under ERROR_TYPE_NEW through a singleton created by
 * the holder class. In debug builds every report goes out. In release builds a report goes out
 * only when the A/B variable android_report_catch_error_v1 is "B" and fewer than CATCH_ERROR_TOTAL
 * reports have been sent in this process.
 */
package com.calbedor.gcbcommon.util;

import android.text.TextUtils;
import android.util.Log;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.AHLogSystemUtil;

/**
 * 车商行异常统计管理类
 */
public class GcbErrorManager {
    /**
     * catch下的问题汇总
     */
    private static final int ERROR_TYPE_NEW = 193100;
    private static final String ANDROID_REPORT_CATCH_ERROR_V1 = "android_report_catch_error_v1";
    private static final int CATCH_ERROR_TOTAL = 5; // catch异常默认上报5个，超过后不再上报
    private static final String TAG = "GcbErrorManager";
    public static GcbErrorManager get() {
        return GcbErrorManagerHolder.INSTANCE;
    }

    private static class GcbErrorManagerHolder {
        private static final GcbErrorManager INSTANCE = new GcbErrorManager();
    }

    /**
     * Counts reports let through since the process started; it grows in debug builds too but is
     * only compared in release builds.
     */
    int mIndexCatchError = 0;

    private GcbErrorManager() {
    }

    /**
     * 上报catch异常
     */
    public void reportCatchError(String errorInfo, Throwable throwable) {
        // The limit is checked before the increment, so counter values 0 to 4 pass and the sixth
        // call is refused.
        boolean canReport = false;
        if (!AHClientConfig.getInstance().isDebug()) {
            // 默认上报5个，超过后不再上报
            if (isReportCatchError()) {
                canReport = mIndexCatchError < CATCH_ERROR_TOTAL;
            }
        } else {
            canReport = true;
        }
        if (canReport) {
            mIndexCatchError++;
            reportCatchErrorToServer(errorInfo, throwable);
        }
    }


    private boolean isReportCatchError() {
        String testVersion = AHABTesting.get().getTestVersionWithVariableSync(ANDROID_REPORT_CATCH_ERROR_V1);
        // The variable is read synchronously on every call, and the comparison ignores case, so
        // "b" also enables reporting.
        if (testVersion.equalsIgnoreCase("B")) {
            return true;
        }
        return false;
    }


    private void reportCatchErrorToServer(String errorInfo, Throwable throwable) {
        // A null throwable or an empty stack trace sends nothing, even though the counter has
        // already advanced.
        if (throwable == null) {
            return;
        }

        String throwableMsg = Log.getStackTraceString(throwable);
        if (TextUtils.isEmpty(throwableMsg)) {
            return;
        }
        // With errorInfo, the message is prefixed "(errorInfo) " and sent with code 10004; without
        // it, code 10003 is used.
        if (!TextUtils.isEmpty(errorInfo)) {
            AHLogSystemUtil.reportAHSystemLog(ERROR_TYPE_NEW, 10004,
                    "(" + errorInfo + ") " + throwableMsg);
        } else {
            AHLogSystemUtil.reportAHSystemLog(ERROR_TYPE_NEW, 10003, throwableMsg);
        }
        if (AHClientConfig.getInstance().isDebug()) {
            LogUtil.e(TAG, "reportCatchError = 10002 " + errorInfo + " " + throwableMsg);
        }
    }
}
