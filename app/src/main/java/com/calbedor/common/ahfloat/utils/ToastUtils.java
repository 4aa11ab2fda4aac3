/*
 * Shows toasts and copies each message to LogUtils: short toasts log at info, long ones at warn.
 */
package com.calbedor.common.ahfloat.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    private static final String TAG = "Float.ToastUtils";

    public static void show(final Context context, final String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        LogUtils.i(TAG, "show: " + msg);
    }

    public static void showLong(final Activity activity, final String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
        LogUtils.w(TAG, "showLong: " + msg);
    }

    public static void showNetworkFetcherErr(final Activity activity, final int code, final String message) {
        // The code argument is not used; only message is shown, as a long toast.
        showLong(activity, message);
    }

}
