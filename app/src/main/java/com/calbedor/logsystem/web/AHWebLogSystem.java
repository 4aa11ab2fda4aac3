/*
 * Holds one process-wide instance for web log setup. init stores the context and device id, and
 * the setters change a debug-logging flag and a switch for the new log system.
 */
package com.calbedor.logsystem.web;

import android.content.Context;

/**
 * Web日志上报
 * 1、例:
 * <p>
 * public class DemoApp {
 * public void onCreate() {
 * AHWebLogSystem.getInstance().init(Context context, String deviceId);
 * }
 * }
 */
public class AHWebLogSystem {
    private static AHWebLogSystem sAHWebLogSystem = new AHWebLogSystem();

    private Context mContext;
    private String mDeviceId;
    private boolean mEnableNewLogSystem = true;

    private AHWebLogSystem() {

    }

    public static AHWebLogSystem getInstance() {
        return sAHWebLogSystem;
    }

    @Deprecated
    public void init(Context context, String deviceId) {
        mContext = context;
        mDeviceId = deviceId;
    }

    @Deprecated
    public void init(Context context) {

    }

    @Deprecated
    public void setDebugLogEnabled(boolean enabled) {
        // Writes the static LogUtil.sLogEnable field, so the change reaches every caller of that
        // LogUtil, not just this instance.
        LogUtil.sLogEnable = enabled;
    }

    @Deprecated
    public void setEnableNewLogSystem(boolean enabled) {
        mEnableNewLogSystem = enabled;
    }

    @Deprecated
    public void reportSlowLog(AHWebMonitor.AHWebInfo info) {

    }

}
