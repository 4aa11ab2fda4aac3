/*
 * Integer codes for the enter and exit transition pairs that the choose fragment selects between.
 */
package com.calbedor.video.choose;

public class ActivityAnimationStyle {

    /**
     * 设置无动画
     */
    public static final int NONE = 0;

    /**
     * 上下动画
     */
    public static final int BOTTOM_TOP_DEFAULT_STYLE = 0X01;

    /**
     * 左右动画
     */
    public static final int LEFT_RIGHT_DEFAULT_STYLE = 0X11;
}
