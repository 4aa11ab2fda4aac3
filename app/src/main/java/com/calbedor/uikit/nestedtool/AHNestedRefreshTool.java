/*
 * Finds and caches the nearest AHNestedScrollGrandPa ancestor on attach, then locks or unlocks its
 * scrolling from scroll deltas; if no ancestor was found, onScroll does nothing.
 */
package com.calbedor.uikit.nestedtool;

import android.view.ViewParent;

public class AHNestedRefreshTool {
    private AHNestedScrollGrandPa mAHNestedGrandPad;

    /**
     * 查找当前嵌套层次树上是否使用上AHNestedScrollGrandPa
     */
    public void onAttachedToWindow(ViewParent parent) {
        if(null == mAHNestedGrandPad) {
            while (parent != null) {
                if (parent instanceof AHNestedScrollGrandPa) {
                    mAHNestedGrandPad = (AHNestedScrollGrandPa) parent;
                    break;
                }
                parent = parent.getParent();
            }
        }
    }

    /**
     * 根据下拉的距离来决定是否禁止headerView和content整体滚动
     */
    public void onScroll(int deltaY) {
        if(null != mAHNestedGrandPad) {
            // Negative deltaY locks and zero or positive unlocks; the lock only stops the grand-pa
            // while its header is fully shown.
            if(deltaY < 0) {
                mAHNestedGrandPad.setDisableScroll(true);
            } else {
                mAHNestedGrandPad.setDisableScroll(false);
            }
        }
    }
}
