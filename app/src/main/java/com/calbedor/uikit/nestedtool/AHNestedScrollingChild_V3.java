/*
 * Contract for a nested-scrolling view: it toggles nesting, takes pull-down and intercept
 * requests, and hands events back through superDispatchTouchEvent.
 */
package com.calbedor.uikit.nestedtool;

import android.support.v4.view.NestedScrollingChild;
import android.view.MotionEvent;

public interface AHNestedScrollingChild_V3 extends NestedScrollingChild {

    void disableNestedScroll(boolean isDisableNestedScroll);

    boolean onRequestPullDownScroll(boolean req);

    void setInterceptTouchEvent(boolean intercept);

    boolean superDispatchTouchEvent(MotionEvent ev);

    /**
     * 是否允许响应联动
     */
    boolean onAllowResponseNestedScroll();
}
