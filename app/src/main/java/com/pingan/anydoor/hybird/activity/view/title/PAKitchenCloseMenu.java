/*
 * Close icon whose stroke colour comes from one static value shared by all instances, dark grey by
 * default.
 */
package com.pingan.anydoor.hybird.activity.view.title;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * 可设置颜色的关闭按钮
 */
public class PAKitchenCloseMenu extends PAKitchenBaseCloseMenu {
    private static int color = Color.parseColor("#333333");
    /**
     * Affects only instances constructed after the call, because setupPaint copies the colour into
     * each view's paint once.
     */
    public static void setColor(int mColor) {
        color = mColor;
    }
    public PAKitchenCloseMenu(Context context) {
        super(context);
    }

    public PAKitchenCloseMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PAKitchenCloseMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setupPaint() {
        super.setupPaint();
        paint.setColor(color);
    }
}
