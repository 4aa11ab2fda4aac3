/*
 * Adds no behaviour to IloanBaseWebView, so it keeps that class's web client. Both constructors
 * forward to the parent unchanged.
 */
package com.quanora.iloanlib.platform.web;

import android.util.AttributeSet;

import com.quanora.framework.pahybrid.webview.IWebPage;
import com.quanora.iloanlib.platform.activity.BaseWebActivity;

public class IloanWebView extends IloanBaseWebView {

    private static final String TAG=IloanWebView.class.getSimpleName();
    public IloanWebView(IWebPage context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IloanWebView(BaseWebActivity context) {
        this(context,null);
    }
}
