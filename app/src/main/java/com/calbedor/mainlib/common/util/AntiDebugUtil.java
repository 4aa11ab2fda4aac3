package com.calbedor.mainlib.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;

/**
 * 反调试：发布包（不可调试）被调试器附加时结束进程
 */
public class AntiDebugUtil {

    private static final String TAG = "AntiDebugUtil";

    public static void runAntiDebugCheck(Context context, String packageName) {
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (!debuggable && Debug.isDebuggerConnected()) {
            LogUtil.e(TAG, "debugger attached to " + packageName);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
