/*
 * Specializes the hybrid framework's BaseWebView so that each instance, from either constructor,
 * loads pages through an IloanWebViewClient bound to itself. The activity constructor passes null
 * attributes.
 */
package com.quanora.iloanlib.platform.web;

import android.util.AttributeSet;

import com.quanora.framework.pahybrid.webview.BaseWebView;
import com.quanora.framework.pahybrid.webview.IWebPage;
import com.quanora.iloanlib.platform.activity.BaseWebActivity;

public class IloanBaseWebView extends BaseWebView {

    public IloanBaseWebView(IWebPage context, AttributeSet attrs) {
        super(context, attrs);

        setWebViewClient(new IloanWebViewClient(this));
    }

    public IloanBaseWebView(BaseWebActivity context) {
        this(context, null);
    }
}
