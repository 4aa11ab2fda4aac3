package com.calbedor.common.player.utils;

import android.text.TextUtils;

import java.util.List;

/**
 * Null and emptiness checks.
 */
public class CheckUtil {

    public static boolean isEmpty(Object object) {
        return object == null;
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
