/*
 * Returns a device ID that callers can use from any process of the app. In the main process, or
 * when the process name or context is unavailable, the ID comes straight from
 * CommonUtil.getDeviceID. In any other process it is requested from a ContentProvider, and any
 * failure of that request falls back to the local lookup.
 */
package com.calbedor.business.devicetools;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.ums.common.CommonUtil;

import java.util.List;

/**
 * AHDeviceUtils
 *
 * @description: AHDeviceUtils
 */
public class AHDeviceUtils {
    /**
     * 可替换 CommonUtil.getDeviceID 使用：非主进程中通过 ContentProvider 从主进程获取设备ID
     */
    public static String getDeviceId(Context context) {
        return getDeviceId(context, true);
    }

    /**
     * When isHost is false the local lookup is used unconditionally; only with isHost true is the
     * process name checked.
     */
    protected static String getDeviceId(Context context, boolean isHost) {
        String processName = getProcessName(context);
        if (isHost) {
            // For package com.app, a process named com.app:push differs from the package name and
            // goes through the provider, while a process named com.app, or a null or empty name,
            // uses the local lookup.
            if (context != null && !TextUtils.isEmpty(processName) && !context.getPackageName().equals(processName)) {
                return sentProvider(context);
            } else {
                return CommonUtil.getDeviceID(context);
            }
        } else {
            return CommonUtil.getDeviceID(context);
        }
    }

    private static String sentProvider(Context context){
        try {
            Uri uri = Uri.parse("content://com.calbedor.business.devicetools");
            // If the provider returns a null Bundle, the next line throws a NullPointerException,
            // which is caught below.
            Bundle resultData = context.getContentResolver().call(uri, "getDeviceID", "", null);
            String result = resultData.getString("DEVICE_KEY");
            return result;
        } catch (Exception e) {
            // Any failure of the provider call, such as an unknown authority or a null result,
            // falls back to computing the ID in this process.
            return CommonUtil.getDeviceID(context);
        }
    }

    /**
     * Finds this process's name by matching its pid among the running processes; returns null for
     * a null context, a null process list, or no match.
     */
    private static String getProcessName(Context cxt) {
        if (cxt == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == android.os.Process.myPid()) {
                return procInfo.processName;
            }
        }
        return null;
    }
}
