package com.pingan.mini.utils;

import android.content.Context;

/**
 * Short notices of the plugin manager; see ToastUtil.
 */
public class DialogUtils {

    public static void showToast(Context context, String message) {
        if (context != null) {
            ToastUtil.show(context, message);
        }
    }
}
