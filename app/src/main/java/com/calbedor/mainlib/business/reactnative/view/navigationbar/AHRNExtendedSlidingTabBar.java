/*
 * A package-private AHExtendedSlidingTabBar subclass that passes the three standard view
 * constructors straight to the parent. Its requestLayout override only calls the parent's version,
 * so all sizing and layout behaviour remains that of AHExtendedSlidingTabBar.
 */
package com.calbedor.mainlib.business.reactnative.view.navigationbar;

import android.content.Context;
import android.util.AttributeSet;

import com.calbedor.commonlib.view.tabbar.AHExtendedSlidingTabBar;

class AHRNExtendedSlidingTabBar extends AHExtendedSlidingTabBar {
    private static final String TAG = "AHRNExtendedSlidingTabBar";

    public AHRNExtendedSlidingTabBar(Context context) {
        super(context);
    }

    public AHRNExtendedSlidingTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHRNExtendedSlidingTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }
}
