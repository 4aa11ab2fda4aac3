/*
 * A ViewPager that hands every nested-scrolling call, and its own touch dispatch, to a helper
 * created in init, and that can be pinned to a fixed height. Touch events go to the helper first.
 * The helper can reach the normal pager dispatch through superDispatchTouchEvent, which skips the
 * override. setFixedHeight stores a positive height and writes it into the layout params.
 * onMeasure then forces that height on the pager and on how its pages are measured.
 */
package com.calbedor.commonlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.uikit.nestedtool.AHNestedFixedHeightChild;
import com.calbedor.commonlib.view.refreshableview.AHNestedScrollingChild_V3;

/**
 *  支持嵌套滚动的 ViewPager，嵌套滚动与触摸事件分发交由
 *  {@link AHNestedScrollingChildHelper_V4} 处理，并支持设置固定高度。
 * */
public class NestedScrollViewPager_V4 extends AHViewPager implements AHNestedScrollingChild_V3,
        AHNestedFixedHeightChild {

    /**
     * Created in init with this view passed as both arguments. Every nested-scrolling and touch
     * method dereferences it, so it must exist before any of them runs.
     */
    private AHNestedScrollingChildHelper_V4 mScrollingChildHelper;

    /**
     * Zero means no fixed height. Only positive values are ever stored, through setFixedHeight.
     */
    private int mFixedHeight;

    public NestedScrollViewPager_V4(Context context) {
        super(context);
        init();
    }

    public NestedScrollViewPager_V4(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The helper is built before nested scrolling is enabled, because setNestedScrollingEnabled
     * delegates to the helper.
     */
    private void init() {
        mScrollingChildHelper = new AHNestedScrollingChildHelper_V4(this, this);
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
        return mScrollingChildHelper.dispatchNestedScroll(dxConsumed,dyConsumed,dxUnconsumed,dyUnconsumed,offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return mScrollingChildHelper.dispatchNestedPreScroll(dx,dy,consumed,offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return mScrollingChildHelper.dispatchNestedFling(velocityX,velocityY,consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return mScrollingChildHelper.dispatchNestedPreFling(velocityX,velocityY);
    }

    @Override
    public void disableNestedScroll(boolean disable) {
        mScrollingChildHelper.disableNestedScroll(disable);
    }

    /**
     * 设置拦截事件
     *
     * */
    @Override
    public void setInterceptTouchEvent(boolean intercept) {
        mScrollingChildHelper.setInterceptTouchEvent(intercept);
    }

    @Override
    public boolean onRequestPullDownScroll(boolean down) {
        return mScrollingChildHelper.onRequestPullDownScroll(down);
    }

    @Override
    public boolean onAllowResponseNestedScroll() {
        return mScrollingChildHelper.onAllowResponseNestedScroll();
    }

    /**
     * Calls the inherited dispatch directly. Calling dispatchTouchEvent on this view would route
     * back into the helper.
     */
    @Override
    public boolean superDispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Whether an event reaches the pager's own handling is decided by the helper.
        return mScrollingChildHelper.onDispatchTouchEvent(ev);
    }

    /**
     *  设置固定高度，仅大于 0 时生效，并同步到布局参数
     * */
    @Override
    public void setFixedHeight(int height) {
        // Zero or negative heights are ignored, so this method cannot clear a height once it has
        // been set.
        if (height > 0) {
            mFixedHeight = height;
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // Before the view has layout params, only the field is updated, and onMeasure still
            // applies it.
            if (layoutParams != null) {
                layoutParams.height = height;
                setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public int getFixedHeight() {
        // Falls back to the current laid-out height when no height is fixed. For example, 0 with a
        // 600px view gives 600.
        return mFixedHeight == 0 ? getHeight() : mFixedHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mFixedHeight > 0) {
            int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
            // Keeps the parent's mode but swaps in the fixed size, so pages are measured against
            // it. The next line then overrides the mode, so AT_MOST 400 with a fixed height of 800
            // still measures 800.
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(mFixedHeight, heightMode));
            setMeasuredDimension(getMeasuredWidth(), mFixedHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
