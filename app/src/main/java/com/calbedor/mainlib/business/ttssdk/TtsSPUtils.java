/*
 * Wraps one SharedPreferences file, share_data, obtained through AHPreferenceUtil. It offers typed
 * put and get plus remove, clear, contains and getAll. put picks the editor method from the
 * runtime type of the value, and get picks the getter from the runtime type of the default. Every
 * write goes through the nested compat class, which calls Editor.apply through reflection and
 * falls back to a blocking commit.
 */
package com.calbedor.mainlib.business.ttssdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbedor.commontools.android.prefercene.AHPreferenceUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 存在本地的一些配置的工具类
 */
public class TtsSPUtils {
    /**
     * SharedPreferences 文件名
     */
    public static final String FILE_NAME = "share_data";


    /**
     * 存储
     */
    public static void put(Context context, String key, Object object) {

        SharedPreferences sp = AHPreferenceUtil.getSharedPreference(context,FILE_NAME);
        SharedPreferences.Editor editor = sp.edit();

        // The branch follows the value's runtime class. For example, Integer 5 is stored with
        // putInt, while a Double 1.5 falls through to the last branch.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Types not matched above are stored as their toString text, so a Double 1.5 becomes
            // the string "1.5". A null object throws NullPointerException here.
            editor.putString(key, object.toString());
        }

        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 获取保存的数据
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = AHPreferenceUtil.getSharedPreference(context,FILE_NAME);

        // The caller gets back the same boxed type as the default. If the key holds a value of
        // another type, SharedPreferences throws ClassCastException.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }

        // A null default, or one of an unsupported type such as Double, returns null without
        // reading the file.
        return null;
    }

    /**
     * 移除某个key值已经对应的值
     */
    public static void remove(Context context, String key) {
        SharedPreferences sp = AHPreferenceUtil.getSharedPreference(context,FILE_NAME);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清除所有数据
     */
    public static void clear(Context context) {
        SharedPreferences sp = AHPreferenceUtil.getSharedPreference(context,FILE_NAME);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 查询某个key是否存在
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = AHPreferenceUtil.getSharedPreference(context,FILE_NAME);
        return sp.contains(key);
    }

    /**
     * 返回所有的键值对
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = AHPreferenceUtil.getSharedPreference(context,FILE_NAME);
        return sp.getAll();
    }

    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     */
    private static class SharedPreferencesCompat {
        /**
         * Resolved once, when the nested class is first loaded, and then reused for every write.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                // When Editor has no public apply method, NoSuchMethodException is swallowed and
                // null is returned.
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }

            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            // Reached when apply was not found or its invocation threw; commit writes
            // synchronously.
            editor.commit();
        }
    }
}
