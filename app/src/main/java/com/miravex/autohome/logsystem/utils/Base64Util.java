package com.miravex.autohome.logsystem.utils;

import android.util.Base64;

/***   @Description    [Base64编解码工具类] ***/

public class Base64Util {

    private static final String CHARSET = "UTF-8";

    /**
     * base64 编码
     * @param data
     * @return  String
     */
    public static String encode(String data) {

        String result = null;

        if (data != null) {

            byte[] bytes = null;

            try {
                bytes = data.getBytes(CHARSET);
                result = encode(bytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * @Des base64 编码
     * @param data
     * @return  String
     */
    public static String encode(byte[] data) {

        return data == null ? null : Base64.encodeToString(data,	Base64.NO_WRAP);
    }


    /**
     * @Des base64 解码
     * @param data
     * @return  byte[]
     */
    public static byte[] decode(String data) {

        byte[] result = null;

        if (data != null) {
            byte[] bytes = null;
            try {
                bytes = data.getBytes(CHARSET);
                result = decode(bytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * @Des base64 解码
     * @param data
     * @return  byte[]
     */
    public static byte[] decode(byte[] data) {

        return data == null ? null : Base64.decode(data, Base64.NO_WRAP);
    }
}
