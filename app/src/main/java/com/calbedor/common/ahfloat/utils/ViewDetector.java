/*
 * Finds a view that overlaps a given rectangle. getCoveredView searches down from a view, and
 * getCoveredViewReverse walks up through its ancestors; each returns the first matching
 * non-ViewGroup view, or null. The two rect helpers differ: getViewScreenRect uses window location
 * and full size, while getViewRect uses the clipped global visible rect.
 */
package com.calbedor.common.ahfloat.utils;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class ViewDetector {
    private static final String TAG = "ViewCoveredUtils.";

    public static View getCoveredView(View target, Rect targetRect) {
        // When Rect.intersect returns true it shrinks targetRect to the overlap, so after a hit
        // the caller's rect has changed.
        if (!(target instanceof ViewGroup)) {
            return targetRect.intersect(getViewScreenRect(target)) ? target : null;
        }

        ViewGroup targetGroup = (ViewGroup) target;
        int count = targetGroup.getChildCount();

        // Children are scanned from last index to first and nested groups are searched
        // depth-first. Only leaf views are returned, and their visibility is not checked.
        for (int i = count - 1; i >= 0; --i) {
            View currChild = targetGroup.getChildAt(i);
            if (currChild instanceof ViewGroup) {
                View subRet = getCoveredView(currChild, targetRect);
                if (subRet != null) {
                    return subRet;
                }
            } else {
                if (targetRect.intersect(getViewScreenRect(currChild))) {
                    return currChild;
                }
            }
        }
        return null;
    }

    public static View getCoveredViewReverse(View target, Rect targetRect) {
        Rect rect = new Rect();
        target.getGlobalVisibleRect(rect);
        if (rect.bottom - rect.top < target.getMeasuredHeight()) {
        }
        if (rect.right - rect.left < target.getMeasuredWidth()) {
        }
        View current = target;
        // The walk stops when a parent is not a ViewGroup. At each level only the parent's direct
        // leaf children are compared, in index order, and current itself is among them.
        while (current.getParent() != null) {
            if (!(current.getParent() instanceof ViewGroup)) {
                break;
            }
            ViewGroup searchGroup = (ViewGroup) current.getParent();

            for (int i = 0; i < searchGroup.getChildCount(); ++i) {
                View v = searchGroup.getChildAt(i);
                if (!(v instanceof ViewGroup)) {
                    // The global visible rect is clipped by ancestors. Rect.intersects below
                    // leaves targetRect unchanged, unlike the intersect call in getCoveredView.
                    Rect childRect = new Rect();
                    v.getGlobalVisibleRect(childRect);
                    // 只要有一个view压住目标view并可以相交，就返回
                    if (Rect.intersects(targetRect, childRect)) {
                        Log.e(TAG, "intersects(), viewRect:" + targetRect + "; otherViewRect" + childRect
                                + "; MatchedView: " + v);
                        return v;
                    }
                }
            }

            current = searchGroup;
        }

        return null;
    }

    private static int indexOfViewInParent(View view, ViewGroup parent) {
        // Returns the child count when view is not a child of parent.
        int i;
        for (i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) == view) {
                break;
            }
        }
        return i;
    }

    public static Rect getViewRect(View view) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        Log.i(TAG, "View: " + view + "; getViewRect: " + rect);

        return rect;
    }

    public static Rect getViewScreenRect(View view) {
        int[] location = new int[2];
        // Coordinates are relative to the window, and the size is the full unclipped width and
        // height.
        view.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();

        Rect rect = new Rect(left, top, right, bottom);
        Log.v(TAG, "View: " + view + "; getViewScreenRect: " + rect);

        return rect;
    }

    public static boolean isVisible(View view) {
        if (view == null) {
            return false;
        }
        int visibility = view.getVisibility();

        // Only the view's own flag is checked, so a VISIBLE view inside a hidden parent still
        // gives true.
        return visibility == View.VISIBLE;
    }
}
