/*
 * Collects integer codes for card features: one cross-slide code, tag positions, tag font sizes
 * and tag styles.
 */
package com.calbedor.main.article;

public class CardConstant {

    public static final int CODE_CROSS_SLIDE = 51000;
    //标签位的位置
    public static final int TAG_BOTTOM_LEFT = 1000;
    /**
     * Position values step by 1000 and do not overlap the size or style values below.
     */
    public static final int TAG_BOTTOM_RIGHT = 2000;
    public static final int TAG_BOTTOM_CENTER = 3000;

    //标签的大小
    public static final int TAG_FONT_SIZE_TEN = 10;
    public static final int TAG_FONT_SIZE_TWELVE = 12;
    //样式
    public static final int TAG_STYLE_ORIGINAL = 5;
    public static final int TAG_STYLE_TOPPING = 6;
    public static final int TAG_STYLE_CAR_HOME = 7;
    public static final int TAG_STYLE_AD = 119;

}
