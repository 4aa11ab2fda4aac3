package com.pingan.mini.pgmini.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;

import com.pingan.mini.sdk.common.glide.interfaces.IPicCallBack;

/**
 * Puts a menu's loaded icon on its button, at the size of the bar's icons.
 */
final class IconLoadCallback implements IPicCallBack<Bitmap> {

    private final PAMiniMainTitleView view;
    private final int borderColor;
    private final Button button;

    IconLoadCallback(PAMiniMainTitleView view, int borderColor, Button button) {
        this.view = view;
        this.borderColor = borderColor;
        this.button = button;
    }

    @Override
    public void onPicLoadSuccess(Bitmap result) {
        if (result == null) {
            return;
        }
        BitmapDrawable drawable = new BitmapDrawable(view.getResources(), result);
        int size = view.getResources().getDimensionPixelSize(com.pingan.mini.base.R.dimen.__pamini_nav_menu_icon_size);
        drawable.setBounds(0, 0, size, size);
        button.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void onPicLoadFail() {
        // the tinted fallback icon stays
    }
}
