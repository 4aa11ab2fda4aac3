package com.calbedor.uikit.utils;

import java.util.Collection;

/**
 * Empty checks.
 */
public class CheckUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
