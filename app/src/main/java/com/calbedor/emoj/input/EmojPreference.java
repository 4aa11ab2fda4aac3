/*
 * Static helpers over one private SharedPreferences file. They store the keyboard height as an int
 * and any string value under a given key, such as the quick-pick emoticon list. The
 * SharedPreferences instance is created from the first Context passed in and reused afterwards.
 * Writes use commit, so they run synchronously and report success.
 */
package com.calbedor.emoj.input;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbedor.emoj.utils.DimmenUtils;

/**
 *  表情配置保存
 */
class EmojPreference {

    private static final String FILE_NAME = "keyboard.common";

    private final static String KEY_KEYBOARD_HEIGHT = "sp.key.keyboard.height";
    public final static String KEY_COMM_SMILEY = "sp.key.comm.smiley";//常用表情

    /**
     * volatile plus the double-checked lock in getSP makes sure only one instance is created and
     * that other threads see it fully set up.
     */
    private static volatile SharedPreferences SP = null;

    public static boolean save(Context context, int height){
        return getSP(context).edit().putInt(KEY_KEYBOARD_HEIGHT, height).commit();
    }

    private static SharedPreferences getSP(Context context) {
        if(SP == null){
            synchronized (EmojPreference.class){
                if(SP == null){
                    SP = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
                }
            }
        }
        return SP;
    }

    /**
     * Returns the saved height, or dp converted to pixels by DimmenUtils.dip2px when no height has
     * been saved.
     */
    public static int get(Context context, int dp) {
        int defaultHeight =  DimmenUtils.dip2px(context, dp);
        return getSP(context).getInt(KEY_KEYBOARD_HEIGHT, defaultHeight );
    }

    public static boolean putString(Context context, String key, String value){
        return getSP(context).edit().putString(key, value).commit();
    }

    public static String getString (Context context, String key){
        // Returns null when the key has never been written; CommEmotionView checks for this with
        // TextUtils.isEmpty.
        return getSP(context).getString(key, null);
    }
}
