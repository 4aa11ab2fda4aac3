package com.miravex.autohome.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 网页加载进度条：与 com.calbedor.mainlib.common.view.WebLoadProgressBar 是同一个类，这里沿用本包的名字
 */
public class WebLoadProgressBar extends com.calbedor.mainlib.common.view.WebLoadProgressBar {

    public WebLoadProgressBar(Context context) {
        super(context);
    }

    public WebLoadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
