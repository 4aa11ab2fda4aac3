/*
 * Holds shared vertical limits for the floating icon in one eagerly created instance;
 * FloatingViewManager.setBounds writes minY and maxY, and the icon clamps vertical drags at minY.
 */
package com.pingan.anydoor.hybird.activity.view.floatingview;

import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.utils.ViewTools;

class FloatBounds {

    public FloatBounds() {

    }

    private static FloatBounds instance = new FloatBounds();

    public static FloatBounds getInstance() {
        return instance;
    }
    /**
     * 屏幕高度
     */
    public int screenHeight = ViewTools.getScreenHeight(PAAnydoorInternal.getInstance().getContext());
    /**
     * view显示的最小y
     */
    public int minY;
    /**
     * view显示的最大y
     */
    public int maxY;
}
