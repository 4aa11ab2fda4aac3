package com.calbedor.abtest.utils;

/**
 * String joining for the log lines.
 */
public class StringUtils {

    public static String strCat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
