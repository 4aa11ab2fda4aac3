/*
 * Holds the send gate for the WiFi-bound controllers. Because needPost is static, subclasses that
 * declare their own needPost hide this one rather than override it. ActivityController and
 * EventController use this version, while ClientController and RealTimeController use their own.
 */
package com.calbedor.statisticsanalytics.controller;

import android.content.Context;
import android.util.Log;

import com.calbedor.statisticsanalytics.common.PhoneUtil;
import com.calbedor.statisticsanalytics.common.UmsConstants;

//用于处理上报过程调用代码
public class BaseController {

    // 判断是否需要Post，即是否是WiFi环境

    /**
     * true：是wifi环境适合上传
     */
    protected static boolean needPost(Context context) {
        // Debug mode accepts any available network; release mode posts only over WiFi.
        if (UmsConstants.debugMode) {
            if (PhoneUtil.isNetworkAvailable(context)) {
                return true;
            } else {
                return false;
            }
        } else {
            if (PhoneUtil.isWiFiActive(context)) {
                Log.d("UMS_Agent", "WiFi environment");
                return true;
            }
        }

        return false;
    }
}
