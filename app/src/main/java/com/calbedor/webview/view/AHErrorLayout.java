package com.calbedor.webview.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The loading, error and no-data layout of the web views: the app's AHErrorLayout.
 */
public class AHErrorLayout extends com.miravex.autohome.common.view.AHErrorLayout {

    public AHErrorLayout(Context context) {
        super(context);
    }

    public AHErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
