/*
 * Sends real-time records only when some network is available. Nothing is saved locally, so a
 * record is lost when there is no network or the post fails.
 */
package com.calbedor.statisticsanalytics.controller;

import android.content.Context;

import com.calbedor.statisticsanalytics.common.PhoneUtil;
import com.calbedor.statisticsanalytics.objects.RealTimeInfo;

//用于处理上报过程调用代码
public class RealTimeController extends BaseController {

    /**
     * 可以直接发网络可用发送
     */
    protected static boolean needPost(Context context) {
        if (PhoneUtil.isNetworkAvailable(context)) {
            return true;
        }
        return false;
    }

    public static void postRealTime(Context context, RealTimeInfo info) {
        if (null == context) {
            return;
        }

        if (null != info && info.isValid()) {
            if (needPost(context)) {
                // The post result is discarded; unlike the other controllers, a failed record is
                // not saved.
                info.post();
            }
        }
    }
}
