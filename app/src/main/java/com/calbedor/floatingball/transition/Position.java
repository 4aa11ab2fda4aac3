/*
 * Computes screen-coordinate rectangles for a view. One uses the view's full laid-out size, while
 * the other uses only the size of its currently visible part and collapses to an empty rect at the
 * view's origin when nothing is shown.
 */
package com.calbedor.floatingball.transition;

import android.graphics.Rect;
import android.view.View;

public class Position {

    public static Rect getGlobalVisibleRect(View view){
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect r = new Rect();
        r.left = location[0];
        r.top = location[1];
        r.right = r.left + view.getWidth();
        r.bottom = r.top + view.getHeight();
        return r;
    }

    public static Rect getRealVisibleRect(View view){
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect outRect = new Rect();
        boolean isShowed = view.getGlobalVisibleRect(outRect);
        Rect r = new Rect();
        r.left = location[0];
        r.top = location[1];
        if (isShowed) {
            // Only the visible width and height are taken, and the origin stays at
            // getLocationOnScreen. A 300x400 view at (100,200) with 150x400 visible gives
            // (100,200,250,600), even if its left half is the clipped part.
            r.right = r.left + outRect.width();
            r.bottom = r.top + outRect.height();
        }
        else {
            r.right = r.left;
            r.bottom = r.top;
        }
        return r;
    }
}
