/*
 * Declares a view contract that builds on the support library's NestedScrollingChild with three
 * extra calls: one switches touch interception, one hands over a MotionEvent and returns a
 * boolean, and one turns nested scrolling off or on.
 */
package com.calbedor.commonlib.view.refreshableview;

import android.support.v4.view.NestedScrollingChild;
import android.view.MotionEvent;

/**
 * <h3>功能描述:<</h3>
 * <p>自定义NestedScrollingChild，用于处理嵌套滚动的子类View。<</p>
 * <h>使用说明:<<h3>
 * <p>用于需要使用AHNestedScroll相关拦截功能的View去实现次方法，相关逻辑可参照AHNestedScrollingListView<</p>
 */

public interface AHNestedScrollingChild extends NestedScrollingChild {
    void setInterceptTouchEvent(boolean isIntercept);

    boolean superDispatchTouchEvent(MotionEvent event);

    void disableNestedScroll(boolean disable);

}
