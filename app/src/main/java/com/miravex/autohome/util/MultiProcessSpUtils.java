/*
 * Reads and writes three debug switches (HTTP DNS, reverse proxy, anti-hijack) in one
 * SharedPreferences file opened once for the class. Each setter writes its key synchronously. Each
 * getter returns the stored value, or true when the key was never written or the read throws.
 */
package com.miravex.autohome.util;

import android.content.SharedPreferences;

import com.calbedor.commontools.android.prefercene.AHPreferenceUtil;
import com.calbedor.framework.core.PluginContext;

/**
 * 多进程sp管理类
 * 提供免工具侧悬浮窗开关读写接口
 */
public class MultiProcessSpUtils {
    private static final String TAG = "MultiProcessSpUtils";
    /**
     * Shared by every method and created once in the static block, so all reads and writes go
     * through the same instance.
     */
    private static SharedPreferences mSp;//存放开关选择的sp

    private static final String ServiceFloating_HTTPDNS = "service_floating_httpdns";
    private static final String ServiceFloating_REVERSE = "service_floating_reverseDebug";
    private static final String ServiceFloating_ANTIHIJACK = "service_floating_antihijackDebug";

    static {
        // Runs at the first use of the class and needs PluginContext to already hold a context at
        // that point.
        mSp = AHPreferenceUtil.getSharedPreference(PluginContext.getInstance().getContext(),
                "m-p-sp");
    }

    /**
     * 设置httpdns是否开启
     */
    public static void setHttpDnsDebug(boolean enableStatus) {
        // Any failure, including a null mSp, is logged and the switch is left unchanged.
        try {
            SharedPreferences.Editor mEditor = mSp.edit();
            mEditor.putBoolean(ServiceFloating_HTTPDNS, enableStatus);
            // commit writes synchronously and returns a success flag, which is ignored here.
            mEditor.commit();
        } catch (Throwable e) {
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * 获取httpdns是否开启 默认为true
     */
    public static boolean getHttpDNSDebugEnable() {
        try {
            // Returns true until the setter has stored a value for this key.
            return mSp.getBoolean(ServiceFloating_HTTPDNS, true);
        } catch (Throwable e) {
            LogUtil.e(TAG, "", e);
        }
        // Reached only when getBoolean throws; it returns the same true as the default, so callers
        // never see an error.
        return true;
    }

    /**
     * 设置反向代理是否开启
     */
    public static void setReverseDebug(boolean enableStatus) {
        try {
            SharedPreferences.Editor mEditor = mSp.edit();
            mEditor.putBoolean(ServiceFloating_REVERSE, enableStatus);
            mEditor.commit();
        } catch (Throwable e) {
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * 获取反向代理是否开启 默认为true
     */
    public static boolean getReverseProxyDebugEnable() {
        try {
            // Same pattern as the HTTP DNS getter: unset or failing reads give true.
            return mSp.getBoolean(ServiceFloating_REVERSE, true);
        } catch (Throwable e) {
            LogUtil.e(TAG, "", e);
        }
        return true;
    }

    /**
     * 设置反劫持策略是否开启
     */
    public static void setAntihijackDebug(boolean enableStatus) {
        try {
            SharedPreferences.Editor mEditor = mSp.edit();
            mEditor.putBoolean(ServiceFloating_ANTIHIJACK, enableStatus);
            mEditor.commit();
        } catch (Throwable e) {
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * 获取反劫持策略是否开启  默认为true
     */
    public static boolean getAntiHijackDebugEnable() {
        try {
            // Same pattern as the HTTP DNS getter: unset or failing reads give true.
            return mSp.getBoolean(ServiceFloating_ANTIHIJACK, true);
        } catch (Throwable e) {
            LogUtil.e(TAG, "", e);
        }
        return true;
    }
}
