package com.calbedor.comment.edit;

/**
 * Number parsing with a fallback.
 */
public class NumberFormatUtil {

    /**
     * The trimmed text as an int, or defaultValue when it is null, empty or not a number.
     */
    public static int parseInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
