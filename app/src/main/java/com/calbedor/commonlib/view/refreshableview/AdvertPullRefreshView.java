/*
 * Wraps content in a pull-to-refresh container that inspects touches in dispatchTouchEvent before
 * any child sees them. A downward drag that is mostly vertical and longer than 10 px switches the
 * gesture into pull mode, but only if isReadyForPullAction() agrees at that moment. From then on,
 * moves are corrected by a latched scrollY and handed to the superclass through
 * performPullAction(), and the release goes to onPullRefreshActionUp(). Readiness is asked first
 * of a PullHandleCallback, then of the view given to setScrollView, then of this view's own
 * scrollY. The ListView delegates all depend on useListView(), which returns false here, so they
 * do nothing or return null or 0.
 */
package com.calbedor.commonlib.view.refreshableview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calbedor.commonlib.view.refreshableview.advert.AdvertRefreshHeader;
import com.calbedor.commonlib.view.refreshableview.advert.AdvertRefreshableView;
import com.calbedor.commontools.android.LogUtils;

public class AdvertPullRefreshView extends AdvertRefreshableView {

    /**
     * Assigned only by createListView; every use below sits behind useListView(), so it is read
     * only when that returns true.
     */
    private ListView mListView;
    /**
     * Content whose upward scrollability decides readiness when no PullHandleCallback is set.
     */
    private View mScrollView;

    private static final int INVALID_POINTER = -1;

    private final int ACTION_NONE = 0;

    private final int ACTION_PULL_REFRESH = 1;

    /**
     * Gesture mode: stays ACTION_NONE until a qualifying drag, then stays ACTION_PULL_REFRESH
     * until UP or CANCEL resets it.
     */
    private int touchAction = ACTION_NONE;

    // 滚动Pointer的ID
    private int mScrollPointerId = INVALID_POINTER;

    /**
     * Captured once, on the first pull move of a gesture, and cleared on UP or CANCEL.
     */
    protected float mCurRefreshingScrollY;
    /**
     * Makes getScrollY() be read once per gesture, even though every pull move passes through the
     * latch check.
     */
    private boolean mRefreshingScrollYLatched;

    private PullHandleCallback mPullHandleCallback;

    /**
     * X at ACTION_DOWN, compared with the current X so that horizontal swipes are not taken as
     * pulls.
     */
    protected float mInitialMotionX;

    @Override
    protected int getAdvertLoadingStyle() {
        return 1;
    }

    @Override
    public AdvertRefreshHeader getRefreshHeaderView(Context context) {
        return new AdvertRefreshHeader(context);
    }

    @Override
    public boolean isCustomPullRefresh() {
        return true;
    }

    @Override
    protected boolean useListView() {
        // Returning false turns every ListView delegate in this class into a no-op.
        return false;
    }

    @Override
    protected boolean useFooterView() {
        return false;
    }

    public AdvertPullRefreshView(Context context) {
        super(context);
        init();
    }

