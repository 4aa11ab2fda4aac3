package com.calbedor.uikit.album.view;

import android.content.Context;
import android.view.View;

/**
 * The compat popup of commonlib, for the pages of this library.
 */
public class AHCompatPopupWindow extends com.calbedor.commonlib.view.AHCompatPopupWindow {

    public AHCompatPopupWindow(Context context) {
        super(context);
    }

    public AHCompatPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public AHCompatPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }
}
