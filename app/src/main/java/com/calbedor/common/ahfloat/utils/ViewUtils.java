package com.calbedor.common.ahfloat.utils;

import android.view.View;

/**
 * Showing and hiding views.
 */
public class ViewUtils {

    /**
     * GONE when gone is true, else VISIBLE; a null view is left alone.
     */
    public static void setGone(View view, boolean gone) {
        if (view != null) {
            view.setVisibility(gone ? View.GONE : View.VISIBLE);
        }
    }
}
