/*
 * View helpers for exposure collection: a depth-first search for the first PvView inside a row,
 * plus two checks based on visible rectangles.
 */
package com.calbedor.pvlib.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.pvlib.view.PvView;

public class ViewUtils {

    /**
     * 获取View中的PvView
     */
    public static PvView getPvView(View view) {
        PvView pvView = null;

        if (view == null) {
            return pvView;
        }

        if (view instanceof PvView) {
            return (PvView) view;
        }

        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                // Depth-first in child order; the first match wins, so any later sibling PvView is
                // ignored.
                pvView = getPvView(vg.getChildAt(i));
                if (pvView != null) {
                    break;
                }
            }
        }

        return pvView;
    }

    /**
     * 判断是否为可见的view
     */
    public static boolean isVisible(View view) {
        if (view == null) {
            return false;
        }
        Rect rect = new Rect();

        //是否隐藏
        boolean shown = view.isShown();

        //获取在屏幕上的可见区域
        view.getGlobalVisibleRect(rect);

        //判断这个Item是否是全屏显示的
        boolean isVisible = shown && (rect.right - rect.left) == view.getMeasuredWidth()
                && (rect.bottom - rect.top) == view.getMeasuredHeight();

        return isVisible;
    }

    /**
     * 是否是最后一个可见item
     */
    public static boolean isLatestVisibleItem(View view) {
        if (view == null) {
            return false;
        }

        //可见区域的底部未达到view高度，即该Item只露出了一部分
        Rect rect = new Rect();
        // A row cut at the bottom, e.g. height 120 with 80 shown, gives bottom 80 and returns
        // true; a row cut only at the top keeps bottom at 120 and returns false.
        view.getLocalVisibleRect(rect);
        boolean isLatestVisibleItem = rect.bottom < view.getHeight();

        return isLatestVisibleItem;
    }
}
