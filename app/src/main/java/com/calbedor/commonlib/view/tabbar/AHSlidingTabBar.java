package com.calbedor.commonlib.view.tabbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可横向滑动的标签栏, set from a list of titles or picture tabs.
 */
public class AHSlidingTabBar extends AHBaseSlidingTabBar {

    public AHSlidingTabBar(Context context) {
        super(context);
    }

    public AHSlidingTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHSlidingTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
