/*
 * Takes over touch dispatch for the ad-capable refresh view. Each gesture is classified once,
 * after a vertical move of more than 10 px that also exceeds the horizontal move. It becomes
 * either a header pull, which feeds performPullAction, or a nested scroll, which is forwarded as
 * per-move pixel deltas through customNestedScroll and a release velocity through
 * customNestedPreFling. Interception needs both the setter flag and the absence of a child
 * disallow request. The list, adapter and header/footer overrides return null or 0, or do nothing,
 * so no list or footer is built. While disableTouchScroll is set, events pass straight to the
 * superclass.
 */
package com.calbedor.uikit.refresh.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.calbedor.uikit.refresh.base.AHUIRefreshView;
import com.calbedor.uikit.refresh.pull.PullRefreshableView;

/**
 * 支持嵌套滑动的下拉刷新控件
 */


public class AHUINestedPullRefreshView extends PullRefreshableView {

    private static final int INVALID_POINTER = -1;
    private boolean isInterceptEvent = true;
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;
    private VelocityTracker mVelocityTracker;
    protected float mInitialMotionX;
    /**
     * touchAction holds one of these for the current gesture and returns to ACTION_NONE on UP or
     * CANCEL.
     */
    final private int ACTION_NONE = 0, ACTION_PULL_REFRESH = 1, ACTION_NESTED_SCROLL = 2;
    private int touchAction = ACTION_NONE;
    private boolean isHeaderPullRefresh;
    protected boolean isDisableTopPullRefresh;
    protected boolean isDisabledTouchScroll;
    //最新点击的点id
    private int mScrollPointerId = -1;
    /**
     * Holds the header scroll offset read on the first pull move of a gesture.
     */
    protected float mCurRefreshingScrollY;
    private boolean mRefreshingScrollYLatched;
    /**
     * Y of the previous nested-scroll move; deltas are taken against it.
     */
    private float mLastScrollY;
    //子控件调用的请求拦截事件
    private boolean childRequestDisallowIntercept;

    public AHUINestedPullRefreshView(Context context) {
        super(context);
        init();
    }

    public AHUINestedPullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AHUINestedPullRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Bridges the superclass refresh callback to the public listener. When no listener is set, the
     * callback reports false.
     */
    private void init() {
        setClickable(true);
        setPullToRefreshCallback(new AHUIRefreshView.PullToRefreshCallback() {
            @Override
            public boolean onPullToRefresh(boolean isShowLoading) {
                if (mOnPullRefreshListener != null) {
                    Log.d("gaierlin-pull", "mOnPullRefreshListener isUserManual = " + isShowLoading);

                    return mOnPullRefreshListener.onPullRefresh(isShowLoading);
                }
                return false;
            }
        });
        mMinFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
    }

    /**
     * 决定当前控件是否在父控件中拦截事件，当需要让子控件有事件传递至此控件时，此控件拦截事件才有意义。
     *
     * @param isIntercept 是否拦截
     */
    public void setThisViewInterceptEvent(boolean isIntercept) {
        isInterceptEvent = isIntercept;
        // Also clears any stale child disallow request, so a new setting takes effect at once.
        childRequestDisallowIntercept = false;
    }

