/*
 * Finds the nearest AHNestedScrollGrandPa ancestor. On each scroll event it then turns that
 * ancestor's scrolling off for negative dy and back on otherwise.
 */
package com.calbedor.commonlib.view.refreshableview;

import android.view.ViewParent;

/**
 * 向上查找 AHNestedScrollGrandPa，并根据滚动方向禁用或启用其滚动
 */
public class AHNestedRefreshTool {
    private AHNestedScrollGrandPa mAHNestedGrandPad;

    public void onAttachedToWindow(ViewParent parent) {
        // A failed search is retried on the next attach, but once an ancestor is found it is kept,
        // even after the view is moved elsewhere.
        if (mAHNestedGrandPad == null) {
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
     * Does nothing if no ancestor was found. A dy of zero counts as non-negative and re-enables
     * scrolling.
     */
    public void onScroll(int dy) {
        if (mAHNestedGrandPad != null) {
            if (dy < 0) {
                mAHNestedGrandPad.setDisableScroll(true);
            } else {
                mAHNestedGrandPad.setDisableScroll(false);
            }
        }
    }
}
