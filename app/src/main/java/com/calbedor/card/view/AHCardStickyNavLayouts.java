package com.calbedor.card.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Horizontal container of a sliding card list and a trailing "more" view. Dragging past the end
 * of the list pulls the more view in; letting go with more than half of it shown calls the
 * listener (which opens the full list), and the layout springs back either way.
 */
public class AHCardStickyNavLayouts extends LinearLayout implements NestedScrollingParent {

    public interface OnStartActivityListener {
        void onStart();
    }

    private final NestedScrollingParentHelper mParentHelper = new NestedScrollingParentHelper(this);
    private OnStartActivityListener mListener;
    private ValueAnimator mBackAnimator;

    public AHCardStickyNavLayouts(Context context) {
        this(context, null);
    }

    public AHCardStickyNavLayouts(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnStartActivity(OnStartActivityListener listener) {
        mListener = listener;
    }

    /**
     * Width of the more view: the last child when there are two or more.
     */
    private int getFooterWidth() {
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1).getMeasuredWidth() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The list takes the full width; the more view sits beyond the right edge.
        if (getChildCount() > 1) {
            View content = getChildAt(0);
            content.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_HORIZONTAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        mParentHelper.onNestedScrollAccepted(child, target, axes);
        if (mBackAnimator != null) {
            mBackAnimator.cancel();
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        int footerWidth = getFooterWidth();
        if (footerWidth <= 0) {
            return;
        }
        boolean pullMore = dx > 0 && !target.canScrollHorizontally(1) && getScrollX() < footerWidth;
        boolean pushBack = dx < 0 && getScrollX() > 0;
        if (pullMore || pushBack) {
            int newScroll = Math.max(0, Math.min(footerWidth, getScrollX() + dx));
            consumed[0] = newScroll - getScrollX();
            scrollTo(newScroll, 0);
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // While the more view is pulled in, a fling must not move the list.
        return getScrollX() > 0;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public int getNestedScrollAxes() {
        return mParentHelper.getNestedScrollAxes();
    }

    @Override
    public void onStopNestedScroll(View target) {
        mParentHelper.onStopNestedScroll(target);
        int footerWidth = getFooterWidth();
        if (footerWidth > 0 && getScrollX() >= footerWidth / 2 && mListener != null) {
            mListener.onStart();
        }
        springBack();
    }

    private void springBack() {
        if (getScrollX() == 0) {
            return;
        }
        mBackAnimator = ValueAnimator.ofInt(getScrollX(), 0);
        mBackAnimator.setDuration(200);
        mBackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        mBackAnimator.start();
    }
}
