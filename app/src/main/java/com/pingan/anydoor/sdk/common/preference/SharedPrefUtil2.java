/*
 * Static helpers over two private SharedPreferences files. anyDoor_preferences holds plain
 * strings, ints, longs and booleans. anyDoor_preferences_sharedata_info holds strings that are
 * encrypted through Tools before writing and decrypted after reading. Every write uses commit,
 * which blocks until the write completes; the typed put methods return its result, and return
 * false for a null context or key. resetRequestTimes writes cleared values for a fixed set of
 * request-time and data-version keys through the same helpers.
 */
package com.pingan.anydoor.sdk.common.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.utils.Tools;

/**
 * Preferences工具类，用于保存和获取程序运行时的变量值或常量值。
 *
 */
@SuppressLint("CommitPrefEdits")
public class SharedPrefUtil2 {

    public static boolean putString(Context context, String key, String value) {
        if (context == null) {
            return false;
        } else if (key == null) {
            Logger.e("PreferencesUtils", "key is null");
            return false;
        }
        // MODE_PRIVATE restricts the file to this app; every plain helper opens the same file
        // name, so keys are shared across all the typed methods.
        SharedPreferences.Editor sp = context.getSharedPreferences("anyDoor_preferences", Context.MODE_PRIVATE).edit();
        // A null value is allowed; SharedPreferences treats putString with null like removing the
        // key.
        sp.putString(key, value);
        // commit is synchronous, so the returned boolean is the real outcome of the disk write,
        // and callers on the main thread wait for that write.
        return sp.commit();
    }

    /**
     * 得到保存信息，默认为""。
     *
     * @param c   上下文
     * @param key 关键字
     * @return 返回保存的信息，失败则返回""
     */
    public static String getString(Context c, String key) {
        if (c == null) {
            return "";
        }
        return getString(c, key, "");
    }

    /**
     * 得到保存信息，可以指定默认返回的值。
     *
     * @param c      上下文
     * @param key    关键字
     * @param defVal 默认值
     * @return 返回保存的信息，没有保存时返回defVal，上下文为空时返回""
     */
    public static String getString(Context c, String key, String defVal) {
        if (c == null) {
            return "";
        }
        // Unlike the other getters, a null context yields an empty string here even when defVal is
        // something else.
        return c.getSharedPreferences("anyDoor_preferences", Context.MODE_PRIVATE).getString(key, defVal);
    }

     /**
     * 保存信息。
     *
     * @param c   上下文
     * @param key 关键字
     * @param val 保存值，类型为int
     * @return 返回保存是否成功
     */
    public static boolean putInt(Context c, String key, int val) {
        if (c == null) {
            return false;
        } else if (key == null) {
            Logger.e("PreferencesUtils", "key is null");
            return false;
        }
        SharedPreferences.Editor sp = c.getSharedPreferences("anyDoor_preferences", Context.MODE_PRIVATE).edit();
        sp.putInt(key, val);
        return sp.commit();
    }

    /**
     * 得到保存信息，可以指定默认返回的值。
     *
     * @param c      上下文
     * @param key    关键字
     * @param defVal 失败返回的默认值
     * @return 返回保存的信息，失败则返回defVal
     */
    public static int getInt(Context c, String key, int defVal) {
        if (c == null) {
            return defVal;
        }
        // As with any SharedPreferences getter, a key stored under a different type makes this
        // throw ClassCastException rather than return defVal.
        return c.getSharedPreferences("anyDoor_preferences", Context.MODE_PRIVATE).getInt(key, defVal);
    }

    /**
     * 保存信息。
     *
     * @param c   上下文
     * @param key 关键字
     * @param val 保存值，类型为long
     * @return 返回保存是否成功
     */
    public static boolean putLong(Context c, String key, long val) {
        if (c == null) {
            return false;
        } else if (key == null) {
            Logger.e("PreferencesUtils", "key is null");
            return false;
        }
        SharedPreferences.Editor sp = c.getSharedPreferences("anyDoor_preferences", Context.MODE_PRIVATE).edit();
        sp.putLong(key, val);
        return sp.commit();
    }

    /**
     * 得到保存信息，可以指定默认返回的值。
     *
     * @param c      上下文
     * @param key    关键字
     * @param defVal 失败返回的默认值
     * @return 返回保存的信息，失败则返回defVal
     */
    public static long getLong(Context c, String key, long defVal) {
        if (c == null) {
            return defVal;
        }
        return c.getSharedPreferences("anyDoor_preferences", Context.MODE_PRIVATE).getLong(key, defVal);
    }

    /**
     * 保存信息。
     *
     * @param c   上下文
     * @param key 关键字
     * @param val 保存值，类型为boolean
     * @return 返回保存是否成功
     */
    public static boolean putBoolean(Context c, String key, boolean val) {
        if (c == null) {
            return false;
        } else if (key == null) {
            Logger.e("PreferencesUtils", "key is null");
            return false;
        }
        SharedPreferences.Editor sp = c.getSharedPreferences("anyDoor_preferences", Context.MODE_PRIVATE).edit();
        sp.putBoolean(key, val);
        return sp.commit();
    }

