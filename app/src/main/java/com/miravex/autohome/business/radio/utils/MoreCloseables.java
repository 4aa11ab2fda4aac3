package com.miravex.autohome.business.radio.utils;

import android.database.Cursor;
import android.text.TextUtils;

import com.miravex.autohome.common.util.LogUtil;

/**
 * An augmented set of closing helper function.
 */
public class MoreCloseables {
    /**
     * Closes a cursor and swallows any Throwable from close. A null cursor is ignored, and the
     * error is logged only when the tag is non-empty.
     */
    public static void closeQuietly(String logTag, Cursor closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                if (!TextUtils.isEmpty(logTag)) {
                    LogUtil.w(logTag, "Error on close.", e);
                }
            }
        }
    }
}
