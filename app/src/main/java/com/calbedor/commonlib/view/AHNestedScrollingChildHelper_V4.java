/*
 * Turns a view's touch stream into nested-scroll calls toward its parent, and decides per gesture
 * whether the parent or the view itself receives the events. The view's dispatchTouchEvent hands
 * each event to onDispatchTouchEvent. That method first locks the gesture to vertical or
 * horizontal, then tracks finger direction. Depending on the child's pull-down request and the
 * intercept flag, it either queues a synthetic ACTION_DOWN to start the chain or stops a running
 * one. onNestedMotionEvent maps down, move and up onto startNestedScroll, dispatchNestedPreScroll
 * and stopNestedScroll. While a vertical chain runs, events are consumed here; otherwise they go
 * to the view through superDispatchTouchEvent.
 */
package com.calbedor.commonlib.view;

import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;

import com.calbedor.commonlib.view.refreshableview.AHNestedScrollingChild_V3;
import com.calbedor.commontools.android.LogUtils;

/**
 * 递给子View的{@link NestedScrollingChild} 帮助类
 *
 */
public class AHNestedScrollingChildHelper_V4 extends NestedScrollingChildHelper {


    private static final String TAG = "NSChildHelper";//NestedScrollingChildHelper

    /**
     * Public and mutable; while true, each branch below writes a log line through LogUtils.
     */
    public static boolean isDebug = true;


    private static final int INVALID_POINTER = -1;

    /**
     * Read through onAllowResponseNestedScroll(). It is set when a synthetic down is queued or a
     * child's pull-down request is accepted, and cleared on up, cancel or any break of the chain.
     */
    private boolean onAllowResponseNestedScroll;//是否允许子view响应联动

    private boolean isChildPullDownScroll;//子View true请求开始联动
    /**
     * isPickUp() is its negation; going from true to false in setInterceptTouchEvent tears down a
     * running chain.
     */
    private boolean isInterceptTouchEvent;//自身拦截 true的时候  子view不能请求联动   处理自己的
    /**
     * Set on the nested ACTION_DOWN. INVALID_POINTER after up or cancel makes findPointerIndex
     * fail, so later moves are not forwarded.
     */
    private int mActivePointerId = INVALID_POINTER;


    /**
     * Owned here: every replacement goes through recycleScrollDownEvent first, so the previous
     * obtained copy is recycled before being dropped.
     */
    private MotionEvent scrollDownEvent;//解决联动 没有ACTION_DOWN 问题

    /**
     * True when the last move raised the raw Y; a zero change counts as upward.
     */
    private boolean isPullDownAction;

    /**
     * Holds the result of startNestedScroll on the last nested down; true means a parent accepted
     * the vertical chain.
     */
    private boolean isStartNestedScroll;


    private boolean isDisableNestedScroll;



    private float mTouchDownY = 0;
    private float mTouchDownX = 0;
    /**
     * Raw screen Y of the previous event, used only for up/down direction; mTouchDownX/Y are
     * view-local and serve only the orientation test.
     */
    private float mLastMoveRawY = 0;


    //斜率阈值，超过则判定为竖直滑动
    private final float SLOPE_K = 1;

    private final int SCROLL_UNKNOWN = 0;
    private final int SCROLL_VERTICAL = 1;
    private final int SCROLL_HORIZONTAL = 2;


    /**
     * Locked once per gesture and reset to SCROLL_UNKNOWN only on up or cancel.
     */
    private int scrollOrientation = SCROLL_UNKNOWN;

    /**
     * Raw screen Y, so the deltas stay steady even if the parent moves this view while the chain
     * runs.
     */
    private int mLastMotionY;
    /**
     * Scratch arrays reused for every dispatchNestedPreScroll; their contents are not read back
     * here.
     */
    private final int[] offset = new int[2];
    private final int[] consumed = new int[2];


    private AHNestedScrollingChild_V3 mAHNestedScrollingChild;


    public AHNestedScrollingChildHelper_V4(View view, AHNestedScrollingChild_V3 ahNestedScrollingChild) {
        super(view);
        mAHNestedScrollingChild = ahNestedScrollingChild;
    }

    /**
     * 禁用或启用联动
     *
     * @param isDisableNestedScroll
     */
    public void disableNestedScroll(boolean isDisableNestedScroll) {
        this.isDisableNestedScroll = isDisableNestedScroll;
    }


    /**
     * Only the true-to-false transition has a side effect: it clears the child request, the
     * started flag and the response flag, and stops any nested scroll, so a chain begun while
     * intercepting does not outlive it.
     */
    public void setInterceptTouchEvent(boolean intercept) {
        if (isInterceptTouchEvent && !intercept) {

            isChildPullDownScroll = false;
            isStartNestedScroll = false;
            onAllowResponseNestedScroll = false;
            if (isDebug)
                LogUtils.d(TAG, "从拦截变为不拦截，中断联动链");
            stopNestedScroll();
        } else {
            if (isDebug)
                LogUtils.d(TAG, "setInterceptTouchEvent->" + intercept);
        }
        isInterceptTouchEvent = intercept;
    }