    /**
     * 获取当前控件是否在父控件中拦截事件
     *
     * @return 当前控件是否在父控件中拦截事件
     */
    public boolean getThisViewInterceptEvent() {
        return isInterceptEvent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Disabled touch skips tracking and classification entirely, including velocity
        // collection.
        if (isDisabledTouchScroll) {
            return super.dispatchTouchEvent(event);
        }
        final int action = MotionEventCompat.getActionMasked(event);
        final int pointerIndex = MotionEventCompat.getActionIndex(event);

        // While a smooth scroll is running, events pass through unprocessed and touchAction is
        // left as it was.
        if (isSmoothScrollRunning()) {
            return super.dispatchTouchEvent(event);
        }
        boolean isConsumedEvent = false;
        // The tracker is obtained once and reused. The copied event vtev must be recycled on every
        // exit path, including the early return below.
        if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
        MotionEvent vtev = MotionEvent.obtain(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mScrollPointerId = event.getPointerId(0);
                mInitialMotionY = mLastMotionY = mLastScrollY = event.getY();
                mInitialMotionX = event.getX();
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                mScrollPointerId = event.getPointerId(pointerIndex);
                // Keeps the travelled distance when a new finger takes over. Example: initial 100
                // and last 160 give dy -60; a new finger at 400 sets last 400 and initial 340, so
                // the 60 px difference is kept.
                float dy = mInitialMotionY - mLastMotionY;
                mInitialMotionY = mLastMotionY = mLastScrollY = event.getY(pointerIndex);
                mInitialMotionY = mInitialMotionY + dy;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                if (event.getPointerId(pointerIndex) == mScrollPointerId) {
                    // If the active finger lifts, tracking moves to the other of the first two
                    // pointers: index 0 passes to 1, and any other index passes to 0.
                    final int newIndex = pointerIndex == 0 ? 1 : 0;
                    mScrollPointerId = event.getPointerId(newIndex);
                    float dy = mInitialMotionY - mLastMotionY;
                    mInitialMotionY = mLastMotionY = mLastScrollY = event.getY(newIndex);
                    mInitialMotionY = mInitialMotionY + dy;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final int activePointerId = mScrollPointerId;
                final int curPointerIndex = event.findPointerIndex(activePointerId);
                // An unknown pointer ends handling with false and without dispatching to children.
                if (curPointerIndex < 0) {
                    vtev.recycle();
                    return false;
                }
                mCurMotionY = event.getY(curPointerIndex);
                // Classification happens once per gesture. Example: from (0,0) to (4,12), deltaY
                // 12 is above 10 and above 4, so the gesture is classified. A pull also needs a
                // downward move and a scrollY of 0 or less.
                if (touchAction == ACTION_NONE) {
                    float deltaY = Math.abs(mCurMotionY - mInitialMotionY);
                    float deltaX = Math.abs(event.getX(curPointerIndex) - mInitialMotionX);
                    //纵向移动超过10且大于横向移动时才开始处理
                    if (!(deltaY > 10 && deltaY > deltaX))
                    {
                        break;
                    }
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

                if (isInterceptEvent()) {
                    if (touchAction == ACTION_PULL_REFRESH) {
                        // The header offset is latched once per gesture and reset on UP or CANCEL.
                        // It is read on the first pull move. For example, a scrollY of
                        // -100 adds 200 px to mCurMotionY.
                        if (!mRefreshingScrollYLatched) {
                            mCurRefreshingScrollY = getScrollY();
                            mRefreshingScrollYLatched = true;
                        }
                        mCurMotionY -= mCurRefreshingScrollY * 2;
                        mLastMotionY = mCurMotionY;
                        performPullAction();
                    }
                    if (touchAction == ACTION_NESTED_SCROLL) {
                        //二次计算滑动距离
                        int dy = (int) (mLastScrollY - mCurMotionY);
                        mLastScrollY = mCurMotionY;
                        customNestedScroll(dy);
                    }
                }

                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Clears the latch so the next gesture reads a fresh offset.
                mCurRefreshingScrollY = 0;
                mRefreshingScrollYLatched = false;
                if (isInterceptEvent() && touchAction == ACTION_PULL_REFRESH) {
                    // Runs the ad-aware release in PullRefreshableView.
                    super.onPullRefreshActionUp();
                }
                if (touchAction == ACTION_NESTED_SCROLL) {
                    // The final event is added here before computing, and the event is marked
                    // consumed so the shared add below does not add it twice.
                    isConsumedEvent = true;
                    mVelocityTracker.addMovement(vtev);
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    // Velocity is measured in px per second and capped at the maximum. It is
                    // negated so an upward finger gives a positive value, matching the sign of the
                    // scroll deltas.
                    float yVelocity = -VelocityTrackerCompat.getYVelocity(mVelocityTracker, mScrollPointerId);
                    // Speeds below the system minimum give no fling at all.
                    if (Math.abs(yVelocity) < mMinFlingVelocity) {
                        yVelocity = 0;
                    } else {
                        yVelocity = Math.max(-mMaxFlingVelocity, Math.min(yVelocity, mMaxFlingVelocity));
                    }
                    if (yVelocity != 0) {
                        //通知嵌套滑动控件快速滑动
                        customNestedPreFling(yVelocity);
                    }
                }
                break;
            }
        }

        if (!isConsumedEvent) {
            mVelocityTracker.addMovement(vtev);
        }
        vtev.recycle();
        // Once a gesture is classified, intercepting returns true so children get no events;
        // otherwise the event falls through to the children. touchAction is reset on UP or CANCEL
        // before returning.
        if (touchAction != ACTION_NONE) {
            if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_CANCEL) {
                touchAction = ACTION_NONE;
            }
            if (isInterceptEvent()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected int getAdvertLoadingStyle() {
        return 0;
    }

    /**
     * Set scroll enable or not; while disabled, the view can't be scrolled,
     * until enabled again.
     *
     * @param disabled flag to indicate whether to scroll enabled
     */
    @Override
    public void disableTouchScroll(boolean disabled) {
        isDisabledTouchScroll = disabled;
    }

    public boolean disableTopPullRefresh(boolean disable) {
        // Takes effect at the next classification; a gesture already classified as a pull keeps
        // going.
        isDisableTopPullRefresh = disable;
        return isDisableTopPullRefresh;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // The child request is recorded before forwarding. It stays in effect until a later call
        // with false or until setThisViewInterceptEvent.
        childRequestDisallowIntercept = disallowIntercept;
        superRequestDisallowInterceptTouchEvent(disallowIntercept);
    }

    /**
     * 子类可做处理
     */
    public void superRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    private boolean isInterceptEvent() {
        return !childRequestDisallowIntercept && isInterceptEvent;
    }

    public boolean isHeaderPullRefresh() {
        return isHeaderPullRefresh;
    }

    public void setHeaderPullRefresh(boolean headerPullRefresh) {
        // Forced to false while top pull is disabled.
        this.isHeaderPullRefresh = isDisableTopPullRefresh ? false : headerPullRefresh;
    }

    @Override
    protected boolean isReadyForPullAction() {
        // True only for a downward move while the view is at or above its rest position.
        return mCurMotionY - mLastMotionY > 0 && getScrollY() <= 0;
    }

    /**
     * A hook that does nothing here; subclasses receive each nested-scroll delta in pixels.
     */
    public void customNestedScroll(int dy) {
    }

    /**
     * A hook that does nothing here; it is called only when the release velocity is non-zero.
     */
    public void customNestedPreFling(float velocity) {
    }

    @Override
    public boolean isCustomPullRefresh() {
        return true;
    }

    public interface OnPullRefreshListener {
        boolean onPullRefresh(boolean isUserManual);
    }

    private OnPullRefreshListener mOnPullRefreshListener;

    public void setOnPullRefreshListener(OnPullRefreshListener mOnPullRefreshListener) {
        Log.d("gaierlin-pull", "NestedAdvertPullRefreshView setOnPullRefreshListener");

        this.mOnPullRefreshListener = mOnPullRefreshListener;
    }

    @Override
    protected AbsListView createListView(Context context, AttributeSet attrs) {
        return null;
    }

    @Override
    public int getHeaderViewsCount() {
        return 0;
    }

    @Override
    public int getFooterViewsCount() {
        return 0;
    }

    @Override
    public ListAdapter getAdapter() {
        return null;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {

    }

    @Override
    public void addFooterView(View v) {

    }

    @Override
    public void addHeaderView(View v) {

    }

    @Override
    public void removeHeaderView(View v) {

    }

    @Override
    public void removeFooterView(View v) {

    }

    @Override
    protected void addLoadingFooterView(View view) {

    }


    @Override
    protected boolean useListView() {
        return false;
    }

    @Override
    protected boolean useFooterView() {
        return false;
    }
}
