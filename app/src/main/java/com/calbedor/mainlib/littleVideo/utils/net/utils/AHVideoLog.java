package com.calbedor.mainlib.littleVideo.utils.net.utils;

import com.calbedor.mainlib.common.util.LogUtil;

/**
 * 小视频上传的日志，写到LogUtil，一个参数的方法用TAG
 */
public class AHVideoLog {

    private static final String TAG = "AHVideo";

    public static void d(String msg) {
        LogUtil.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        LogUtil.i(tag, msg);
    }

    public static void v(String msg) {
        LogUtil.v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        LogUtil.v(tag, msg);
    }
}
