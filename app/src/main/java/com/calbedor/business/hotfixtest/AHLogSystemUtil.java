/*
 * Forwards an error report to the log system's reportErrorLog so that callers need no direct
 * reference to that module.
 */
package com.calbedor.business.hotfixtest;

import android.util.Log;

import com.miravex.autohome.logsystem.AHLogSystemGetter;

/**
 * ***使用须知***
 * <p>
 * logsystem模块不要直接引用，实现类：com.miravex.autohome.logsystem.AHLogSystemGetter.reportErrorLog
 * 需要单独写一个类，把logsystem里的方法引用进来，相当于直接引用啦
 * 如果logsystem切换实现方案，业务方只需要复制单独的一个类方法即可，其他地方不要动哦
 */
public class AHLogSystemUtil {

    public static void reportAHSystemLog(int moduleId, int errorCode, String errorMessage) {

        // Only the module ID, error code and message are filled in; the other arguments are null,
        // 0 or empty. Exceptions are logged under HotfixTestManager's tag, not rethrown.
        try {
            AHLogSystemGetter.reportErrorLog(null, null, null,
                    0, null, null, moduleId, errorCode, errorMessage, "");
        } catch (Exception e) {
            Log.e(HotfixTestManager.TAG, "reportAHSystemLog", e);
        }
    }
}
