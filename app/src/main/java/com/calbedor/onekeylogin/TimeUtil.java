/*
 * Logs, only in debug builds, how long has passed since a given start time, in whole seconds above
 * 1000 ms and in milliseconds otherwise.
 */
package com.calbedor.onekeylogin;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;

public class TimeUtil {

    public static void printCostTime(long startTime, String tag, String msg) {
        if (AHClientConfig.getInstance().isDebug()) {
            long endTime = System.currentTimeMillis(); //获取结束时间
            long costTime = endTime - startTime;
            String unit = "";
            // Integer division truncates: 1999 ms logs as 1 s, while exactly 1000 ms stays 1000
            // ms.
            if (costTime > 1000) {
                unit = " s";
                costTime /= 1000;
            } else {
                unit = " ms";
            }
            String message = msg + "  " + "cost Time " + costTime + unit;
            LogUtil.d(tag, message);
        }
    }
}
