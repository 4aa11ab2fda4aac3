/*
 * Drives vertical nested scrolling for a view by filtering its touch stream. onDispatchTouchEvent
 * first classifies each gesture as vertical or horizontal. On each move it then decides whether to
 * start or stop a nested scroll chain, and feeds either a synthesized DOWN or the real event to
 * onNestedMotionEvent, which calls the inherited startNestedScroll, dispatchNestedPreScroll and
 * stopNestedScroll. The owning child sets the flags that gate starting through
 * setInterceptTouchEvent and onRequestPullDownScroll, and events the chain does not consume go to
 * the child's superDispatchTouchEvent. Chain state, orientation and the pending DOWN persist
 * across calls and are reset on UP or CANCEL.
 */
package com.calbedor.uikit.nestedtool;

import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;

import com.calbedor.uikit.utils.LogUtil;

public class AHNestedScrollingChildHelper_V3 extends NestedScrollingChildHelper {
    public static boolean isDebug = false;
    private static final String TAG = "NSChildHelper";

    /**
     * Receives every event the chain does not consume, through superDispatchTouchEvent.
     */
    private AHNestedScrollingChild_V3 mAHNestedScrollingChild;

    private boolean isDisableNestedScroll;
    private boolean isInterceptTouchEvent;

    /**
     * A copy of a move event with its action rewritten to DOWN, held until the same dispatch feeds
     * it to onNestedMotionEvent to start the chain; any earlier copy is recycled before it is
     * replaced or dropped.
     */
    private MotionEvent scrollDownEvent;
    /**
     * Set only from the result of startNestedScroll in onNestedMotionEvent; cleared on UP or
     * CANCEL or when a chain is cut.
     */
    private boolean isStartNestedScroll;

    private boolean isChildPullDownScroll;

    /**
     * True when raw Y grew since the previous move, meaning the finger moved down.
     */
    private boolean isPullDownAction;

    private static final int INVALID_POINTER = -1;
    /**
     * Raw Y of the last DOWN or MOVE fed to onNestedMotionEvent, used to compute each step's dy.
     */
    private int mLastMotionY;
    private int mActivePointerId = INVALID_POINTER;
    private final int[] offset = new int[2];
    private final int[] consumed = new int[2];

    private float mTouchDownY = 0;
    private float mTouchDownX = 0;

    private float mLastMoveRawY = 0;

    /**
     * Exposed by onAllowResponseNestedScroll; cleared whenever a chain is cut or a gesture ends.
     */
    private boolean onAllowResponseNestedScroll;

    private final float SLOPE_K = 1.0f;

    private final int SCROLL_UNKNOWN = 0;

    private final int SCROLL_VERTICAL = 1;

    private final int SCROLL_HORIZONTAL = 2;

    /**
     * Locked for the whole gesture once the first move passes 5 px, and reset to unknown on UP or
     * CANCEL.
     */
    private int scrollOrientation = SCROLL_UNKNOWN;

    public AHNestedScrollingChildHelper_V3(View view, AHNestedScrollingChild_V3 ahNestedScrollingChild_v3) {
        super(view);
        mAHNestedScrollingChild = ahNestedScrollingChild_v3;
    }

    public void disableNestedScroll(boolean isDisableNestedScroll) {
        this.isDisableNestedScroll = isDisableNestedScroll;
    }

