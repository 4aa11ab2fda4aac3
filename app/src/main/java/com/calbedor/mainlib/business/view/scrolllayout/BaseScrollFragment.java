/*
 * An abstract fragment base whose scroll hooks (direction change, refresh, float click, scroll
 * position and receiving the ScrollableLayout) are all empty, so subclasses override only what
 * they use. Unless overridden, it reports a scroll offset of 0.
 */
package com.calbedor.mainlib.business.view.scrolllayout;

import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.uikit.scroll.ScrollableLayout;

public abstract class BaseScrollFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer {
    public void OnScrollDirection(boolean direction) {

    }

    /**
     * 获取fragment中滚动view的滑动距离
     *
     * @return fragmentview的scrollY
     */
    @Override
    public int getScrollOffsexY() {
        return 0;
    }

    /**
     * 重写这个方法，将获取到的scrollableLayout赋值给一个全局变量
     */
    public void setScrollableLayout(ScrollableLayout scrollableLayout) {

    }

    public void onRefresh(){

    }

    public void onFloatClick(){

    }

    public void onScroll(int curY,int maxY){

    }

}
