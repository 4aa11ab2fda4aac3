package com.miravex.autohome.common.view.adv;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calbedor.mainlib.core.AHBaseApplication;
import com.miravex.autohome.common.util.ScreenUtils;

/**
 * Layout parameters for the advert views. Sizes are in dp, or in pixels for the *Px forms;
 * MATCH_PARENT and WRAP_CONTENT stay as they are.
 */
public class LayoutHelper {

    private static int px(int size) {
        return size < 0 ? size : (int) ScreenUtils.dpToPx(AHBaseApplication.getContext(), size);
    }

    public static FrameLayout.LayoutParams createFrame(int width, int height) {
        return new FrameLayout.LayoutParams(px(width), px(height));
    }

    public static FrameLayout.LayoutParams createFrame(int width, int height, int gravity) {
        return new FrameLayout.LayoutParams(px(width), px(height), gravity);
    }

    public static FrameLayout.LayoutParams createFramePx(int width, int height) {
        return new FrameLayout.LayoutParams(width, height);
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height) {
        return new LinearLayout.LayoutParams(px(width), px(height));
    }

    public static LinearLayout.LayoutParams createLinearPx(int width, int height) {
        return new LinearLayout.LayoutParams(width, height);
    }
}
