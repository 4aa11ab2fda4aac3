package com.quanora.framework.pahybrid.db;

/**
 * The form in which the framework's tables hold values and take query parameters: as they are.
 */
public class DbParamsConverter {

    public static String enCryptParam(String param) {
        return param;
    }

    public static String[] enCryptParam(String[] params) {
        String[] result = new String[params.length];
        for (int i = 0; i < params.length; i++) {
            result[i] = enCryptParam(params[i]);
        }
        return result;
    }

    public static String deCryptParam(String param) {
        return param;
    }
}
