package com.pingan.mini.pgmini.web;

import android.content.Context;
import android.util.AttributeSet;

import com.pingan.mini.library.widget.BaseWebView;

/**
 * A web view of a mini-program's page, known to the page by its id and kind.
 */
public abstract class HeraWebView extends BaseWebView {

    public HeraWebView(Context context) {
        super(context);
    }

    public HeraWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getViewId() {
        return hashCode();
    }

    public abstract String getViewName();
}
