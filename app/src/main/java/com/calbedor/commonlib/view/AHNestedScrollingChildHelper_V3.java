/*
 * Drives nested scrolling for a view from its raw touch stream and starts or stops it in the
 * middle of a gesture. Each gesture is first locked to vertical or horizontal. Every MOVE is then
 * classed as downward or not, and that class is combined with three inputs: the intercept flag,
 * the child's pull-down request from onRequestPullDownScroll, and whether startNestedScroll
 * succeeded. To start nested scrolling mid-gesture, the current event is copied as a DOWN and fed
 * to onNestedMotionEvent; to end it, stopNestedScroll is called and the flags are cleared. Events
 * are swallowed only while a vertical nested scroll is running and not disabled; all others go to
 * the child's superDispatchTouchEvent.
 */
package com.calbedor.commonlib.view;

import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;

import com.calbedor.commonlib.view.refreshableview.AHNestedScrollingChild_V3;
import com.calbedor.commontools.android.LogUtils;

public class AHNestedScrollingChildHelper_V3 extends NestedScrollingChildHelper {

    private static final String TAG = "NSChildHelper";
    private static final int INVALID_POINTER = -1;
    private int mActivePointerId = INVALID_POINTER;
    private AHNestedScrollingChild_V3 mAHNestedScrollingChild;
    private final int[] offset = new int[2];
    private final int[] consumed = new int[2];
    private int mLastMotionY;

    // 是否是下滑动作
    private boolean isPullDownAction;
    // 是否允许响应联动
    private boolean onAllowResponseNestedScroll;
    /**
     * Raw Y of the previous MOVE, or of the DOWN. It is used only to find the direction of each
     * MOVE.
     */
    private float mLastMoveRawY = 0;

    // 是否拦截事件
    private boolean isInterceptTouchEvent;
    // 是否开始联动
    private boolean isStartNestedScroll;
    // 子控件是否请求下拉联动
    private boolean isChildPullDownScroll;

    private float mTouchDownY = 0;
    private float mTouchDownX = 0;
    private final float SLOPE_K = 1.0f;
    private int scrollOrientation;
    private final int SCROLL_UNKNOWN = 0;
    private final int SCROLL_VERTICAL = 1;
    private final int SCROLL_HORIZONTAL = 2;
    private MotionEvent scrollDownEvent;

    /**
     * Static, so this one switch gates logging for every helper instance.
     */
    public static boolean isDebug = false;

    public void disableNestedScroll(boolean isDisableNestedScroll) {
        this.isDisableNestedScroll = isDisableNestedScroll;
    }

    private boolean isDisableNestedScroll;

    /**
     * Turning interception off while it was on stops any running nested scroll and clears the
     * pull-down request and the allow flag. A later MOVE must therefore queue a fresh DOWN before
     * nested scrolling resumes. Any other change only records the value.
     */
    public void setInterceptTouchEvent(boolean isInterceptTouchEvent) {
        // 特殊处理，从拦截变为不拦截，中断联动链
        if (this.isInterceptTouchEvent && !isInterceptTouchEvent) {
            isChildPullDownScroll = false;
            isStartNestedScroll = false;
            onAllowResponseNestedScroll = false;
            if (isDebug) {
                LogUtils.d(TAG, "从拦截变为不拦截，中断联动链");
            }
            stopNestedScroll();
        } else {
            if (isDebug) {
                LogUtils.d(TAG, "setInterceptTouchEvent->" + isInterceptTouchEvent);
            }
        }
        this.isInterceptTouchEvent = isInterceptTouchEvent;
    }

    /**
     * Pick-up means not intercepting. In that mode an upward move ends a running nested scroll
     * instead of starting one.
     */
    private boolean isPickUp() {
        return !isInterceptTouchEvent;
    }

    public AHNestedScrollingChildHelper_V3(View view, AHNestedScrollingChild_V3 mAHNestedScrollingChild) {
        super(view);
        this.mAHNestedScrollingChild = mAHNestedScrollingChild;
    }

    public boolean onDispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        // 锁定滑动方向
        if (scrollOrientation == SCROLL_UNKNOWN) {
            if (action == MotionEvent.ACTION_DOWN) {
                mTouchDownX = ev.getX();
                mTouchDownY = ev.getY();
                mLastMoveRawY = ev.getRawY();
                // A DOWN copy left over from an unfinished gesture is released before the
                // reference is dropped.
                if (scrollDownEvent != null) {
                    scrollDownEvent.recycle();
                }
                scrollDownEvent = null;
                isPullDownAction = false;
            } else if (action == MotionEvent.ACTION_MOVE) {
                float diffY = ev.getY() - mTouchDownY;
                float diffX = ev.getX() - mTouchDownX;

                // Ties go horizontal. With diffY 8 and diffX 6, the ratio 1.33 gives vertical;
                // with 6 and 6, the ratio 1.0 gives horizontal. When diffX is 0 and diffY passes
                // the threshold, the ratio is infinite, so the gesture is vertical.
                if (Math.abs(diffY) > 5 || Math.abs(diffX) > 5) {
                    if (Math.abs(diffY / diffX) > 1.0f) {
                        scrollOrientation = SCROLL_VERTICAL;
                    } else {
                        scrollOrientation = SCROLL_HORIZONTAL;// 水平
                    }
                }
            }

            // Queued here and consumed further down in this same call, which starts the nested
            // scroll at the point of locking.
            if (scrollOrientation == SCROLL_VERTICAL) {
                // 锁定垂直方向后补发DOWN事件，否则不会触发联动
                scrollDownEvent = MotionEvent.obtain(ev);
                scrollDownEvent.setAction(MotionEvent.ACTION_DOWN);
            }
        }

