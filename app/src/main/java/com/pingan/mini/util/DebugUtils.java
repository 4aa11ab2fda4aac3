package com.pingan.mini.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Shows a debug message as a long toast and in the log.
 */
public class DebugUtils {

    public static void show(Context context, String message) {
        Log.d("PAMini", message);
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }
}