    private boolean isPickUp() {
        return !isInterceptTouchEvent;
    }

    private void recycleScrollDownEvent() {
        if (scrollDownEvent != null) {
            scrollDownEvent.recycle();
            scrollDownEvent = null;
        }
    }


    /**
     * Lets the child ask to start or end a pull-down chain and returns whether pull-down is now
     * granted. A repeated request returns its own value unchanged. A start is granted only when no
     * chain runs: pulldown=true while isStartNestedScroll is true returns false and leaves the
     * request unset. The nested start itself happens later, when the next downward move in
     * onDispatchTouchEvent queues a synthetic down.
     */
    public boolean onRequestPullDownScroll(boolean pulldown) {

        if (pulldown == isChildPullDownScroll) {
            return pulldown;/** 避免无意义的后续代码*/
        }
        /** 状态变为向下滚动*/
        if (!isChildPullDownScroll && pulldown) {
            // 只有尚未联动时才允许子view开始联动
            if (!isStartNestedScroll) {

                if (isDebug)
                    LogUtils.d(TAG, "onRequestPullDownScroll 子view请求开始联动（尚未联动 条件许可）");
                isChildPullDownScroll = true;
                onAllowResponseNestedScroll = true;
                return true;
            } else {
                if (isDebug)
                    LogUtils.e(TAG, "onRequestPullDownScroll 子view请求开始联动（正在联动中）");
                return false;
            }

        }
        /** 从向下滑动变为不再向下滑动*/
        else if (isChildPullDownScroll && !pulldown) {
            if (isDebug)
                LogUtils.d(TAG, "onRequestPullDownScroll 子view请求结束联动");
            // Ending only clears the request; a running chain is stopped by the next downward move
            // in onDispatchTouchEvent.
            isChildPullDownScroll = false;
            return false;
        } else {
            isChildPullDownScroll = pulldown;
            return isChildPullDownScroll;
        }
    }


    /**
     * 由外部的dispatchTouchEvent调用
     *
     * @param ev
     */
    public boolean onDispatchTouchEvent(MotionEvent ev) {

        // Full action including pointer-index bits, compared with plain constants, so
        // secondary-pointer actions fall into the default cases.
        int action = ev.getAction();
        if (scrollOrientation == SCROLL_UNKNOWN) {
            boolean slideVertical = false;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mTouchDownX = ev.getX();
                    mTouchDownY = ev.getY();
                    mLastMoveRawY = ev.getRawY();


                    // A new gesture drops any synthetic down left over from the previous one.
                    recycleScrollDownEvent();
                    isPullDownAction = false;

                    break;
                case MotionEvent.ACTION_MOVE:
                    float move_y = ev.getY();

                    float k;//斜率
                    float deltaY = move_y - mTouchDownY;
                    float deltaX = ev.getX() - mTouchDownX;

                    // Nothing is decided until one axis moves more than 5 px. Examples: deltaY 8,
                    // deltaX 0 gives k = Infinity, so vertical; deltaY 4, deltaX 6 gives k ≈ 0.67,
                    // so horizontal; |k| exactly 1 is horizontal.
                    if (Math.abs(deltaY) > 5 || Math.abs(deltaX) > 5) {

                        k = deltaY / deltaX;

                        if ((Math.abs(k) > SLOPE_K)) {
                            slideVertical = true;
                        }
                        if (slideVertical) {
                            scrollOrientation = SCROLL_VERTICAL;
                        } else {
                            scrollOrientation = SCROLL_HORIZONTAL;
                        }

                    }
                    break;
                default:

                    break;
            }
            // On the move that locks vertical, a copy of that move is queued as ACTION_DOWN, so
            // the chain starts at the current finger position.
            if (scrollOrientation == SCROLL_VERTICAL) {
                recycleScrollDownEvent();
                scrollDownEvent = MotionEvent.obtain(ev);
                scrollDownEvent.setAction(MotionEvent.ACTION_DOWN);
            }
        }

        //记录本次移动方向
        if (action == MotionEvent.ACTION_MOVE) {
            float moveRawY = ev.getRawY();
            float yDelte = moveRawY - mLastMoveRawY;
            isPullDownAction = yDelte > 0;
            mLastMoveRawY = moveRawY;
        }

