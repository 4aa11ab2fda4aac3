/*
 * Holds shared style constants for card views. The colors are turned into packed ARGB ints by
 * Color.parseColor once, when the class loads. The other values are plain ints, and the code here
 * does not fix a unit for them.
 */
package com.calbedor.main.article.constant;

import android.graphics.Color;

/**
 * 卡片样式常量
 */
public class AHCardViewConstant {
    //默认字体 hot
    public static final int DEFAULT_HOT_LABEL_FONT_COLOR = Color.parseColor("#FFFFFF");
    //默认背景 hot
    public static final int DEFAULT_HOT_LABEL_BG_COLOR = Color.parseColor("#ff6600");
    //默认左标签font color
    public static final int DEFAULT_LEFT_LABEL_FONT_COLOR = Color.parseColor("#0055FF");
    //中标签font color
    public static final int DEFAULT_CENTER_LABEL_FONT_COLOR = Color.parseColor("#828CA0");

    //默认左标签背景颜色
    public static final int DEFAULT_LEFT_LABEL_BG_COLOR = Color.parseColor("#1A0055FF");
    public static final int DEFAULT_LABEL_FONT_SIZE = 10;

    /**
     * Eight hex digits read as alpha then RGB. Alpha FF with RGB 828CA0 gives the same int as
     * DEFAULT_CENTER_LABEL_FONT_COLOR, whose six-digit form defaults to full alpha.
     */
    public static final int COLOR_TITLE_READ = Color.parseColor("#FF828CA0");
    public static final int defaultPicRadius= 6;

    public static final int DEFAULT_PADDING_LEFT = 16;
    public static final int DEFAULT_PADDING_RIGHT = 16;
    public static final int DEFAULT_15_CARD_ITEM_SPACE = 8;
    public static final int DEFAULT_BOTTOM_PADDING=12;
    public static final int DEFAULT_BODY_PADDING_TOP=4;
    public static final int LABEL_STYLE_14 = 14;
}
