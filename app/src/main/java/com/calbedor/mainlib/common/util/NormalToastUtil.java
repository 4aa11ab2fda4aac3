package com.calbedor.mainlib.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Plain system toasts.
 */
public class NormalToastUtil {

    private NormalToastUtil() {
    }

    /** A short toast in the middle of the screen; nothing for a null context or empty text. */
    public static void showInCenter(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