    public AdvertPullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdvertPullRefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // A clickable view consumes ACTION_DOWN in onTouchEvent, so this container keeps receiving
        // the rest of the gesture even when no child takes the touch.
        setClickable(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //use custom pull refresh action
        if (!isCustomPullRefresh() || !mIsPullRefreshEabled) {
            return super.dispatchTouchEvent(event);
        }

        final int action = event.getAction();
        LogUtils.v(TAG, "onTouchEvent, action: " + action);
        // While isSmoothScrollRunning() is true, moves skip the pull logic and no pull can begin.
        if (isSmoothScrollRunning() && action == MotionEvent.ACTION_MOVE) {
            return super.dispatchTouchEvent(event);
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Only the gesture's first pointer is tracked; getAction() is not masked, so
                // secondary pointer down and up events match no case and are simply passed on.
                mScrollPointerId = event.getPointerId(0);

                mInitialMotionY = mLastMotionY = event.getY();
                mInitialMotionX = event.getX();

                break;

            case MotionEvent.ACTION_MOVE: {
                final int index = event.findPointerIndex(mScrollPointerId);
                // If the tracked pointer is missing from the event, the move is dropped and
                // reported as unhandled.
                if (index < 0) {
                    return false;
                }

                mCurMotionY = event.getY(index);

                // The mode is chosen once per gesture. Down at (50,100) then a move to (55,115):
                // vertical travel 15 is over 10, exceeds horizontal travel 5 and points downward,
                // so readiness is checked. A move to (70,108) stays undecided.
                if (touchAction == ACTION_NONE) {
                    float diff = mCurMotionY - mInitialMotionY;
                    boolean pullingDown = false;
                    if (diff > 0) {
                        pullingDown = true;
                    }

                    float absDiff = Math.abs(mCurMotionY - mInitialMotionY);

                    float xDiff = event.getX(index) - mInitialMotionX;
                    boolean verticalDrag = (absDiff > 10 && absDiff > Math.abs(xDiff));

                    if (!verticalDrag || !pullingDown) {
                        // Leaving touchAction at ACTION_NONE lets this move reach the children;
                        // the next move is tested again.
                        break;
                    }

                    if (isReadyForPullAction()) {
                        touchAction = ACTION_PULL_REFRESH;
                    }
                }

                if (touchAction == ACTION_PULL_REFRESH) {
                    // scrollY is latched on the first pull move, so the correction below uses one
                    // value for the whole pull however scrollY changes afterwards.
                    if (!mRefreshingScrollYLatched) {
                        mCurRefreshingScrollY = getScrollY();
                        mRefreshingScrollYLatched = true;
                    }

                    // 减去两倍内容区域已滑动的距离作为补偿
                    mCurMotionY -= mCurRefreshingScrollY * 2;
                    // The corrected Y also becomes the last Y before performPullAction() runs. A
                    // latched scrollY of -20 and a finger at 200 give 200 - (-40) = 240.
                    mLastMotionY = mCurMotionY;
                    performPullAction();
                }

                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                mCurRefreshingScrollY = 0;
                mRefreshingScrollYLatched = false;

                if (touchAction == ACTION_PULL_REFRESH) {
                    // The superclass finishes the pull, and the event is rewritten to CANCEL so
                    // that when it is dispatched below, children see a cancel rather than an UP.
                    super.onPullRefreshActionUp();
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
                touchAction = ACTION_NONE;
                break;
            }
        }

        // In pull mode, events are consumed here and never dispatched to children.
        if (touchAction != ACTION_NONE) {
            return true;
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    protected boolean isReadyForPullAction() {
        // The callback wins whenever it is set, even if a scroll view is set as well.
        if (mPullHandleCallback != null) {
            return mPullHandleCallback.canBePullDown(this, mScrollView);
        }

        if (mScrollView != null) {
            return !canChildScrollUp(mScrollView);
        }

        // Fallback: within a gesture, mLastMotionY keeps the ACTION_DOWN Y until a pull starts, so
        // this is the distance since touch down. It is ready only for a downward move while this
        // view is not scrolled below its top.
        final float pullDistance = mCurMotionY - mLastMotionY;
        final boolean isPullingDown = pullDistance > 0;
        if (isPullingDown) {
            return getScrollY() <= 0;
        }

        return false;
    }

    /**
     * 重写canChildScrollUp的类型为View，所以任意控件都可以判断
     *
     * @param mTarget
     * @return
     */
    public boolean canChildScrollUp(View mTarget) {
        // Before API 14 there is no canScrollVertically. A list counts as scrollable up when its
        // first visible row is past position 0 or sits above the top padding; any other view
        // counts when its scrollY is positive.
        if (android.os.Build.VERSION.SDK_INT < 14) {
            if (mTarget instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) mTarget;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView
                        .getChildAt(0).getTop() < absListView.getPaddingTop());
            } else {
                return mTarget.getScrollY() > 0;
            }
        } else {
            // True when the target still has content above, that is, it can scroll toward its top.
            return mTarget.canScrollVertically(-1);
        }
    }

    public void setScrollView(View scrollView) {
        this.mScrollView = scrollView;
    }

    public interface PullHandleCallback {
        boolean canBePullDown(AdvertPullRefreshView refreshView, View scrollView);
    }

    public void setPullHandleCallback(PullHandleCallback callback) {
        this.mPullHandleCallback = callback;
    }

    // ListView position List Callbacks
    @Override
    protected ListView createListView(Context context, AttributeSet attrs) {
        mListView = new ListView(context, attrs);
        return mListView;
    }

    @Override
    protected void addLoadingFooterView(View view) {
        if (useListView()) {
            mListView.addFooterView(view);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (useListView()) {
            mListView.setAdapter(adapter);
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return useListView() ? mListView.getAdapter() : null;
    }

    @Override
    public void addHeaderView(View headerView) {
        if (useListView()) {
            mListView.addHeaderView(headerView);
        }
    }

    @Override
    public void removeHeaderView(View headerView) {
        if (useListView()) {
            mListView.removeHeaderView(headerView);
        }
    }

    @Override
    public void addFooterView(View footerView) {
        if (useListView()) {
            mListView.addFooterView(footerView);
        }
    }

    @Override
    public void removeFooterView(View footerView) {
        if (useListView()) {
            mListView.removeFooterView(footerView);
        }
    }

    @Override
    public int getHeaderViewsCount() {
        return useListView() ? mListView.getHeaderViewsCount() : 0;
    }

    @Override
    public int getFooterViewsCount() {
        return useListView() ? mListView.getFooterViewsCount() : 0;
    }

    public void setDivider(Drawable divider) {
        if (useListView()) {
            mListView.setDivider(divider);
        }
    }

    public void setDividerHeight(int height) {
        if (useListView()) {
            mListView.setDividerHeight(height);
        }
    }

    @Override
    public void setSelection(int position) {
        if (useListView()) {
            mListView.setSelection(position);
        }
    }

    public void setSelectionAfterHeaderView() {
        if (useListView()) {
            mListView.setSelectionAfterHeaderView();
        }
    }

    public void setEmptyView(View emptyView) {
        if (useListView()) {
            mListView.setEmptyView(emptyView);
        }
    }

    public void setHeaderDividersEnabled(boolean headerDividersEnabled) {
        if (useListView()) {
            mListView.setHeaderDividersEnabled(headerDividersEnabled);
        }
    }

    public void setFooterDividersEnabled(boolean footerDividersEnabled) {
        if (useListView()) {
            mListView.setFooterDividersEnabled(footerDividersEnabled);
        }
    }
}
