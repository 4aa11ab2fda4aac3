package com.quanora.framework.basiclibrary.http.util;

import android.os.Build;

/**
 * The client description sent as User-Agent.
 */
public class ApplicationUtil {

    public static String getAppInfo() {
        return "Android/" + Build.VERSION.RELEASE + " (" + Build.MANUFACTURER + "; " + Build.MODEL + ")";
    }
}