        if (scrollOrientation == SCROLL_VERTICAL) {

            if (!isDisableNestedScroll) {

                // Upward move: when not intercepting, a running chain is cut so the view scrolls
                // itself; when intercepting and no chain runs, a fresh chain is queued from this
                // event.
                if (!isPullDownAction) {//上滑
                    if (isPickUp()) {
                        if (isStartNestedScroll) {//之前正在联动，立即中断
                            isStartNestedScroll = false;
                            isChildPullDownScroll = false;
                            onAllowResponseNestedScroll = false;
                            if (isDebug)
                                LogUtils.d(TAG, "吸顶++向上滑动，中断联动链");

                            stopNestedScroll();
                        }
                    } else {
                        if (!isStartNestedScroll)
                            //上滑开始联动
                        {

                            onAllowResponseNestedScroll = true;
                            recycleScrollDownEvent();
                            scrollDownEvent = MotionEvent.obtain(ev);
                            scrollDownEvent.setAction(MotionEvent.ACTION_DOWN);
                            if (isDebug)
                                LogUtils.d(TAG, "上滑、没有吸顶、尝试启动联动链");
                        }
                    }


                } else {//向下滑动


                    // Downward move: the chain runs only while the child has requested pull-down;
                    // without the request, a running chain is stopped.
                    if (!isChildPullDownScroll) {
                        if (isStartNestedScroll) {//正在联动
                            isStartNestedScroll = false;
                            isChildPullDownScroll = false;
                            onAllowResponseNestedScroll = false;
                            if (isDebug)
                                LogUtils.d(TAG, "向下滑动，child没有请求联动，中断联动链");
                            stopNestedScroll();


                        }

                    } else {//向下滑动  尚未启动联动  生成一次 ACTION_DOWN
                        if (!isStartNestedScroll) {

                            recycleScrollDownEvent();
                            scrollDownEvent = MotionEvent.obtain(ev);
                            scrollDownEvent.setAction(MotionEvent.ACTION_DOWN);
                            onAllowResponseNestedScroll = true;

                            if (isDebug)
                                LogUtils.d(TAG, "构造ACTION_DOWN触发联动start链");
                        }
                    }
                }


                // Except on up or cancel, a queued synthetic down is fed instead of this event. The
                // real event does not reach the nested handler on this pass.
                if (null != scrollDownEvent && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {

                    onNestedMotionEvent(scrollDownEvent);
                    recycleScrollDownEvent();
                    if (isDebug)
                        LogUtils.d(TAG, "联动start开始 isStartNestedScroll=" + isStartNestedScroll);

                } else {
                    // Captured before onNestedMotionEvent, which clears isStartNestedScroll on up
                    // or cancel.
                    boolean lastStartScroll = isStartNestedScroll;
                    onNestedMotionEvent(ev);
                    // The end of a vertical gesture always reaches the view, even if the chain
                    // consumed the rest of the stream. If a chain was running, the event arrives
                    // as ACTION_CANCEL instead of ACTION_UP.
                    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        scrollOrientation = SCROLL_UNKNOWN;

                        if (lastStartScroll) {
                            //之前正在联动
                            ev.setAction(MotionEvent.ACTION_CANCEL);
                        }
                        recycleScrollDownEvent();
                        boolean handled = mAHNestedScrollingChild.superDispatchTouchEvent(ev);
                        isChildPullDownScroll = false;
                        onAllowResponseNestedScroll = false;
                        return handled;



                    }

                }


            }
        }

        // Horizontal, undecided or disabled gestures reach here and reset the per-gesture state at
        // their end.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scrollOrientation = SCROLL_UNKNOWN;
            isChildPullDownScroll = false;
            onAllowResponseNestedScroll = false;

        }

        // While a vertical chain runs, the view's own dispatch is skipped and the event is
        // reported handled; everything else passes through unchanged.
        if (scrollOrientation == SCROLL_VERTICAL && isStartNestedScroll && !isDisableNestedScroll) {
            if (isDebug) LogUtils.w(TAG, "--联动>>>消化事件流");
            return true;
        } else {
            if (isDebug)
                LogUtils.e(TAG, "----透传@@@@@@消化事件流 scrollOrientation=" + scrollOrientation);

            return mAHNestedScrollingChild.superDispatchTouchEvent(ev);
        }
    }

    /**
     * 把触摸事件转换为嵌套滚动调用
     */
    public boolean onNestedMotionEvent(MotionEvent event) {

        // Multi-touch returns false before any state change, so a second finger neither starts,
        // moves nor stops the chain.
        final int action = MotionEventCompat.getActionMasked(event);
        //多点触摸不参与联动
        if (event.getPointerCount() > 1) {
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mActivePointerId = event.getPointerId(0);
                mLastMotionY = (int) event.getRawY();
                // False when no parent accepts the vertical axis; onDispatchTouchEvent then keeps
                // passing events to the view.
                isStartNestedScroll = startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                if (isStartNestedScroll) {
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final int activePointerId = mActivePointerId;
                if (event.findPointerIndex(activePointerId) < 0) {

                    return false;

                }
                final int y = (int) event.getRawY();
                // dy is positive when the finger moves up: last 500, now 480 gives dy 20, offered
                // to the parent first. The synthetic down carries the raw Y of the move that made
                // it, so the first real move yields only its own step.
                int dy = mLastMotionY - y;
                mLastMotionY = y;

                // True only when a parent consumed some of dy.
                if (dispatchNestedPreScroll(0, dy, consumed, offset)) {
                    return true;
                }

                break;
            }
            //抬起或取消时结束联动
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:


                // Resetting the pointer makes later moves fail the findPointerIndex check until a
                // new down.
                mActivePointerId = INVALID_POINTER;
                stopNestedScroll();

                isStartNestedScroll = false;
                return true;
        }

        return false;
    }


    public boolean onAllowResponseNestedScroll() {
        return onAllowResponseNestedScroll;
    }

}
