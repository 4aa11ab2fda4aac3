/*
 * Lets the parent layout switch whether this nested scrolling child takes touch events, and
 * disable its nested scrolling.
 */
package com.calbedor.uikit.nav.refreshableview;

import android.support.v4.view.NestedScrollingChild;
import android.view.MotionEvent;

public interface AHNestedScrollingChild extends NestedScrollingChild {

    /**
     * @param isInterceptTouchEvent 告知子视图是否可以接收外部传入的事件
     */
    void setInterceptTouchEvent(boolean isInterceptTouchEvent);
    boolean superDispatchTouchEvent(MotionEvent ev);

    void disableNestedScroll(boolean isDisable);
}
