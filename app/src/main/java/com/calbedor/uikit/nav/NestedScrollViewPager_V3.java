package com.calbedor.uikit.nav;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.calbedor.uikit.nestedtool.AHNestedScrollingChildHelper_V3;
import com.calbedor.uikit.nestedtool.AHNestedScrollingChild_V3;

/**
 * The pager under a nested-scroll parent: its touch events and nested scrolling go through an
 * AHNestedScrollingChildHelper_V3, which hands vertical drags to the parent first.
 */
public class NestedScrollViewPager_V3 extends ViewPager implements AHNestedScrollingChild_V3 {

    private AHNestedScrollingChildHelper_V3 mScrollingChildHelper;

    public NestedScrollViewPager_V3(Context context) {
        this(context, null);
    }

    public NestedScrollViewPager_V3(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Made before setNestedScrollingEnabled, which goes through it.
        mScrollingChildHelper = new AHNestedScrollingChildHelper_V3(this, this);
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
    public void disableNestedScroll(boolean isDisableNestedScroll) {
        mScrollingChildHelper.disableNestedScroll(isDisableNestedScroll);
    }

    @Override
    public boolean onRequestPullDownScroll(boolean req) {
        return mScrollingChildHelper.onRequestPullDownScroll(req);
    }

    @Override
    public void setInterceptTouchEvent(boolean intercept) {
        mScrollingChildHelper.setInterceptTouchEvent(intercept);
    }

    @Override
    public boolean onAllowResponseNestedScroll() {
        return mScrollingChildHelper.onAllowResponseNestedScroll();
    }

    /**
     * The pager's own dispatch, for the helper; dispatchTouchEvent would enter the helper again.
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
