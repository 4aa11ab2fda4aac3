/*
 * Keeps the block module's boot time and block count in the private "ahblock" preferences file,
 * and each write is committed synchronously.
 */
package com.miravex.autohome.block;

import android.app.Activity;
import android.content.SharedPreferences;

import com.calbedor.ahblock.utils.LogUtil;
import com.calbedor.framework.core.PluginContext;

class SharedPreferencesHelper {

    private static final String NAME = "ahblock";
    private static final String SDK_BOOT_TIME = "sdk_boot_time";
    private static final String BLOCK_COUNT = "block_count";

    /**
     * Created when the class loads, so the plugin context must already hold a context before any
     * method here is first used.
     */
    private static SharedPreferences mySharedPreferences =
            PluginContext.getInstance().getContext().getSharedPreferences(NAME, Activity.MODE_PRIVATE);

    public static void setSdkBootTime(long current) {
        LogUtil.d("setSdkBootTime = " + current);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putLong(SDK_BOOT_TIME, current);
        editor.commit();
    }

    public static long getSdkBootTime() {
        // A value of -1 means no boot time has been stored yet.
        return mySharedPreferences.getLong(SDK_BOOT_TIME, -1);
    }

    public static void setBlockCount(int current) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putInt(BLOCK_COUNT, current);
        editor.commit();
    }

    public static int getBlockCount() {
        // Returns 0 when no count has been stored.
        return mySharedPreferences.getInt(BLOCK_COUNT, 0);
    }
}
