/*
 * Extends ScrollableLayout so that, on every finger move, it tells an AHNestedScrollTool whether
 * isHeadTop() holds, after registering itself with that tool once it is attached to a window. On
 * each touch-down it also records whether the touch landed in the head area, and canPtr allows
 * pull-to-refresh only when isUpdown() holds, getCurY() equals getMinY() and the helper reports
 * the inner view at its top.
 */
package com.calbedor.uikit.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.calbedor.uikit.navtool.AHNestedScrollTool;
import com.calbedor.uikit.utils.LogUtil;

/***
 * 可嵌套滑动的容器
 *
 */
public class NestedScrollLayout extends ScrollableLayout {

    private boolean mIsClickHeader;
    private AHNestedScrollTool mAHNestedScrollTool = new AHNestedScrollTool();


    public NestedScrollLayout(Context context) {
        super(context);
    }

    public NestedScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPtr() {
        return isUpdown() && getCurY() == getMinY() && getHelper().isTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Computed once per gesture, on ACTION_DOWN, before the parent class decides whether
            // to intercept.
            mIsClickHeader = checkIsClickHead(ev.getY(), getHeadHeight(), getScrollY());
        }

        boolean isInterceptTouchEvent = super.onInterceptTouchEvent(ev);
        return isInterceptTouchEvent;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The tool receives this layout only after super has attached it, so it is registered on
        // every attach.
        mAHNestedScrollTool.setNestedChildViewGroup(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            LogUtil.d("SecondNavScrollableLayout", "dispatchTouchEvent 是否到达列表顶部:" + canPtr() + " 是否到达嵌套滚动框架顶部:" + isHeadTop());
            if (isHeadTop()) {
                // This runs before super.dispatchTouchEvent, so the tool already holds the current
                // head state when children handle this move.
                mAHNestedScrollTool.onRequestPullDownScroll(true);
            } else {
                mAHNestedScrollTool.onRequestPullDownScroll(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /***
     * 判断是否点击是头部
     *
     * @param y 触摸点Y坐标
     * @param headerHeight 头部高度
     * @param scrollY 当前滚动距离
     * @return 是否点击在头部区域
     */
    private boolean checkIsClickHead(float y, int headerHeight, int scrollY) {
        // A head height of zero or less counts every touch as a head touch.
        if (headerHeight <= 0)
            return true;
        // Adds the scroll distance to the touch point to get a content position: y=120, scrollY=50
        // and head height 200 give 170 ≤ 200, so true.
        float totalY = y + scrollY;
        if (totalY <= headerHeight) {
            return true;
        } else {
            return false;
        }
    }
}
