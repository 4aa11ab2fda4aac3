/*
 * Behaves like AHLogReporter's three-argument reportAHSystemLog: it sends the code pair with empty
 * identity fields and logs any Exception instead of throwing it.
 */
package com.miravex.autohome.util;

import com.miravex.autohome.logsystem.AHLogSystemGetter;

/**
 * 功能描述：AHLogSystemGetter 兼容工具
 */
public class AHLogSystemUtil {

    public static void reportAHSystemLog(int gtId, int subType, String errMsg) {
        try {
            AHLogSystemGetter.reportErrorLog(null, null, null, 0, null, null, gtId, subType, errMsg, "");
        } catch (Exception e) {
            LogUtil.e("AHLogSystemUtil", "reportAHSystemLog", e);
        }
    }

}
