/*
 * Stand-in for the analytics SDK's stored settings: it keeps them in memory and answers each
 * key's default until one is set.
 */
package com.huawei.hianalytics.d;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class c {
    private static final Map<String, String> VALUES = new HashMap<>();

    private static synchronized String get(String key, String defaultValue) {
        String value = VALUES.get(key);
        return value != null ? value : defaultValue;
    }

    public static String a(String key, String defaultValue) {
        return get(key, defaultValue);
    }

    public static String b(String key, String defaultValue) {
        return get(key, defaultValue);
    }

    public static String a(Context context, String key, String defaultValue) {
        return get(key, defaultValue);
    }

    public static String b(Context context, String key, String defaultValue) {
        return get(key, defaultValue);
    }

    /** Whether an app is set up under this id and secret: none is, here. */
    public static boolean c(String appId, String appSecret) {
        return false;
    }
}
