/*
 * Generic findViewById wrappers for a Window or a View. T is inferred at the call site, so a wrong
 * type fails where the result is assigned.
 */
package com.calbedor.commonlib.tools;

import android.view.View;
import android.view.Window;

public class ViewUtils {
    public static <T extends View> T findView(Window window, int id) {
        return window.findViewById(id);
    }

    public static <T extends View> T findView(View view, int id) {
        return view.findViewById(id);
    }
}
