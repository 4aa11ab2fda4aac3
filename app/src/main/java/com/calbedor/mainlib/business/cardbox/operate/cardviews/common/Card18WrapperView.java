/*
 * Wraps the card's pager and, for each touch gesture, decides once whether it is a horizontal or
 * vertical drag. For a horizontal drag it asks its parent not to intercept, so the swipe stays
 * with the pager; a vertical drag, or a horizontal one while handling is off, leaves the parent
 * free to take the event. Every event still goes on to the normal dispatch.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 18处理事件的外层容器
 *
 */

public class Card18WrapperView extends LinearLayout{

    private float mTouchDownY = 0.f;
    private float mTouchDownX = 0.f;
    /**
     * A ratio of dx to dy above 1, that is steeper than 45 degrees toward horizontal, counts as a
     * horizontal drag.
     */
    private final float SLOPE_K = 1.f;
    private final int SCROLL_MODE_UNKNOWN = 0;
    private final int SCROLL_MODE_VERTICAL = 1;//上下滚动
    private final int SCROLL_MODE_HORIZONTAL = 2;//左右滚动
    private int scrollMode = SCROLL_MODE_UNKNOWN;
    /**
     * Set by the owning card; when false, horizontal drags no longer block parent interception.
     */
    private boolean mHandleTouch = true;

    public Card18WrapperView(Context context) {
        super(context);
    }

    public Card18WrapperView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Card18WrapperView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 是否拦截处理事件
     * @param handleTouch
     */
    public void handleTouchEvent(boolean handleTouch){
        mHandleTouch = handleTouch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the distances correct even if this view moves during
                // the gesture.
                mTouchDownX = ev.getRawX();
                mTouchDownY = ev.getRawY();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchDownY = 0.f;
                mTouchDownX = 0.f;
                // Resetting the mode here lets the next gesture decide its direction again.
                scrollMode = SCROLL_MODE_UNKNOWN;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;

            case MotionEvent.ACTION_MOVE:
                float dy = Math.abs(ev.getRawY() - mTouchDownY);
                float dx = Math.abs(ev.getRawX() - mTouchDownX);
                // The direction is decided once, after more than 10 px of horizontal travel, and
                // kept until ACTION_UP or ACTION_CANCEL. With dy at 0 the float division gives Infinity, which
                // counts as horizontal. For example, dx 12 with dy 15 is vertical.
                if (scrollMode == SCROLL_MODE_UNKNOWN && (dx > 10)) {
                    if (dx / dy > SLOPE_K) {
                        scrollMode = SCROLL_MODE_HORIZONTAL;
                    } else {
                        scrollMode = SCROLL_MODE_VERTICAL;
                    }
                }

                // When handling is off, a horizontal drag does nothing here, so the parent keeps
                // its default interception.
                if ((scrollMode == SCROLL_MODE_HORIZONTAL) && mHandleTouch) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else if (scrollMode == SCROLL_MODE_VERTICAL) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }

                break;
        }
        // Never consumes the event itself, so children still get every touch.
        return super.dispatchTouchEvent(ev);
    }
}
