/*
 * Integer codes for activity transition styles. The values are not contiguous, so compare against
 * the constants rather than ranges.
 */
package com.calbedor.mainlib.core;

public class ActivityAnimationStyle {
    public static final int NONE = 0;
    public static final int BOTTOM_TOP_DEFAULT_STYLE = 1;
    public static final int LEFT_RIGHT_DEFAULT_STYLE = 17;
    public static final int FADE_OUT_DEFAULT_STYLE = 18;
    public static final int TRANSLATION_IN_LEFT_RIGHT = 19;
    public static final int FADE_IN_FADE_OUT_STYLE = 21;
    public static final int DROP_DOWN_IN_ALPHA_OUT_STYLE = 22;
}
