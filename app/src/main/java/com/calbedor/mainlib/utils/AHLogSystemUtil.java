/*
 * Static helpers that send error reports to AHLogSystemGetter.reportErrorLog, passing null or zero
 * for the leading arguments and filling only error type, subtype and message. The debug variants
 * report only when the client config is in debug mode. The variant with a package name also logs
 * locally and sends "pkgName - msg". Any exception from reporting is caught and logged, never
 * rethrown. mapToJson serializes a string map with Gson.
 */
package com.calbedor.mainlib.utils;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;
import com.miravex.autohome.logsystem.AHLogSystemGetter;
import com.google.gson.Gson;

import java.util.HashMap;

public class AHLogSystemUtil {


    /**
     * @Description: 上报错误信息到日志系统
     */
    public static void reportAHSystemLog(int errortype, int subType, String msg) {
        try {
            AHLogSystemGetter.reportErrorLog(null, null, null, 0, null, null, errortype, subType, msg, "");
        } catch (Exception e) {
            LogUtil.e("AHLogSystemUtil", "reportAHSystemLog", e);
        }
    }

    /**
     * @Description: 上报调试类错误信息到日志系统
     */
    public static void reportAHSystemDebugLog(int errortype, int subType, String pkgName, String msg) {
        if (AHClientConfig.getInstance().isDebug()) {
            try {
                LogUtil.d("AHLogSystemUtil", "reportAHSystemDebugLog errortype = " + errortype + " subType = " + subType + " pkgName = " + pkgName + " errMsg = " + msg);
                // Example: pkgName "a.b" and msg "x" are reported as "a.b - x".
                AHLogSystemGetter.reportErrorLog(null, null, null, 0, null, null, errortype, subType, pkgName + " - " + msg, "");
            } catch (Exception e) {
                LogUtil.e("AHLogSystemUtil", "reportAHSystemDebugLog", e);
            }
        }
    }

    /**
     * @Description: 上报调试类错误信息到日志系统
     */
    public static void reportAHSystemDebugLog(int errortype, int subType,String msg) {
        if (AHClientConfig.getInstance().isDebug()) {
            try {
                // Unlike the overload above, this one writes no local debug log before reporting.
                AHLogSystemGetter.reportErrorLog(null, null, null, 0, null, null, errortype, subType, msg, "");
            } catch (Exception e) {
                LogUtil.e("AHLogSystemUtil", "reportAHSystemDebugLog", e);
            }
        }
    }

    public static String mapToJson(HashMap<String, String> map) {
        // A new Gson is built on every call; the map's entries become JSON object members.
        Gson gson = new Gson();
        return gson.toJson(map);
    }

}
