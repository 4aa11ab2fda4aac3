/*
 * A PopupWindow subclass whose constructors only delegate to the platform ones. Its
 * setAnimationStyle takes one of four small codes instead of a style resource id.
 */
package com.calbedor.mainlib.business.view.popupwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

import com.calbedor.mainlib.R;

public class AHPopupWindow extends PopupWindow {

    public AHPopupWindow(Context context) {
        super(context);
    }

    public AHPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AHPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public AHPopupWindow() {
    }

    public AHPopupWindow(View contentView) {
        super(contentView);
    }

    public AHPopupWindow(int width, int height) {
        super(width, height);
    }

    public AHPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public AHPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    /**
     * The codes that setAnimationStyle accepts. Each one selects one of the library's animation
     * style resources.
     */
    public static final int ANIMATION_STYLE_TRANS_ANIM = 1;
    public static final int ANIMATION_STYLE_SCALE_ANIM = 2;
    public static final int ANIMATION_STYLE_TOP_SCALE_ANIM = 3;
    public static final int ANIMATION_STYLE_BOTTOM_SCALE_ANIM = 4;

    /**
     * Any value other than 1 to 4, including a real style resource id, falls through the switch
     * without calling super, so the animation style set before stays in effect. For example,
     * setAnimationStyle(2) applies the scale style, and setAnimationStyle(0) changes nothing.
     */
    @Override
    public void setAnimationStyle(int animationStyle) {
        switch (animationStyle) {
            case ANIMATION_STYLE_TRANS_ANIM:
                super.setAnimationStyle(R.style.ahlib_style_trans_anim);
                break;
            case ANIMATION_STYLE_SCALE_ANIM:
                super.setAnimationStyle(R.style.ahlib_style_scale_anim);
                break;
            case ANIMATION_STYLE_TOP_SCALE_ANIM:
                super.setAnimationStyle(R.style.ahlib_style_top_scale_anim);
                break;
            case ANIMATION_STYLE_BOTTOM_SCALE_ANIM:
                super.setAnimationStyle(R.style.ahlib_style_bottom_scale_anim2);
                break;

        }
    }
}
