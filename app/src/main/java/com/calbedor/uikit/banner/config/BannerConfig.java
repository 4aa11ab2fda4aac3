package com.calbedor.uikit.banner.config;

import android.graphics.Color;

import com.calbedor.uikit.banner.util.BannerUtils;

/**
 * The banner's defaults: indicator colours and widths in pixels.
 */
public class BannerConfig {
    public static final int INDICATOR_NORMAL_COLOR = 0x88ffffff;
    public static final int INDICATOR_SELECTED_COLOR = 0x88000000;
    /**
     * The colours of the rectangle indicator.
     */
    public static final int INDICATOR_NORMAL_COLOR1 = Color.parseColor("#4DFFFFFF");
    public static final int INDICATOR_SELECTED_COLOR1 = Color.WHITE;
    public static final float INDICATOR_NORMAL_WIDTH = BannerUtils.dp2px(5);
    public static final float INDICATOR_SELECTED_WIDTH = BannerUtils.dp2px(7);
    public static final float INDICATOR_SPACE = BannerUtils.dp2px(5);
    public static final int INDICATOR_MARGIN = (int) BannerUtils.dp2px(5);
}