    /**
     * Switching from intercepting to not intercepting cuts a running chain: the flags are cleared
     * and stopNestedScroll runs before the new value is stored.
     */
    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        if (isInterceptTouchEvent && !interceptTouchEvent) {
            isChildPullDownScroll = false;
            isStartNestedScroll = false;
            onAllowResponseNestedScroll = false;
            if (isDebug) {
                LogUtil.d(TAG, "从拦截变为不拦截，中断联动链");
            }
            stopNestedScroll();
        } else {
            if (isDebug) {
                LogUtil.d(TAG, "setInterceptTouchEvent->" + interceptTouchEvent);
            }
        }
        isInterceptTouchEvent = interceptTouchEvent;
    }

    /**
     * True while the child is not intercepting.
     */
    private boolean isPickUp() {
        return !isInterceptTouchEvent;
    }

    /**
     * Returns the effective request. A start request is granted only when no chain runs (returns
     * true and allows a response); while a chain runs it returns false and leaves state unchanged.
     * A stop request clears the flag, and a request equal to the current state returns it
     * unchanged.
     */
    public boolean onRequestPullDownScroll(boolean pullDown) {
        if (pullDown == isChildPullDownScroll) {
            return pullDown;
        }
        if (!isChildPullDownScroll && pullDown) {
            if (!isStartNestedScroll) {
                if (isDebug) {
                    LogUtil.d(TAG, "onRequestPullDownScroll 子view请求开始联动（尚未联动 条件许可）");
                }
                isChildPullDownScroll = pullDown;
                onAllowResponseNestedScroll = true;
                return pullDown;
            } else {
                if (isDebug) {
                    LogUtil.e(TAG, "onRequestPullDownScroll 子view请求开始联动（正在联动中）");
                }
                return false;
            }
        }
        if (isChildPullDownScroll && !pullDown) {
            if (isDebug) {
                LogUtil.d(TAG, "onRequestPullDownScroll 子view请求结束联动");
            }
            isChildPullDownScroll = false;
            return pullDown;
        } else {
            return isChildPullDownScroll = pullDown;
        }
    }

    /**
     * Returns true while a vertical chain runs, consuming the event without passing it on;
     * otherwise returns the child's superDispatchTouchEvent result. Orientation is detected only
     * while it is still unknown.
     */
    public boolean onDispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (scrollOrientation == SCROLL_UNKNOWN) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mTouchDownX = event.getX();
                    mTouchDownY = event.getY();
                    mLastMoveRawY = event.getRawY();

                    if (scrollDownEvent != null) {
                        scrollDownEvent.recycle();
                    }
                    scrollDownEvent = null;
                    isPullDownAction = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float y = event.getY() - mTouchDownY;
                    float x = event.getX() - mTouchDownX;
                    // Example: from a DOWN at (0,0), a move to (3,8) gives k=8/3≈2.67>1, so
                    // vertical; a move to (8,3) gives k=0.375, so horizontal. When x is 0 the
                    // ratio is infinite, which also counts as vertical.
                    if (Math.abs(y) > 5 || Math.abs(x) > 5) {
                        float k = Math.abs(y / x);
                        if (k > 1f) {
                            scrollOrientation = SCROLL_VERTICAL;
                        } else {
                            scrollOrientation = SCROLL_HORIZONTAL;
                        }
                    }
                    break;
            }
            // On the move that first classifies the gesture as vertical, a DOWN copy is prepared
            // so the chain can start from this point.
            if (scrollOrientation == SCROLL_VERTICAL) {
                scrollDownEvent = MotionEvent.obtain(event);
                scrollDownEvent.setAction(MotionEvent.ACTION_DOWN);
            }
        }

        // Compared with the previous move's raw Y, or the DOWN's, so the direction is judged per
        // step; a zero step counts as upward.
        if (action == MotionEvent.ACTION_MOVE) {
            float rawY = event.getRawY();
            isPullDownAction = rawY - mLastMoveRawY > 0;
            mLastMoveRawY = rawY;
        }

        if (scrollOrientation == SCROLL_VERTICAL && !isDisableNestedScroll) {
            if (!isPullDownAction) {
                // While not intercepting, an upward move ends a running chain.
                if (isPickUp()) {
                    if (isStartNestedScroll) {
                        isStartNestedScroll = false;
                        isChildPullDownScroll = false;
                        onAllowResponseNestedScroll = false;
                        if (isDebug) {
                            LogUtil.d(TAG, "吸顶++向上滑动，中断联动链");
                        }
                        stopNestedScroll();
                    }
                } else if (!isStartNestedScroll) {
                    onAllowResponseNestedScroll = true;
                    if (scrollDownEvent != null) {
                        scrollDownEvent.recycle();
                    }
                    scrollDownEvent = MotionEvent.obtain(event);
                    scrollDownEvent.setAction(MotionEvent.ACTION_DOWN);
                    if (isDebug) {
                        LogUtil.d(TAG, "上滑、没有吸顶、尝试启动联动链");
                    }
                }
            } else {
                // On a downward move, a running chain stops unless the child has requested
                // pull-down; with that request, a DOWN is prepared when no chain runs yet.
                if (!isChildPullDownScroll) {
                    if (isStartNestedScroll) {
                        isStartNestedScroll = false;
                        isChildPullDownScroll = false;
                        onAllowResponseNestedScroll = false;
                        if (isDebug) {
                            LogUtil.d(TAG, "向下滑动，child没有请求联动，中断联动链");
                        }
                        stopNestedScroll();
                    }
                } else {
                    if (!isStartNestedScroll) {
                        if (scrollDownEvent != null) {
                            scrollDownEvent.recycle();
                        }
                        scrollDownEvent = MotionEvent.obtain(event);
                        scrollDownEvent.setAction(MotionEvent.ACTION_DOWN);
                        onAllowResponseNestedScroll = true;
                        if (isDebug) {
                            LogUtil.d(TAG, "构造ACTION_DOWN触发联动start链");
                        }
                    }
                }
            }

            // Except on up or cancel, the synthetic DOWN replaces the current event for this one
            // call and is then cleared, so it is fed at most once.
            if (scrollDownEvent != null && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
                onNestedMotionEvent(scrollDownEvent);
                scrollDownEvent.recycle();
                scrollDownEvent = null;
                if (isDebug) {
                    LogUtil.d(TAG, "联动start开始 isStartNestedScroll=" + isStartNestedScroll);
                }
            } else {
                // Kept because onNestedMotionEvent clears the chain flag on UP or CANCEL.
                boolean oldStartState = isStartNestedScroll;
                onNestedMotionEvent(event);
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    scrollOrientation = SCROLL_UNKNOWN;
                    if (oldStartState) {
                        // The moves consumed by the chain never reached the child, so it receives
                        // CANCEL instead of the release.
                        event.setAction(MotionEvent.ACTION_CANCEL);
                    }
                    boolean handled = mAHNestedScrollingChild.superDispatchTouchEvent(event);
                    isChildPullDownScroll = false;
                    onAllowResponseNestedScroll = false;
                    return handled;
                }
            }
        }

        // Also runs for horizontal or disabled gestures, resetting state for the next gesture.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scrollOrientation = SCROLL_UNKNOWN;
            isChildPullDownScroll = false;
            onAllowResponseNestedScroll = false;
        }

        if (scrollOrientation == SCROLL_VERTICAL && isStartNestedScroll && !isDisableNestedScroll) {
            //正在联动
            if (isDebug) {
                LogUtil.w(TAG, "--联动>>>消化事件流");
            }
            return true;
        } else {
            //不在联动
            if (isDebug) {
                LogUtil.e(TAG, "----透传@@@@@@消化事件流 scrollOrientation=" + scrollOrientation);
            }
            return mAHNestedScrollingChild.superDispatchTouchEvent(event);
        }
    }

    /**
     * Handles single-pointer events only; multi-touch events return false with no state change.
     * Returns true for a DOWN that started a chain, a move whose pre-scroll the parent consumed,
     * and UP or CANCEL.
     */
    public boolean onNestedMotionEvent(MotionEvent ev) {
        boolean isTouchEvent = false;
        final int action = MotionEventCompat.getActionMasked(ev);

        if (ev.getPointerCount() > 1) {
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mLastMotionY = (int) ev.getRawY();
                // A refused start returns false, and isStartNestedScroll stays false.
                isStartNestedScroll = startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                if (!isStartNestedScroll) {
                    return false;
                }
                isTouchEvent = true;
                break;
            case MotionEvent.ACTION_MOVE:
                int activePointerIndex = ev.findPointerIndex(mActivePointerId);
                if (activePointerIndex < 0) {
                    return false;
                }
                final int y = (int) ev.getRawY();
                // dy is positive when the finger moves up: a last raw Y of 500 and a current 480
                // give dy=20, which is offered to the parent first.
                int dy = mLastMotionY - y;
                mLastMotionY = y;
                // consumed and offset are reused across calls and are filled by the dispatch.
                if (dispatchNestedPreScroll(0, dy, consumed, offset)) {
                    isTouchEvent = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouchEvent = true;
                mActivePointerId = INVALID_POINTER;
                stopNestedScroll();
                isStartNestedScroll = false;
                break;
            default:
                break;
        }

        return isTouchEvent;
    }

    public boolean onAllowResponseNestedScroll() {
        return onAllowResponseNestedScroll;
    }
}
