package com.pingan.anydoor.library.http.utils;

import android.content.Context;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * The message of a failed request.
 */
public class NetErrStringUtils {

    public static String getErrString(Context context, int code) {
        if (code >= 500) {
            return "服务器错误(" + code + ")";
        }
        if (code >= 400) {
            return "请求错误(" + code + ")";
        }
        return "网络错误(" + code + ")";
    }

    public static String getErrString(Context context, Exception e) {
        if (e instanceof SocketTimeoutException) {
            return "网络连接超时";
        }
        if (e instanceof UnknownHostException) {
            return "网络不可用";
        }
        return e == null ? "网络错误" : e.toString();
    }
}
