/*
 * Extends the support library's nested-scrolling helper to split a host view's touch stream by
 * direction. With interception off, every event goes straight to the host's own dispatch. With it
 * on, the helper watches from the down point until movement passes 10 px on one axis at more than
 * a 1:1 ratio. Vertical gestures then go to the nested-scroll parent through onNestedMotionEvent,
 * after a synthetic down and a cancel sent to the host; horizontal and undecided ones stay with
 * the host. The chosen direction lasts until an up or cancel.
 */
package com.calbedor.commonlib.view;

import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;

import com.calbedor.commonlib.view.refreshableview.AHNestedScrollingChild;

public class AHNestedScrollingChildHelper extends NestedScrollingChildHelper {
    private static final String TAG = "NSChildHelper";
    private static final int INVALID_POINTER = -1;
    private int mActivePointerId = INVALID_POINTER;
    private int mLastMotionY;
    private final int[] offset = new int[2];
    private final int[] consumed = new int[2];

    private AHNestedScrollingChild mAHNestedScrollingChild;
    private float mTouchDownY = 0;
    private float mTouchDownX = 0;
    private final float SLOPE_K = 1;
    private final int SCROLL_UNKNOWN = 0;
    private final int SCROLL_VERTICAL = 1;
    private final int SCROLL_HORIZONTAL = 2;

    /**上下左右滑动的状态*/
    private int scrollOrientation;
    private boolean isDisableNestedScroll;
    private boolean isInterceptTouchEvent;

    public AHNestedScrollingChildHelper(View view, AHNestedScrollingChild nsChild) {
        super(view);
        mAHNestedScrollingChild = nsChild;
    }

    //这个方法主要是用来识别是否是水平滚动，如果是水平滚动就交给当前的view处理，如果是垂直滚动就交给parent view处理
    public void disableNestedScroll(boolean isDisable){
        isDisableNestedScroll = isDisable;
    }
    public void setInterceptTouchEvent(boolean isIntercept){
        isInterceptTouchEvent = isIntercept;
    }

    /**
     * Either flag turns on direction splitting.
     */
    private boolean isIntercept(){
        return isDisableNestedScroll || isInterceptTouchEvent;
    }
    public boolean onDispatchTouchEvent(MotionEvent ev) {

        if (!isIntercept()) {
            return mAHNestedScrollingChild.superDispatchTouchEvent(ev);
        }

        //识别滑动的方向
        int action = ev.getAction();

        if (scrollOrientation != SCROLL_UNKNOWN) {

        } else {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    //记录手指落下的位置
                    mTouchDownX = ev.getX();
                    mTouchDownY = ev.getY();
                    scrollDownEvent = null;
                    break;
                case MotionEvent.ACTION_MOVE:
                    //一旦a/b>斜率，即判断为滑动到了另一个方向上
                    float distanceY = Math.abs(ev.getY() - mTouchDownY);
                    float distanceX = Math.abs(ev.getX() - mTouchDownX);

                    // Down at (100,100) and a move to (115,104) give dx 15 and dy 4, a ratio of
                    // 3.75, so the gesture is horizontal. A move to (104,120) gives dy 20 over dx
                    // 4, so it is vertical. A diagonal at exactly 1:1 matches neither check.
                    if (Math.abs(distanceX) > 10 && distanceX / distanceY > SLOPE_K) {
                        scrollOrientation = SCROLL_HORIZONTAL;
                    }
                    if (Math.abs(distanceY) > 10 && distanceY / distanceX > SLOPE_K) {
                        scrollOrientation = SCROLL_VERTICAL;

                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
            }

            //自定义的down事件，因为自己拦截了event时间，所以需要自己发送一个down事件，应为touchEvent不会继续分发down事件
            //直接的touchEvent和之前分发的down事件的identify一致，不用担心会出现错乱。
            if (scrollOrientation == SCROLL_VERTICAL) {
                // The copy keeps the current move's coordinates, so the nested scroll starts where
                // the gesture was recognized, not where the finger first went down.
                scrollDownEvent = MotionEvent.obtain(ev);
                scrollDownEvent.setAction(MotionEvent.ACTION_DOWN);
            }
        }


        if (isIntercept() && scrollOrientation == SCROLL_VERTICAL) {

            // On the first vertical event the synthetic down starts nested scrolling. The original
            // event is then rewritten as a cancel and given to the host so it drops any pressed or
            // click state; this event itself produces no scroll.
            if (scrollDownEvent != null) {
                onNestedMotionEvent(scrollDownEvent);
                scrollDownEvent.recycle();
                scrollDownEvent = null;

                //取消这个view的click事件
                ev.setAction(MotionEvent.ACTION_CANCEL);
                mAHNestedScrollingChild.superDispatchTouchEvent(ev);
            } else {
                onNestedMotionEvent(ev);
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    scrollOrientation = SCROLL_UNKNOWN;
                }
            }

            // Returning true claims the event even though the host never sees it.
            return true;
        } else {


            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                scrollOrientation = SCROLL_UNKNOWN;
            }
            return mAHNestedScrollingChild.superDispatchTouchEvent(ev);
        }
    }
    private MotionEvent scrollDownEvent;

    public boolean onNestedMotionEvent(MotionEvent ev) {

        // Masking strips the pointer-index bits, so the pointer down and pointer up cases can
        // match.
        final int actionMasked = MotionEventCompat.getActionMasked(ev);

        // Any multi-touch event other than a cancel is ignored, including a second finger's down or up.
        if (ev.getPointerCount() > 1 && actionMasked != MotionEvent.ACTION_CANCEL)
            return false;


        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN: {
                // Raw screen Y keeps the measured distance steady even if the parent moves this
                // view while it scrolls.
                mActivePointerId = ev.getPointerId(0);
                mLastMotionY = (int) ev.getRawY();
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_MOVE: {

                //这样的目的是如果从childView一直滑动到parent view的时候，不用提起手指，从parent view顶部到page顶部的回弹效果可以一起完成
                final int activePointerIndex = ev.findPointerIndex(mActivePointerId);
                // A move that no longer carries the pointer that started the gesture is reported
                // as not handled.
                if (activePointerIndex < 0) {
                    return false;
                }

                final int y = (int) ev.getRawY();
                // dy is positive when the finger moves up: last 500 and now 480 give 20. It is
                // offered to the parent as pre-scroll through the reused consumed and offset
                // arrays, and what the parent consumed is not read here.
                int dy = mLastMotionY - y;
                mLastMotionY = y;

                dispatchNestedPreScroll(0, dy, consumed, offset);

            }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clears the tracked pointer and ends the nested scroll with the parent.
                mActivePointerId = INVALID_POINTER;
                stopNestedScroll();
                break;
        }
        return true;
    }
}