        if (action == MotionEvent.ACTION_MOVE) {
            float currentMoveRawY = ev.getRawY();
            // Raw Y grows as the finger moves down; an unchanged Y counts as not downward. This
            // runs on every MOVE, whatever the orientation, so the branches below see the current
            // direction.
            isPullDownAction = currentMoveRawY - mLastMoveRawY > 0 ? true : false;
            mLastMoveRawY = currentMoveRawY;
        }


        if (scrollOrientation == SCROLL_VERTICAL) {// 垂直方向
            if (!isDisableNestedScroll) {// 是否响应联动
                // For a move that is not downward: when not intercepting, a running nested scroll
                // is ended; when intercepting, a scroll that is not running gets a DOWN queued to
                // start it.
                if (!isPullDownAction) {// 非下滑动作
                    if (isPickUp()) {// pickUp（前半联动链过程）
                        if (isStartNestedScroll) {// 联动开始状态
                            isStartNestedScroll = false;
                            isChildPullDownScroll = false;
                            onAllowResponseNestedScroll = false;
                            if (isDebug) {
                                LogUtils.d(TAG, "吸顶++向上滑动，中断联动链");
                            }
                            stopNestedScroll();// 结束联动链
                        }

                    } else {// 接手（中段联动链过程）
                        if (!isStartNestedScroll) {// 联动未开启
                            onAllowResponseNestedScroll = true;
                            // 重发一次DOWN，启动联动
                            if (scrollDownEvent != null) {
                                scrollDownEvent.recycle();
                            }
                            // The DOWN is built from the current MOVE, so the next MOVE's dy is
                            // measured from here.
                            scrollDownEvent = MotionEvent.obtain(ev);
                            scrollDownEvent.setAction(MotionEvent.ACTION_DOWN);
                            if (isDebug) {
                                LogUtils.d(TAG, "上滑、没有吸顶、尝试启动联动链");
                            }
                        }
                    }

                } else {// 下滑动作
                    // For a downward move, nested scrolling is started only after the child has
                    // asked for pull-down. Without that request, a downward move ends any running
                    // scroll and the event passes through to the child.
                    if (isChildPullDownScroll) {// 请求联动状态
                        if (!isStartNestedScroll) {// 联动未开启
                            // 重发一次DOWN，启动联动
                            if (scrollDownEvent != null) {
                                scrollDownEvent.recycle();
                            }
                            scrollDownEvent = MotionEvent.obtain(ev);
                            scrollDownEvent.setAction(MotionEvent.ACTION_DOWN);
                            onAllowResponseNestedScroll = true;
                            if (isDebug) {
                                LogUtils.d(TAG, "构造ACTION_DOWN触发联动start链");
                            }
                        }
                    } else {// 未请求联动状态（下滑为透传）
                        if (isStartNestedScroll) {// 联动开始状态
                            isStartNestedScroll = false;
                            isChildPullDownScroll = false;
                            onAllowResponseNestedScroll = false;
                            if (isDebug) {
                                LogUtils.d(TAG, "向下滑动，child没有请求联动，中断联动链");
                            }
                            stopNestedScroll();// 结束联动链
                        }

                    }
                }

                // 联动
                MotionEvent scrollMoveEvent;
                // Except on up or cancel, a pending synthetic DOWN is fed instead of the current
                // event, so this MOVE's distance is not pre-scrolled.
                if (scrollDownEvent != null && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {// 重发ACTION_DOWN启动联动
                    // The queued DOWN replaces this MOVE, and the copy is released right after use
                    // so it is fed only once.
                    scrollMoveEvent = scrollDownEvent;
                    onNestedMotionEvent(scrollMoveEvent);
                    scrollDownEvent.recycle();
                    scrollDownEvent = null;
                    if (isDebug) {
                        LogUtils.d(TAG, "联动start开始 isStartNestedScroll=" + isStartNestedScroll);
                    }
                } else {// 正常联动
                    // Captured before onNestedMotionEvent, because UP or CANCEL there clears
                    // isStartNestedScroll.
                    boolean isLastStartNestedScroll = isStartNestedScroll;
                    scrollMoveEvent = ev;
                    onNestedMotionEvent(scrollMoveEvent);
                    if (action == MotionEvent.ACTION_UP
                            || action == MotionEvent.ACTION_CANCEL) {
                        scrollOrientation = SCROLL_UNKNOWN;// 重置状态
                        if (isLastStartNestedScroll) {
                            // When nested scrolling was running, the child receives CANCEL instead
                            // of UP to close its own gesture.
                            ev.setAction(MotionEvent.ACTION_CANCEL);// 联动中则改为CANCEL
                        }
                        // Returns the child's result directly, so the general reset and the
                        // swallow check below are skipped for this event.
                        boolean handled = mAHNestedScrollingChild.superDispatchTouchEvent(ev);
                        isChildPullDownScroll = false;
                        onAllowResponseNestedScroll = false;
                        return handled;
                    }
                }
            }
        }

        // Reached on paths without vertical nested scrolling, so that the next gesture starts from
        // a clean state.
        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {
            scrollOrientation = SCROLL_UNKNOWN;// 重置状态
            isChildPullDownScroll = false;
            onAllowResponseNestedScroll = false;
        }

        // Swallowed only while nested scrolling actually started; a refused startNestedScroll lets
        // events reach the child.
        if (scrollOrientation == SCROLL_VERTICAL
                && isStartNestedScroll
                && !isDisableNestedScroll) {
            if (isDebug) {
                LogUtils.w(TAG, "--联动>>>消化事件流");
            }
            return true;
        } else {
            if (isDebug) {
                LogUtils.e(TAG, "----透传@@@@@@消化事件流 scrollOrientation=" + scrollOrientation);
            }
            return mAHNestedScrollingChild.superDispatchTouchEvent(ev);
        }
    }

