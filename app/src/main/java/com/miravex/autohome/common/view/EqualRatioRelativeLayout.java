package com.miravex.autohome.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 等比布局：与 com.calbedor.main.article.view.EqualRatioRelativeLayout 是同一个类，这里沿用本包的名字
 */
public class EqualRatioRelativeLayout extends com.calbedor.main.article.view.EqualRatioRelativeLayout {

    public EqualRatioRelativeLayout(Context context) {
        super(context);
    }

    public EqualRatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EqualRatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
