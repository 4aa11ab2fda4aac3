/*
 * Caches the safe-guard prompt texts in static fields backed by the safe_guard_sp preferences
 * file. Reads fall back to built-in defaults, and setters persist only non-empty text that differs
 * from the cache.
 */
package com.miravex.autohome.safeguard;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbedor.mainlib.core.AHBaseApplication;

/**
 * safe-guard cache read writer
 */

public final class SafeGuardSPHelper {

    private static SharedPreferences mSp = null;

    /**
     * Opened lazily with the application context, so the application must be initialized before
     * the first read or write.
     */
    private static SharedPreferences getSp() {
        if (mSp == null) {
            mSp = AHBaseApplication.getContext().getSharedPreferences("safe_guard_sp", Context.MODE_PRIVATE);
        }
        return mSp;
    }

    private static String mClearDataPrompt;

    /**
     * 取清理应用数据提示文案
     *
     * @return 清理应用数据提示文案
     */
    public static String readClearDataPrompt() {
        // Preferences are read only while the cache is null or empty. After that the cached text
        // is returned, including the default when nothing was stored.
        if (mClearDataPrompt == null || "".equals(mClearDataPrompt)) {
            mClearDataPrompt = getSp().getString("cdp", "清理应用数据，能够恢复正常;是否需要清理？");
        }
        return mClearDataPrompt;
    }

    private static String mSafeModePrompt;

    /**
     * 取安全模式提示文案
     *
     * @return 安全模式提示文案
     */
    public static String readSafeModePrompt() {
        if (mSafeModePrompt == null || "".equals(mSafeModePrompt)) {
            mSafeModePrompt = getSp().getString("smp", "请耐心等待，我们的程序猿正在努力修复");
        }
        return mSafeModePrompt;
    }

    /**
     * 设置清理应用数据提示文案
     *
     * @param clearDataPrompt 清理应用数据提示文案
     */
    public static void setClearDataPrompt(String clearDataPrompt) {
        if (clearDataPrompt == null) {
            return;
        }
        if ("".equals(clearDataPrompt)) {
            return;
        }
        // Unchanged text is not rewritten. Because reads cache the default, setting text equal to
        // the default stores nothing.
        if (clearDataPrompt.equals(mClearDataPrompt)) {
            return;
        }
        mClearDataPrompt = clearDataPrompt;
        SharedPreferences.Editor editor = getSp().edit();
        editor.putString("cdp", mClearDataPrompt);
        // apply() commits asynchronously, but the static cache already holds the new text for
        // readers in this process.
        editor.apply();
    }

    /**
     * 设置安全模式提示文案
     *
     * @param safeModePrompt 安全模式提示文案
     */
    public static void setSafeModePrompt(String safeModePrompt) {
        if (safeModePrompt == null) {
            return;
        }
        if ("".equals(safeModePrompt)) {
            return;
        }
        if (safeModePrompt.equals(mSafeModePrompt)) {
            return;
        }
        mSafeModePrompt = safeModePrompt;
        SharedPreferences.Editor editor = getSp().edit();
        editor.putString("smp", mSafeModePrompt);
        editor.apply();
    }

}
