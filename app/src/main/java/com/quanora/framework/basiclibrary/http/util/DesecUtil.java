package com.quanora.framework.basiclibrary.http.util;

import com.quanora.framework.basiclibrary.http.HttpRequest;

/**
 * The body that a POST writes for its text parameters: the text as it is.
 */
public class DesecUtil {

    public static String compressByteArrary(String param, HttpRequest httpRequest) {
        return param;
    }
}
