/*
 * Stand-in for the device-fingerprint SDK's string decoder. The SDK hides its key names this way;
 * the stand-in decodes nothing and hands the text back as it is.
 */
package com.ishumei.util;

public class StringDecoder {

    public static String decode(String text) throws Exception {
        return text;
    }
}
