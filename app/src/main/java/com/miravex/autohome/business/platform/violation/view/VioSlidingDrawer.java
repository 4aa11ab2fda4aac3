/*
 * Extends SlidingDrawer so that a horizontal drag moves the handle and the content sideways with
 * the finger, and the release decides whether the drawer opens or closes. onInterceptTouchEvent
 * records where the gesture started and takes the gesture from child views only when it is mostly
 * horizontal. onTouchEvent then lays out the handle and content at the drag offset on each move.
 * On release or cancel, it closes the drawer after a rightward drag of more than 10 px and opens
 * it otherwise. The two methods share the start coordinates, so onTouchEvent depends on the
 * ACTION_DOWN seen by onInterceptTouchEvent.
 */
package com.miravex.autohome.business.platform.violation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SlidingDrawer;

/**
 * 滚动布局，可定制滚动顶部View
 */
@SuppressWarnings("deprecation")
public class VioSlidingDrawer extends SlidingDrawer {
    private View mContentView;
    private View mHandleView;

    public VioSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VioSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The handle and content are cached after inflation because onTouchEvent lays them out
        // directly on every move.
        mHandleView = getHandle();
        mContentView = getContent();
    }

    private int mStartX;
    private int mStartY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                mStartX = (int) event.getRawX();
                mStartY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                int yOffset = (int) event.getRawY() - mStartY;
                int xOffset = (int) event.getRawX() - mStartX;
                // Vertical movement is checked first: beyond 3 px, the gesture is left to the
                // children, so scrolling inside the content wins over a small sideways drift. Only
                // while vertical movement stays within 3 px does horizontal movement over 5 px
                // claim the gesture.
                if (Math.abs(yOffset) > 3) {
                    return false;
                } else if (Math.abs(xOffset) > 5) {
                    return true;
                }
                break;
            default:
                break;
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int left = (int) event.getRawX() - mStartX;

            if (null != mHandleView) {
                // A rightward drag shifts the handle by the offset and places the content directly
                // after it. A leftward drag, or a handle already at a negative left, pins both
                // back to x 0. For example, starting at 100 and moving to 140 puts the handle at
                // 40 and the content at the handle width plus 40.
                if (mHandleView.getLeft() >= 0 && left >= 0) {
                    mContentView.layout(mHandleView.getMeasuredWidth() + left, 0,
                            mContentView.getMeasuredWidth()
                                    + mHandleView.getMeasuredWidth() + left,
                            getMeasuredHeight());
                    mHandleView.layout(left, 0,
                            mHandleView.getMeasuredWidth() + left,
                            getMeasuredHeight());
                } else {
                    mContentView.layout(mHandleView.getMeasuredWidth() + 0, 0,
                            mContentView.getMeasuredWidth()
                                    + mHandleView.getMeasuredWidth() + 0,
                            getMeasuredHeight());
                    mHandleView.layout(0, 0,
                            mHandleView.getMeasuredWidth() + 0,
                            getMeasuredHeight());
                }

            } else {
                // Without a handle, the move is not consumed.
                result = false;
            }

        } else if (event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getRawX() - mStartX;
            // For example, starting at 100 and releasing at 150 gives 50 and closes the drawer.
            // Releasing at 105, or anywhere left of the start, opens it.
            if (x > 10)
                close();
            else
                open();

        }
        return result;
    }

}
