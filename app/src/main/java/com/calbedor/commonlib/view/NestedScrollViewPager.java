package com.calbedor.commonlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.calbedor.commonlib.view.refreshableview.AHNestedScrollingChild;

/**
 * 支持嵌套滚动的 ViewPager：its vertical drags are first offered to an AHNestedScrollParent, which
 * moves its header before the pages take the rest. Nested scrolling and touch dispatch are left
 * to {@link AHNestedScrollingChildHelper}.
 */
public class NestedScrollViewPager extends AHViewPager implements AHNestedScrollingChild {

    private AHNestedScrollingChildHelper mScrollingChildHelper;

    public NestedScrollViewPager(Context context) {
        super(context);
        init();
    }

    public NestedScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mScrollingChildHelper = new AHNestedScrollingChildHelper(this, this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        mScrollingChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return mScrollingChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return mScrollingChildHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        mScrollingChildHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return mScrollingChildHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return mScrollingChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return mScrollingChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return mScrollingChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return mScrollingChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public void disableNestedScroll(boolean disable) {
        mScrollingChildHelper.disableNestedScroll(disable);
    }

    @Override
    public void setInterceptTouchEvent(boolean intercept) {
        mScrollingChildHelper.setInterceptTouchEvent(intercept);
    }

    /**
     * The plain ViewPager dispatch, for the helper.
     */
    @Override
    public boolean superDispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return mScrollingChildHelper.onDispatchTouchEvent(ev);
    }
}
