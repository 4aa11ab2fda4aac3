/*
 * Routes each vertical drag either to the parent's pull-to-refresh handling or to nested-scroll
 * hooks that subclasses fill in. dispatchTouchEvent stores the touch-down point and picks the
 * gesture's action on the first move where the finger has gone more than 10 px vertically and
 * further vertically than horizontally. It then feeds pull moves to performPullAction and nested
 * moves to customNestedScroll. On release it calls onPullRefreshActionUp for a pull, or computes a
 * fling velocity for customNestedPreFling. The intercept flag and any child's disallow request
 * decide whether the claimed gesture is used and consumed here or dispatched normally. The
 * list-related overrides do nothing or return null or zero.
 */
package com.calbedor.commonlib.view.refreshableview;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.calbedor.commonlib.tools.LibLogUtil;
import com.calbedor.commonlib.view.refreshableview.advert.AdvertRefreshableView;
import com.calbedor.uikit.refresh.base.AHUIRefreshHeaderView;

/**
 * RefreshableView 的子类，改造为带有下拉刷新，以及允许子View自定义实现嵌套滑动的View
 * <p/>没有实现对子View真正的嵌套滑动方法，子View可实现自己需要的嵌套滑动效果
 * <p/>如列表带有超出边界效果，定制广告满屏效果等
 */
public class PullRefreshView extends AdvertRefreshableView {

    /**
     * When true, every recognised vertical drag becomes a nested scroll, and setHeaderPullRefresh
     * always stores false.
     */
    protected boolean isDisableTopPullRefresh;

    private boolean isInterceptEvent = true;  // 是否中断事件传递，直接在此View消耗掉

    private boolean childRequestDisallowIntercept; // 是否有禁止中断事件的子view

    private int mMinFlingVelocity; // 可触发滑动的最小速度

    private int mMaxFlingVelocity; // 可触发滑动的最大速度

    private VelocityTracker mVelocityTracker; // 速度记录

    /**
     * Y of the previous nested-scroll move, used to compute per-move dy; reset on down and
     * whenever the tracked pointer changes.
     */
    private float mLastScrollY;

    private final int ACTION_NONE = 0; // 默认情况

    private final int ACTION_PULL_REFRESH = 1; // 下拉刷新

    private final int ACTION_NESTED_SCROLL = 2; // 嵌套滑动

    /**
     * Chosen once per gesture on the first qualifying move and reset to ACTION_NONE after up or
     * cancel, so a gesture never switches between pull and nested scroll.
     */
    private int touchAction = ACTION_NONE;

    /**
     * Only this pointer's Y drives tracking; pointer down and pointer up hand tracking to another
     * finger.
     */
    private int mScrollPointerId = MotionEvent.INVALID_POINTER_ID;

    private final static int INVALID_POINTER = -1;

    protected float mInitialMotionX;

    /**
     * The scrollY read at the first pull move of a gesture; the latch keeps it fixed for later
     * moves, and up or cancel clears both.
     */
    protected float mCurRefreshingScrollY;
    private boolean mRefreshingScrollYLatched;

    private boolean isHeaderPullRefresh;

    protected boolean isDisabledTouchScroll;

    public PullRefreshView(Context context) {
        super(context);
        init();
    }

    public PullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullRefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setClickable(true);

        // Reports false when no listener has been set.
        setPullToRefreshCallback(new PullToRefreshCallback() {
            @Override
            public boolean onPullToRefresh(final boolean isPending) {
                return mOnPullRefreshListener != null ? mOnPullRefreshListener.onPullRefresh(isPending) : false;
            }
        });

        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    /**
     * Clearing the child's disallow flag makes the new value take effect at once, until a child
     * asks again.
     */
    public void setInterceptEvent(boolean isInterceptEvent) {
        this.isInterceptEvent = isInterceptEvent;
        childRequestDisallowIntercept = false;
    }

    @Override
    protected boolean useListView() {
        return false;
    }

