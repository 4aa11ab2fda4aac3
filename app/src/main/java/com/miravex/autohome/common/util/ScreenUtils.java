package com.miravex.autohome.common.util;

import android.content.res.Resources;

/**
 * 屏幕尺寸与单位换算：与 com.calbedor.commontools.android.ScreenUtils 是同一个类，这里沿用本包的名字
 */
public class ScreenUtils extends com.calbedor.commontools.android.ScreenUtils {

    /**
     * The screen width in pixels, without a context.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
