package com.calbedor.mainlib.utils;

import com.calbedor.mainlib.common.util.LogUtil;

import java.util.Map;

/**
 * 上报的统计事件：调试时记下每个事件与参数
 */
public class PVEventObserver {

    private static final String TAG = "PVEventObserver";

    public static void notify(String key, Map<String, String> extras) {
        if (LogUtil.isDebug) {
            LogUtil.d(TAG, key + " " + extras);
        }
    }
}
