package com.calbedor.mainlib.business.voicesdk;

/**
 * 窗口动画
 */

public class WindowAnimationStyle {
    /** 没有动画 */
    public static final int NONE = 0;
    /** 上—>下默认动画 */
    public static final int TOP_BOTTOM_DEFAULT_STYLE = 1;
    /** 下—>上默认动画 */
    public static final int BOTTOM_TOP_DEFAULT_STYLE = 2;
}
