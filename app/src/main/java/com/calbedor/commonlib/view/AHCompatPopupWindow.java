package com.calbedor.commonlib.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow that shows a full-height drop-down below its anchor on Android 7 too, where a
 * MATCH_PARENT popup would otherwise cover the whole screen.
 */
public class AHCompatPopupWindow extends PopupWindow {

    public AHCompatPopupWindow(Context context) {
        super(context);
    }

    public AHCompatPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHCompatPopupWindow(View contentView) {
        super(contentView);
    }

    public AHCompatPopupWindow(int width, int height) {
        super(width, height);
    }

    public AHCompatPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public AHCompatPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    @Override
    public void showAsDropDown(View anchor) {
        showAsDropDown(anchor, 0, 0);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N && anchor != null
                && getHeight() == ViewGroup.LayoutParams.MATCH_PARENT) {
            Rect visible = new Rect();
            anchor.getGlobalVisibleRect(visible);
            int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;
            setHeight(screenHeight - visible.bottom);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }
}
