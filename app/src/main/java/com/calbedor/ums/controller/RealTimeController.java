/*
 * Sends real-time records only when a network is available and never caches them, so a skipped or
 * failed post loses the record.
 */
package com.calbedor.ums.controller;

import android.content.Context;

import com.calbedor.ums.common.PhoneUtil;
import com.calbedor.ums.objects.RealTimeInfo;

/**
 * 实时日志处理类
 *
 */
public class RealTimeController extends BaseController
{
    /**
     * 是否需要实时上传
     *
     * @param context
     */
    protected static boolean needPost(Context context)
    {
        // Hides the base rule: any network is enough, with no WiFi or real-time-flag check.
        return PhoneUtil.isNetworkAvailable(context);
    }

    public static void postRealTime(Context context, RealTimeInfo realTimeInfo)
    {
        if (context == null || realTimeInfo == null || !realTimeInfo.isValid())
        {
            return;
        }
        boolean post = needPost(context);
        if (post)
        {
        	// The result of post() is ignored, and unlike the other controllers there is no save()
        	// fallback.
        	realTimeInfo.post();

        }     
    }
}
