/*
 * Adds a check to a WebView for whether its content can still scroll up or down.
 */
package com.miravex.autohome.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ExtendedWebView extends WebView{

    /**
     * A negative direction means up and any other value means down. With a range of 500, an offset
     * of 499 counts as the bottom, so down returns false.
     */
    public boolean canScrollVertical(int direction) {

        final int offset = computeVerticalScrollOffset();
        final int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        if (range == 0) return false;
        if (direction < 0) {
            return offset > 0;
        } else {
            return offset < range - 1;
        }
    }

    protected ExtendedWebView(){
        super(null);
    }

    public ExtendedWebView(Context context) {
        super(context);
    }

    public ExtendedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
