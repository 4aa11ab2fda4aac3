/*
 * Sends error-log records from the dynamic loading code to AHLogSystemGetter and catches any
 * Exception from it, so reporting never fails the caller. The LOG codes are TYPE_ERROR plus a sub
 * number; for example, TYPE_API_FILE_MD5_ERROR is 138500 + 4 = 138504. The two-argument method
 * fixes the type to TYPE_ERROR and skips reporting when SdkUtil.is818Event() is true. The
 * three-argument method takes the type from the caller and has no such check.
 */
package com.miravex.autohome.dynamic;

import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.miravex.autohome.logsystem.AHLogSystemGetter;
import com.miravex.autohome.util.LogUtil;

class AHLogSystemUtil {

    private static final String TAG = "dynamic";

    /**
     * 上报 新日志体系
     */
    public static void reportAHSystemLog(int subType, String msg) {
        if (SdkUtil.is818Event()) {
            //818分支直接返回
            return;
        }
        try {
            // Only the type, the sub type and the message carry data; the other arguments are
            // fixed nulls, 0 and an empty string.
            AHLogSystemGetter.reportErrorLog(null, null, null, 0, null, null, LOG.TYPE_ERROR, subType, msg, "");
        } catch (Exception e) {
            LogUtil.e(TAG, "reportAHSystemLog", e);
        }
    }

    /**
     * 上报 新日志体系
     */
    public static void reportAHSystemLog(int type, int subType, String msg) {
        // Unlike the two-argument method, this one reports even on the 818 branch.
        try {
            AHLogSystemGetter.reportErrorLog(null, null, null, 0, null, null, type, subType, msg, "");
        } catch (Exception e) {
            LogUtil.e(TAG, "reportAHSystemLog", e);
        }
    }

    /**
     * Every sub code is TYPE_ERROR + n with a distinct n (1 to 15, and 20), so the codes do not
     * collide. TYPE_ERROR is a compile-time constant, so getSubErrorType already sees 138500 while
     * these fields are being initialised.
     */
    public static class LOG {
        // 异常日志类型
        public static final int TYPE_ERROR = 138500;
        // 下载数据错误
        public static final int TYPE_API_DATA_ERROR = getSubErrorType(2);
        // 加载
        public static final int TYPE_FINGER_PRINT_SUCCESS = getSubErrorType(10);
        // 版本变化
        public static final int TYPE_DATA_VERSION_CHANGE = getSubErrorType(3);
        // 异常关闭
        public static final int TYPE_CRASH_CLOSE_LOAD_JAR = getSubErrorType(13);
        //删除文件
        public static final int TYPE_API_REMOVE_FILE = getSubErrorType(1);
        // 文件下载失败
        public static final int TYPE_API_FILE_FAILED = getSubErrorType(5);
        // 文件md5 失败
        public static final int TYPE_API_FILE_MD5_FAILURE = getSubErrorType(8);
        // 文件md5 成功
        public static final int TYPE_API_FILE_MD5_SUCCESS = getSubErrorType(11);
        /**
         * Reported when a freshly downloaded file fails its MD5 check (138504).
         */
        public static final int TYPE_API_FILE_MD5_ERROR = getSubErrorType(4);
        /**
         * Reported by install when the stored client version differs from the running one
         * (138512).
         */
        public static final int TYPE_APP_UPDATE_REMOVE_FILE = getSubErrorType(12);
        // 其他错误
        public static final int TYPE_OTHER_ERROR = getSubErrorType(9);
        //加载jar包
        public static final int TYPE_LOAD_JARS_ERROR = getSubErrorType(14);
        // 安装错误
        public static final int TYPE_INSTALL_DEXS_ERROR = getSubErrorType(6);
        // 检测jar 不存在
        public static final int TYPE_JAR_ERROR = getSubErrorType(7);
        // 平安子类型
        public static final int TYPE_PINGAN_PAD_EVENT_CRASH = getSubErrorType(15);

        /**
         * Value 138520.
         */
        public static final int TYPE_PINGAN_PAD_SUCCESS = getSubErrorType(20);

        private static int getSubErrorType(int subErrorType) {
            return TYPE_ERROR + subErrorType;
        }
    }
}