    /**
     * 得到保存信息，可以指定默认返回的值。
     *
     * @param c      上下文
     * @param key    关键字
     * @param defVal 失败返回的默认值
     * @return 返回保存的信息，失败则返回defVal
     */
    public static boolean getBoolean(Context c, String key, boolean defVal) {
        if (c == null) {
            return defVal;
        }
        return c.getSharedPreferences("anyDoor_preferences", Context.MODE_PRIVATE).getBoolean(key, defVal);
    }

    /**
     * 加密存储
     */
    public static void putEncryptedString(Context context, String key, String value) {

        if (context == null) {
            return;
        }

        // TextUtils.isEmpty rejects both null and empty keys, which is stricter than the null-only
        // check in the plain putters.
        if (TextUtils.isEmpty(key)) {
            Logger.e("PreferencesUtils", "key or value is null");
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "anyDoor_preferences_sharedata_info", Context.MODE_PRIVATE).edit();
        // The string returned by Tools.encryptAESByKeyStoreWithIv is stored as is; the plain value
        // itself is never written.
        String encryData = Tools.encryptAESByKeyStoreWithIv(value);
        editor.putString(key, encryData);
        editor.commit();
    }

    /**
     * 解密读取
     */
    public static String getEncryptedString(Context context, String key) {
        if (context == null) {
            return "";
        }

        if (TextUtils.isEmpty(key)) {
            return "";
        }

        SharedPreferences prefs = context.getSharedPreferences("anyDoor_preferences_sharedata_info", Context.MODE_PRIVATE);
        // Holds the stored encrypted text; a missing key yields the empty default, which returns
        // early without attempting decryption.
        String plainData = prefs.getString(key, "");
        if (TextUtils.isEmpty(plainData)) {
            return "";
        }

        // Decrypts with Tools.decryptAESNew, a different helper from the one used on the encrypt
        // side. A null result is mapped to an empty string, so this method never returns null.
        String aesData = Tools.decryptAESNew(plainData);
        if (aesData == null) {
            return "";
        } else {
            return aesData;
        }
    }

    /**
     * remove key
     */
    public static void removeEncryptedString(Context context, String key) {
        // A null context does nothing; otherwise the single key is removed from the encrypted file
        // and committed.
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context
                .getSharedPreferences("anyDoor_preferences_sharedata_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (editor != null) {
            editor.remove(key);
            editor.commit();
        }
        prefs.edit().commit();
    }

    /**
     * remove all
     *
     * @param c 上下文
     */
    public static void clearEncryptedPreferences(Context c) {
        if (c == null) {
            return;
        } else {
            // Clears every key in the encrypted file only; anyDoor_preferences is left untouched.
            SharedPreferences sp = c.getSharedPreferences("anyDoor_preferences_sharedata_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            if (edit != null) {
                edit.clear();
                edit.commit();
            }
            sp.edit().clear().commit();
        }
    }

    /**
     * 清空各请求时间和数据版本的缓存
     */
    public static void resetRequestTimes() {
        // Writes cleared values rather than removing keys, so readers see 0 or an empty string,
        // except plugin_DataVersion, which becomes "0". Each call fetches the context again, and
        // if it is null every put returns false and nothing changes.
        SharedPrefUtil2.putLong(PAAnydoorInternal.getInstance().getContext(), "rymPluginRequestTime", 0);
        SharedPrefUtil2.putLong(PAAnydoorInternal.getInstance().getContext(), "messageRequestTime", 0);
        SharedPrefUtil2.putString(PAAnydoorInternal.getInstance().getContext(), "plugin_talkingdata", "");
        SharedPrefUtil2.putString(PAAnydoorInternal.getInstance().getContext(), "buleMessageReq_Time", "");
        SharedPrefUtil2.putString(PAAnydoorInternal.getInstance().getContext(), "dataVersion", "");
        SharedPrefUtil2.putString(PAAnydoorInternal.getInstance().getContext(), "plugin_DataVersion", "0");
        SharedPrefUtil2.putLong(PAAnydoorInternal.getInstance().getContext(), "infobar_talkingdata", 0);
        SharedPrefUtil2.putLong(PAAnydoorInternal.getInstance().getContext(), "plugin_switch_time", 0);
        SharedPrefUtil2.putString(PAAnydoorInternal.getInstance().getContext(), "appLastReq_Time", "");
        SharedPrefUtil2.putString(PAAnydoorInternal.getInstance().getContext(), "hostListReq_Time", "");
        SharedPrefUtil2.putString(PAAnydoorInternal.getInstance().getContext(), "newPluginVersion", "");
        SharedPrefUtil2.putString(PAAnydoorInternal.getInstance().getContext(), "ChannelDetailVersion", "");
        SharedPrefUtil2.putString(PAAnydoorInternal.getInstance().getContext(), "ChannelModelVersion", "");
        SharedPrefUtil2.putString(PAAnydoorInternal.getInstance().getContext(), "whiteHostListReq_Time", "");
        SharedPrefUtil2.putString(PAAnydoorInternal.getInstance().getContext(), "rymBannerRequest_Time", "");
        SharedPrefUtil2.putString(PAAnydoorInternal.getInstance().getContext(), "rymBkBannerRequest_Time", "");
        SharedPrefUtil2.putString(PAAnydoorInternal.getInstance().getContext(), "uPluginVersion", "");
    }
}
