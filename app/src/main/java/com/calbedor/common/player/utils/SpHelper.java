/*
 * Reads and writes int and long values in the SharedPreferences obtained for AUTOHOME, committing
 * each write synchronously. Screen brightness is stored under SCREEN_BRIGHTNESS_KEY through the
 * same int helpers. It is clamped to 0–255 on save and falls back to the current system brightness
 * when nothing has been saved.
 */
package com.calbedor.common.player.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpHelper {

    public static final String AUTOHOME = "autohome";

    /**获取SharedPreferences中的key对应的int类型数值，若key不存在，则返回defValue对应的int*/
    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences isPre = AHPreferenceUtil.getSharedPreference(context, AUTOHOME);
        int value = isPre.getInt(key, defValue);
        return value;
    }

    /**将int类型的key对应的数值保存到SharedPreferences中*/
    public static boolean commitInt(Context context, String key, int value) {
        SharedPreferences isPre = AHPreferenceUtil.getSharedPreference(context, AUTOHOME);
        SharedPreferences.Editor editor = isPre.edit();
        editor.putInt(key, value);
        // commit writes on the calling thread and returns false if the write fails, so callers can
        // check the result.
        return editor.commit();
    }

    /**获取SharedPreferences中的key对应的long类型数值，若key不存在，则返回defValue对应的long*/
    public static long getLong(Context context, String key, long defValue) {
        SharedPreferences isPre = AHPreferenceUtil.getSharedPreference(context, AUTOHOME);
        long value = isPre.getLong(key, defValue);
        return value;
    }

    /**将long类型的key对应的数值保存到SharedPreferences中*/
    public static boolean commitLong(Context context, String key, long value) {
        SharedPreferences isPre = AHPreferenceUtil.getSharedPreference(context, AUTOHOME);
        SharedPreferences.Editor editor = isPre.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    private static final String SERVE_TIME_STAMP = "serve_time_stamp";

    private static final String BOOT_TIME_STAMP = "boot_time_stamp";

    public static final String SCREEN_BRIGHTNESS_KEY = "screen_brightness";

    public static void saveScreenBrightnessValue(Context context, int value) {
        // Clamps to the 0–255 range before saving, so -5 is stored as 0 and 300 as 255.
        if (value < 0) {
            value = 0;
        }
        if (value > 255) {
            value = 255;
        }
        SpHelper.commitInt(context, SCREEN_BRIGHTNESS_KEY, value);
    }

    public static int getScreenBrightnessValue(Context context){
        // The system brightness is read on every call as the default argument, even when a saved
        // value exists.
        return getInt(context, SCREEN_BRIGHTNESS_KEY, ScreenUtils.getSystemScreenBrightness(context));
    }

}
