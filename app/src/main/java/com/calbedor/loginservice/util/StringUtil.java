package com.calbedor.loginservice.util;

/**
 * Cleaning of what the user typed.
 */
public class StringUtil {

    /**
     * The text without any whitespace; null stays null.
     */
    public static String removeAllBlank(String text) {
        return text == null ? null : text.replaceAll("\\s", "");
    }
}
