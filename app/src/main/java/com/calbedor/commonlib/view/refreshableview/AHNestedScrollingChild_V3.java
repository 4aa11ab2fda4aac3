/*
 * Adds two queries a parent container can call on top of the same three calls: whether the child
 * will answer nested scrolling now, and whether it takes a pull-down scroll itself.
 */
package com.calbedor.commonlib.view.refreshableview;

import android.support.v4.view.NestedScrollingChild;
import android.view.MotionEvent;

/**
 * <h3>功能描述:<</h3>
 * <p>自定义NestedScrollingChild，用于处理嵌套滚动的子类View。<</p>
 * <h>使用说明:<<h3>
 * <p>1、用于需要使用AHNestedScroll相关拦截功能的View去实现次方法，相关逻辑可参照AHNestedScrollingListView<</p>
 * <p>2、在滑动到顶部或不滑动的时候，返回true，此时不拦截事件，交由父容器处理<</p>
 * <p>3、在非第二点的情况，返回false，此时事件会被拦截，交由自己处理<</p>
 */

public interface AHNestedScrollingChild_V3 extends NestedScrollingChild {

    /**
     * This interface extends NestedScrollingChild directly, not AHNestedScrollingChild, so an
     * implementing view cannot be used where that type is required.
     */
    void setInterceptTouchEvent(boolean isIntercept);

    boolean superDispatchTouchEvent(MotionEvent event);

    void disableNestedScroll(boolean disable);

    /**
     * 是否响应嵌套滑动事件
     *
     * @return true，如果满足如下条件之一：
     * 1.RecyclerView(ListView): 滑到顶部了或者可滑动距离较短，不滑动
     * 2.其它View: 不消耗滑动事件
     * 否则，返回false
     */
    boolean onAllowResponseNestedScroll();

    /**
     * 通知AHNestedScrollParentView请求滑动下拉scroll view
     *
     * @param isAllowToScroll true：响应请求的scroll滚动，不需要AHNestedScrollParentView处理
     *                        false：不响应，需要AHNestedScrollParentView处理
     * @return
     */
    boolean onRequestPullDownScroll(boolean isAllowToScroll);

}
