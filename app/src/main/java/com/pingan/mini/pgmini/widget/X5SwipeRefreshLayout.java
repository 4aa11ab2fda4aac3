/*
 * A SwipeRefreshLayout whose pull-to-refresh check looks inside a WebView. When the first child is
 * a WebView that has its own first child, the scroll position of that inner view decides;
 * otherwise the default check is used.
 */
package com.pingan.mini.pgmini.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

public class X5SwipeRefreshLayout extends SwipeRefreshLayout {

    public X5SwipeRefreshLayout(Context context) {
        super(context);
    }

    @Override
    public boolean canChildScrollUp() {
        // Returns true whenever the inner view is scrolled. For example, scrollY 120 gives true
        // and blocks the refresh, while 0 gives false and allows it.
        View view = getChildAt(0);
        if (view != null && view instanceof WebView) {
            View topView = ((WebView) view).getChildAt(0);
            if (topView != null) {
                return topView.getScrollY() != 0;
            }
        }
        return super.canChildScrollUp();
    }

    public X5SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