    /**
     * A plain header until AdvertRefreshableView puts its advert header in its place.
     */
    @Override
    public AHUIRefreshHeaderView getRefreshHeaderView(Context context) {
        return new RingAnimHeaderView(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With touch scroll disabled, events go straight to default dispatch with no tracking or
        // action choice.
        if (isDisabledTouchScroll) {
            return super.dispatchTouchEvent(ev);
        }

        final int action = MotionEventCompat.getActionMasked(ev);
        final int actionIndex = MotionEventCompat.getActionIndex(ev);

        LibLogUtil.v(TAG, "onTouchEvent, action: " + action);

        // While a smooth scroll runs, events skip tracking, leaving touchAction and pointer state
        // as they were.
        if (isSmoothScrollRunning()) {
            return super.dispatchTouchEvent(ev);
        }

        boolean eventAddedToVelocityTracker = false;
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }

        // This copy feeds the velocity tracker and is recycled on every path, including the early
        // return for a missing pointer.
        final MotionEvent vtev = MotionEvent.obtain(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mScrollPointerId = ev.getPointerId(0);
                mInitialMotionY = mLastMotionY = mLastScrollY = ev.getY();
                mInitialMotionX = ev.getX();
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mCurRefreshingScrollY = 0;
                mRefreshingScrollYLatched = false;

                // Release handling for a pull happens only while intercepting, matching the moves
                // that were applied.
                if (isInterceptEvent() && touchAction == ACTION_PULL_REFRESH) {
                    super.onPullRefreshActionUp();
                }

                if (touchAction == ACTION_NESTED_SCROLL) {
                    mVelocityTracker.addMovement(vtev);
                    eventAddedToVelocityTracker = true;
                    // Velocity is in pixels per second, capped at the maximum; negating it makes
                    // an upward finger movement positive, the same sign as dy in
                    // customNestedScroll.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    float yVelocity = -VelocityTrackerCompat.getYVelocity(mVelocityTracker, mScrollPointerId);

                    // Slow releases give no fling; with a minimum of 50 a velocity of 30 becomes 0
                    // and customNestedPreFling is not called.
                    if (Math.abs(yVelocity) < mMinFlingVelocity) {
                        yVelocity = 0;
                    } else {
                        yVelocity = Math.max(-mMaxFlingVelocity, Math.min(yVelocity, mMaxFlingVelocity));
                    }

                    if (yVelocity != 0) {
                        customNestedPreFling(yVelocity);
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // If the tracked pointer is gone from this event, it is neither tracked nor
                // dispatched.
                final int index = ev.findPointerIndex(mScrollPointerId);
                if (index < 0) {
                    vtev.recycle();
                    return false;
                }

                mCurMotionY = ev.getY(index);

                // For example, down at (50,100) and a move to (54,115) gives yDiff 15 and xDiff 4,
                // so the action is chosen; a move to (54,108) leaves it undecided.
                if (touchAction == ACTION_NONE) {
                    final float yDiff = Math.abs(mCurMotionY - mInitialMotionY);
                    final float xDiff = Math.abs(ev.getX(index) - mInitialMotionX);

                    if (yDiff > 10 && yDiff > xDiff) {
                        if (isDisableTopPullRefresh) {
                            touchAction = ACTION_NESTED_SCROLL;
                            isHeaderPullRefresh = false;
                        } else if (isReadyForPullAction()) {
                            touchAction = ACTION_PULL_REFRESH;
                            isHeaderPullRefresh = true;
                        } else {
                            touchAction = ACTION_NESTED_SCROLL;
                            isHeaderPullRefresh = false;
                        }
                    }
                }

                // Without intercepting, the action is still chosen but nothing is applied, and the
                // event falls through to default dispatch.
                if (isInterceptEvent()) {
                    if (touchAction == ACTION_PULL_REFRESH) {
                        if (!mRefreshingScrollYLatched) {
                            mCurRefreshingScrollY = getScrollY();
                            mRefreshingScrollYLatched = true;
                        }

                        // The finger Y is shifted by twice the scroll offset captured at the first
                        // pull move. For example, scrollY -40 adds 80.
                        mCurMotionY -= 2 * mCurRefreshingScrollY;
                        mLastMotionY = mCurMotionY;
                        performPullAction();
                    }

                    if (touchAction == ACTION_NESTED_SCROLL) {
                        // dy is the finger travel since the previous move: 200 then 180 gives dy
                        // 20, so an upward finger movement is positive.
                        final int dy = (int) (mLastScrollY - mCurMotionY);
                        mLastScrollY = mCurMotionY;
                        customNestedScroll(dy);
                    }
                }
                break;

            // The new finger takes over and the initial-to-last distance is kept; with initial 100
            // and last 160 (yDiff -60), a new finger at 300 gives last 300 and initial 240.
            case MotionEventCompat.ACTION_POINTER_DOWN: {
                mScrollPointerId = ev.getPointerId(actionIndex);
                final float yDiff = mInitialMotionY - mLastMotionY;
                mInitialMotionY = mLastMotionY = mLastScrollY = ev.getY(actionIndex);

                mInitialMotionY += yDiff;
                break;
            }

            case MotionEventCompat.ACTION_POINTER_UP: {
                if (ev.getPointerId(actionIndex) == mScrollPointerId) {
                    // The tracked pointer lifted; tracking moves to another pointer still down.
                    final int newIndex = actionIndex == 0 ? 1 : 0;
                    mScrollPointerId = ev.getPointerId(newIndex);
                    final float yDiff = mInitialMotionY - mLastMotionY;
                    mInitialMotionY = mLastMotionY = mLastScrollY = ev.getY(newIndex);

                    mInitialMotionY += yDiff;
                }
                break;
            }
        }

        // Keeps the nested-scroll release from being added to the tracker twice.
        if (!eventAddedToVelocityTracker) {
            mVelocityTracker.addMovement(vtev);
        }

        vtev.recycle();

        // The touch-down always reaches children, but once a gesture is claimed and intercepting,
        // later events return true without default dispatch, so children receive none of them.
        if (touchAction != ACTION_NONE) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touchAction = ACTION_NONE;
            }

            if (isInterceptEvent()) {
                return true;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 关闭touch事件，禁止列表滚动
     */
    @Override
    public void disableTouchScroll(boolean isDisableTouchScroll) {
        this.isDisabledTouchScroll = isDisableTouchScroll;
    }

    /**
     * 是否禁止顶部下拉刷新功能
     *
     * @param isDisabled 当处于顶部时，是否可下拉刷新
     */
    public boolean disableTopPullRefresh(boolean isDisabled) {
        // Returns the value just stored.
        isDisableTopPullRefresh = isDisabled;

        return isDisableTopPullRefresh;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Remembered so that isInterceptEvent reports false until a child clears it or
        // setInterceptEvent is called.
        childRequestDisallowIntercept = disallowIntercept;

        superRequestDisallowInterceptTouchEvent(disallowIntercept);
    }

    /**
     * Passes the request up the view tree without touching childRequestDisallowIntercept.
     */
    public void superRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    private boolean isInterceptEvent() {
        return childRequestDisallowIntercept ? false : isInterceptEvent;
    }

    protected boolean isHeaderPullRefresh() {
        return isHeaderPullRefresh;
    }

    protected void setHeaderPullRefresh(boolean isPullRefresh) {
        // With top pull disabled, this always stores false.
        isHeaderPullRefresh = isDisableTopPullRefresh ? false : isPullRefresh;
    }

    /**
     * dy is in pixels since the previous move and is positive when the finger moves up.
     */
    protected void customNestedScroll(int dy) {
        // 嵌套滑动，子View自己实现
    }

    /**
     * Called only with a nonzero velocity in pixels per second, positive for an upward fling, with
     * magnitude between the minimum and maximum fling velocities.
     */
    protected void customNestedPreFling(float yVelocity) {
        // 用于开始fling，子View可处理自己的惯性滑动效果
    }

    @Override
    protected boolean isReadyForPullAction() {
        // True when the finger has moved down since mLastMotionY and the content is at or above
        // its top, scrollY <= 0.
        return mCurMotionY - mLastMotionY > 0 && getScrollY() <= 0;
    }

    /* ---------- 下拉刷新触发回调 ------------- */

    public void setOnPullRefreshListener(final OnPullRefreshListener onPullRefreshListener) {
        this.mOnPullRefreshListener = onPullRefreshListener;
    }

    private OnPullRefreshListener mOnPullRefreshListener;

    public interface OnPullRefreshListener {

        /**
         * 触发刷新逻辑
         */
        boolean onPullRefresh(boolean isPending);
    }

    /**
     * No list is created here, since useListView returns false.
     */
    @Override
    protected AbsListView createListView(Context context, AttributeSet attrs) {
        return null;
    }

    @Override
    protected void addLoadingFooterView(View footerView) {

    }

    @Override
    public void setAdapter(ListAdapter adapter) {

    }

    @Override
    public ListAdapter getAdapter() {
        return null;
    }

    @Override
    public void addHeaderView(View v) {

    }

    @Override
    public void removeHeaderView(View v) {

    }

    @Override
    public void addFooterView(View v) {

    }

    @Override
    public void removeFooterView(View v) {

    }

    @Override
    public int getHeaderViewsCount() {
        return 0;
    }

    @Override
    public int getFooterViewsCount() {
        return 0;
    }
}
