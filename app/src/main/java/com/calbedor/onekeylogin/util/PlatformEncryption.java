package com.calbedor.onekeylogin.util;

/**
 * Stand-in: the carrier app keys come from the app's own server, which sends them as they are,
 * so the key is handed on unchanged.
 */
public class PlatformEncryption {

    public static String decode(String appkey) {
        return appkey;
    }
}
