package com.calbedor.logsystem.web;

import android.util.Log;

/**
 * 日志输出; nothing is printed while sLogEnable is false.
 */
public class LogUtil {

    public static boolean sLogEnable = false;

    private static final String TAG = "web-monitor";

}