    /**
     * Unlike the dispatch path, this maps single events only: DOWN starts a vertical nested scroll
     * and records its result, MOVE pre-scrolls by the raw-Y change, and UP and CANCEL stop it.
     */
    public boolean onNestedMotionEvent(MotionEvent event) {
        int actionMasked = MotionEventCompat.getActionMasked(event);
        // Any event with more than one pointer is ignored, including a cancel, so a second finger
        // never moves the nested scroll.
        if (event.getPointerCount() > 1) {
            return false;
        }
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = event.getPointerId(0);
                mLastMotionY = (int) event.getRawY();
                // Stored so the dispatch path knows whether to swallow events and whether later
                // moves must restart the chain.
                isStartNestedScroll = startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                if (isStartNestedScroll) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                final int activePointerIndex = event
                        .findPointerIndex(mActivePointerId);
                if (activePointerIndex < 0) {
                    return false;
                }
                final int y = (int) event.getRawY();
                // A last Y of 300 and a new Y of 320 give dy = -20, which is a downward pull.
                int dy = mLastMotionY - y;
                mLastMotionY = y;
                if (dispatchNestedPreScroll(0, dy, consumed, offset)) {
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mActivePointerId = INVALID_POINTER;
                stopNestedScroll();
                // Cleared after stopping, so the next gesture or direction change has to start
                // nested scrolling again.
                isStartNestedScroll = false;
                return true;
        }
        return false;
    }

    /**
     * True once a DOWN has been queued to start nested scrolling or the child's pull-down request
     * was accepted. It is cleared at UP or CANCEL and whenever the chain is broken.
     */
    public boolean onAllowResponseNestedScroll() {
        return onAllowResponseNestedScroll;
    }

    /**
     * Returns whether the child's pull-down request stands after the call. A call with the value
     * already held returns it unchanged.
     */
    public boolean onRequestPullDownScroll(boolean pullDownScroll) {
        // 没有变化
        if (pullDownScroll == isChildPullDownScroll) {
            return pullDownScroll;
        }

        // 由不可下拉到可下拉
        if (!isChildPullDownScroll && pullDownScroll) {
            // 子控件通知载体响应卡片拉动时的状态判断
            if (!isStartNestedScroll) {
                if (isDebug) {
                    LogUtils.d(TAG, "onRequestPullDownScroll 子view请求开始联动（尚未联动 条件许可）");
                }
                // Accepted only when no nested scroll is running. A later downward MOVE then
                // queues the DOWN that starts one.
                isChildPullDownScroll = true;
                onAllowResponseNestedScroll = true;
                return true;
            } else {
                if (isDebug) {
                    LogUtils.e(TAG, "onRequestPullDownScroll 子view请求开始联动（正在联动中）");
                }
                // Refused while a nested scroll is running. The flag stays false, so the same
                // request can be tried again later.
                return false;
            }
        }

        // 由可下拉到不可下拉
        if (isChildPullDownScroll && !pullDownScroll) {
            // 子控件通知载体结束联动的状态判断
            if (isDebug) {
                LogUtils.d(TAG, "onRequestPullDownScroll 子view请求结束联动");
            }
            // Only the request is withdrawn here. A running nested scroll ends on the next
            // downward MOVE, which now finds no request.
            isChildPullDownScroll = false;
            return false;
        }

        isChildPullDownScroll = pullDownScroll;

        return isChildPullDownScroll;
    }
}
