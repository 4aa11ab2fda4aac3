/*
 * Treats a string as a URL only when it is non-empty, passes URLUtil.isValidUrl and fully matches
 * Patterns.WEB_URL.
 */
package com.pingan.anydoor.sdk.common.utils;

import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.URLUtil;

/**
 * 支持的格式:
 * ""http://" or "https://"
 * <p>
 * 非法的非法格式 :
 * "D:/c/vlc"
 * "D:\dir\study_writeup.html"
 * "/sdcard/qwerty.mp4"
 * "android.resource://uri/pts_4"
 * "data:CAIQAQ"
 */


public class UrlValidator {
    public static boolean isValidUrl(String url) {
        // Any exception thrown by the checks is swallowed, and the string is reported as invalid.
        try {
            if (TextUtils.isEmpty(url))
                return false;

            if (URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
}
