/*
 * Extends SlidingDrawer so the open drawer can be dragged sideways, then either spring back or
 * slide out and close. onInterceptTouchEvent records where the touch starts and claims gestures
 * that are mainly horizontal. onTouchEvent then shifts the handle and content views by the drag
 * and, on release, starts a 300 ms Scroller run that computeScroll plays frame by frame. When a
 * slide-out run ends, computeScroll restores the resting layout and calls close(). setView must
 * supply both views before any touch arrives.
 */
package com.miravex.autohome.common.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;
import android.widget.SlidingDrawer;

import com.miravex.autohome.common.util.LogUtil;

public class MySlidingDrawer extends SlidingDrawer {

    private int mStartX;
    private int mStartY;
    private int mPointerId;
    /**
     * How far in pixels a finger must move sideways before the drag is claimed.
     */
    private int mTouchSlope;
    private View mContentView;
    private View mHandleView;
    private Scroller mScroller;
    /**
     * Set when a release starts a slide-out run. A new touch-down clears it, which cancels the
     * pending close.
     */
    private boolean isFinishAnim = false;
    final ViewConfiguration configuration = ViewConfiguration.get(getContext());
    DisplayMetrics metric;
    private int screenWidth;
    private int screenHeight;
    private float contentViewX;
    private float contentViewY;

    public MySlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MySlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The context must be an Activity, since it is cast to one to read the display size.
     */
    private void init() {
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlope = configuration.getScaledTouchSlop();
        metric = new DisplayMetrics();
        ((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        screenHeight = metric.heightPixels;
    }

    public void setView(View handleView, View contentview) {
        mHandleView = handleView;
        mContentView = contentview;
    }

    @Override
    public void animateOpen() {
        super.animateOpen();

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Asks every parent to leave the gesture to the drawer, on each event that arrives here.
        getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                LogUtil.d("oylog", "onInterceptTouchEvent-ACTION_up");
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtil.d("oylog", "onInterceptTouchEvent-ACTION_move");
                break;
            case MotionEvent.ACTION_CANCEL:
                LogUtil.d("oylog", "onInterceptTouchEvent-ACTION_canel");
                break;
            default:
                break;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the start point fixed while the views under the
                // finger move.
                mStartX = (int)event.getRawX();
                mStartY = (int)event.getRawY();
                mPointerId = event.getPointerId( 0 );
                contentViewX = mContentView.getLeft();
                contentViewY = mContentView.getTop();
                // A touch during a running spring-back or slide-out stops the run where it is and
                // drops any pending close.
                if (mScroller != null) {
                    mScroller.abortAnimation();
                    mScroller.forceFinished(true);
                    isFinishAnim = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                int dy = (int)event.getRawY() - mStartY;
                int dx = (int)event.getRawX() - mStartX;
                // Claims the gesture when the sideways move exceeds the slop and also the vertical
                // move, e.g. dx 30 and dy 5 with slop 16. A mostly vertical move over 10 pixels,
                // e.g. dx 5 and dy 20, is left to the children.
                if (Math.abs(dx) > mTouchSlope && Math.abs(dx) > Math.abs(dy)) {
                    return true;
                } else if (Math.abs(dy) > 10) {
                    return false;
                }
                break;
            default:
                break;
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int dx = (int)event.getRawX() - mStartX;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                int contentLeft = mContentView.getLeft();
                // A leftward drag, or content already left of 0, pins both views to the resting
                // layout: handle at 0, content just to its right.
                if (mContentView.getLeft() < 0 || dx < 0) {
                    mContentView.layout(0 + mHandleView.getMeasuredWidth(), 0,
                            mContentView.getMeasuredWidth() + mHandleView.getMeasuredWidth(),
                            getMeasuredHeight());
                    mHandleView.layout(0, 0, mHandleView.getMeasuredWidth(), getMeasuredHeight());
                } else {
                    // Otherwise both views shift right by dx. For example, a handle 40 wide with
                    // dx 100 puts the handle at 100 to 140 and starts the content at 140.
                    mContentView.layout(dx + mHandleView.getMeasuredWidth(), 0,
                            mContentView.getMeasuredWidth() + mHandleView.getMeasuredWidth() + dx,
                            getMeasuredHeight());
                    mHandleView.layout(dx, 0, mHandleView.getMeasuredWidth() + dx,
                            getMeasuredHeight());

                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                float handleLeft = mHandleView.getLeft();
                float handleTop = mHandleView.getTop();
                float contentLeft1 = mContentView.getLeft();
                float contentTop1 = mContentView.getTop();
                dx = (int)event.getRawX() - mStartX;
                // 滑动距离不足宽度的1/6时回弹，否则滑出后关闭
                if (dx < getMeasuredWidth()/6) {

                    if (mScroller == null) {
                        mScroller = new Scroller(getContext());
                    }
                    mScroller.startScroll(mHandleView.getLeft(), 0, 0-mHandleView.getLeft(), 0, 300);

                    invalidate();//通知系统需要重绘，此时computeScroll方法会被调用。
                } else {
                    if (mScroller == null) {
                        mScroller = new Scroller(getContext());
                    }
                    mScroller.startScroll(mHandleView.getLeft(), 0, getWidth()-mHandleView.getLeft(), 0, 300);
                    invalidate();//通知系统需要重绘，此时computeScroll方法会被调用。
                    isFinishAnim = true;
                }


            default:
                break;
        }

        // Every event is consumed, so nothing beneath the drawer receives the gesture.
        return true;
    }

    @Override
    public void computeScroll() {

        // While a run is active, each frame places the handle at the current x with the content
        // right after it, then posts another redraw for the next frame.
        if (mScroller != null && mScroller.computeScrollOffset()) {
            int x = mScroller.getCurrX();// 获取当前的x
            int y = mScroller.getCurrY();// 获取当前的y
            int handlewidth = mHandleView.getMeasuredWidth();
            LogUtil.i("oylog", "x:" + x + " y:" + y);
            mHandleView.layout(x, 0, mHandleView.getMeasuredWidth()+x,
                    getMeasuredHeight());
            mContentView.layout(x+handlewidth, 0, mContentView.getMeasuredWidth() + handlewidth+x,
                    mContentView.getMeasuredHeight());
            this.postInvalidate();
        }

        // Before close() is called, the views are reset to the resting layout so the drawer does
        // not keep the slid-out offset.
        if (isFinishAnim && mScroller != null && mScroller.isFinished()) {
            isFinishAnim = false;
            mHandleView.layout(0, 0, mHandleView.getMeasuredWidth(),
                    getMeasuredHeight());
            mContentView.layout(mHandleView.getMeasuredWidth(), 0,
                    mContentView.getMeasuredWidth() + mHandleView.getMeasuredWidth(),
                    mContentView.getMeasuredHeight());
            close();
        }

        super.computeScroll();
    }

}
