/*
 * Stores and reads the last RN boot timestamp as a long in the preference file named by AUTOHOME,
 * fetching that file again on every call.
 */
package com.calbedor.business.rnupdate.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbedor.commontools.android.prefercene.AHPreferenceUtil;

/**
 * 所有Sp相关的配置，都通过这里做存取
 */

public class SpHelper {
    public final static String AUTOHOME = "autohome";//sp 文件名
    private static final String RN_LAST_BOOT_TIME_STAMP = "rn_last_boot_time_stamp";

    /**
     * RN 启动时间戳
     *
     * @param startTime 启动时间戳
     */
    public static void setRNLastStartTime(Context context, long startTime) {
        SharedPreferences mySharedPreferences = AHPreferenceUtil.getSharedPreference(context, SpHelper.AUTOHOME);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putLong(RN_LAST_BOOT_TIME_STAMP, startTime);
        // commit() writes synchronously and blocks the calling thread until the value is on disk.
        editor.commit();
    }

    /**
     * 获取RN启动时间戳
     */
    public static long getRNLastStartTime(Context context) {
        SharedPreferences mySharedPreferences = AHPreferenceUtil.getSharedPreference(context, SpHelper.AUTOHOME);
        // Returns 0 when no timestamp has been stored yet.
        return mySharedPreferences.getLong(RN_LAST_BOOT_TIME_STAMP, 0);
    }

}
