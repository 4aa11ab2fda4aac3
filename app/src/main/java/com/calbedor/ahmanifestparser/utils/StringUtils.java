/*
 * Treats a null string and a string of length zero alike as empty.
 */
package com.calbedor.ahmanifestparser.utils;

public class StringUtils {

    /**
     * 是否为空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

}
