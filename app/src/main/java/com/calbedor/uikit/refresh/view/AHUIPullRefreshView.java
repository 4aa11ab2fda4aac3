/*
 * Routes touches for a pull-to-refresh container through its own dispatch before normal handling.
 * A mostly vertical downward drag that starts while the content is at its top is claimed as a
 * pull: its Y positions are adjusted and passed to the base class, and its events are kept from
 * children until release. Readiness is checked first through an optional callback, then through a
 * registered scroll view, and otherwise from the finger's direction and this view's own scroll.
 * Every list-related override checks useListView(), which returns false here, so each one does
 * nothing or returns null or zero.
 */
package com.calbedor.uikit.refresh.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calbedor.uikit.refresh.pull.PullRefreshableView;
import com.calbedor.uikit.utils.LogUtil;

public class AHUIPullRefreshView extends PullRefreshableView {
    private ListView mListView;
    public AHUIPullRefreshView(Context context) {
        super(context);
        init();
    }

    public AHUIPullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AHUIPullRefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Being clickable lets the default touch handling consume ACTION_DOWN even when no child
        // does, so later moves of the gesture keep arriving here.
        setClickable(true);
    }

    /**
     * Touch states: ACTION_NONE until a move qualifies as a pull, then ACTION_PULL_REFRESH until
     * the next up or cancel.
     */
    private final int ACTION_NONE = 0;
    private final int ACTION_PULL_REFRESH = 1;
    private int touchAction = ACTION_NONE;

    // The active pointer, that is, the first finger on screen.
    private static final int INVALID_POINTER = -1;
    private int mScrollPointerId = INVALID_POINTER;
    /**
     * X of the down event; moves compare their X with it so that a sideways swipe does not start a
     * pull.
     */
    protected float mInitialMotionX;

    // 为了让下拉刷新优先级高于系统原生的处理，讲下拉刷新定制化，优先处理下拉刷新
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // isCustomPullRefresh() always returns true in this class, so only the base class's
        // enabled flag decides whether this path runs.
        if (isCustomPullRefresh() && mIsPullRefreshEabled) {
            final int action = event.getAction();
            LogUtil.v(TAG, "onTouchEvent, action: " + action);
            // While the base class reports a smooth scroll, a move goes straight to normal
            // dispatch and no touch state is updated.
            if (isSmoothScrollRunning() && action == MotionEvent.ACTION_MOVE) {
                return super.dispatchTouchEvent(event);
            }
            switch (action) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // Clearing the latch makes the next pull capture a fresh scroll value.
                    mCurRefreshingScrollY = 0;
                    mRefreshingScrollYLatched = false;
                    if (touchAction == ACTION_PULL_REFRESH) {
                        super.onPullRefreshActionUp();
                        // The rewritten event still reaches normal dispatch below, because
                        // touchAction is reset first. Children therefore get a cancel rather than
                        // an up, and a pending press is not completed as a click.
                        event.setAction(MotionEvent.ACTION_CANCEL);
                    }

                    touchAction = ACTION_NONE;
                    break;
                }
                case MotionEvent.ACTION_DOWN: {
                    mScrollPointerId = event.getPointerId(0);
                    mInitialMotionY = event.getY();
                    mInitialMotionX = event.getX();
                    // The down event is not consumed here. Seeding the last Y with the down Y
                    // gives the fallback in isReadyForPullAction a baseline on the first move.
                    mLastMotionY = mInitialMotionY;

                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    final int pointerIndex = event.findPointerIndex(mScrollPointerId);
                    if (pointerIndex < 0) {
                        // When the tracked pointer is missing from the event, the move is dropped,
                        // and neither this view nor its children handle it.
                        return false;
                    }
                    mCurMotionY = event.getY(pointerIndex);

                    if (touchAction == ACTION_NONE) {
                        final float dy = mCurMotionY - mInitialMotionY;
                        final boolean down = dy > 0F;

                        final float adx = Math.abs(dy);
                        //   Y的移动距离大于X的移动距离时才算为下拉刷新；
                        //   这样的目的为了让左右滑动的效果优先于下拉刷新
                        final float dx = event.getX(pointerIndex) - mInitialMotionX;
                        // The values are raw event pixels. With dy = 15 and dx = 5 the drag
                        // qualifies; with dy = 15 and dx = 20, or with dy = 8, it does not.
                        final boolean overY = adx > 10 && adx > Math.abs(dx);
                        //   先过滤掉上拉操作
                        if (overY && down) {
                            if (isReadyForPullAction()) {
                                touchAction = ACTION_PULL_REFRESH;
                            }
                        }
                    }


                    if (touchAction == ACTION_PULL_REFRESH) {
                        // The scroll is captured once, at the start of the pull.
                        if (!mRefreshingScrollYLatched) {
                            mCurRefreshingScrollY = getScrollY();
                            mRefreshingScrollYLatched = true;
                        }
                        // Offsets the finger position by twice the scroll captured at the start of
                        // the pull. With the scroll latched at -20 and the finger at Y 300, the
                        // base class sees 340.
                        mCurMotionY -= mCurRefreshingScrollY * 2;
                        mLastMotionY = mCurMotionY;
                        performPullAction();
                    }

                    break;
                }
            }

            // Once a pull has started, each later move is consumed here and never reaches
            // children; the release itself falls through because touchAction was already reset.
            if (touchAction != ACTION_NONE) {
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected boolean isReadyForPullAction() {
        // When a callback is set it decides alone, and the scroll-view check is skipped.
        if (mPullHandleCallback != null) {
            return mPullHandleCallback.canBePullDown(this, mScrollView);
        }
        if (mScrollView != null) {
            // 子View可以向上滑动，表明 当前子View不是置顶状态，不可以下拉刷新；反之在置顶，才可以下拉刷新
            return !canChildScrollUp(mScrollView);
        }
        // Fallback when nothing is registered: the finger must have moved down since the last
        // recorded Y, and this view's scroll Y must be zero or negative.
        final float yDiff = mCurMotionY - mLastMotionY;
        return yDiff > 0F && getScrollY() <= 0;
    }

    public boolean canChildScrollUp(View child) {
        // View.canScrollVertically is only available from API 14. Before that, a list is judged by
        // its first visible position and by its first child's top against the top padding, and any
        // other view by its scroll Y.
        if (Build.VERSION.SDK_INT < 14) {
            if (child instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) child;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView
                        .getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            }
            return child.getScrollY() > 0;
        }else {
            // A negative direction asks whether the content can still scroll toward its top; true
            // blocks the pull.
            return child.canScrollVertically(-1);
        }
    }

    public void setScrollView(View scrollView) {
        mScrollView = scrollView;
    }

    /**
     * View whose top position decides whether a pull may start; null leaves the decision to the
     * callback or the fallback.
     */
    private View mScrollView;

    public void setPullHandleCallback(PullHandleCallback callback) {
        this.mPullHandleCallback = callback;
    }

    private PullHandleCallback mPullHandleCallback;

    /**
     * Lets a caller decide whether a pull may start. childView is the registered scroll view,
     * which may be null.
     */
    public interface PullHandleCallback {
        public boolean canBePullDown(AHUIPullRefreshView refreshView, View childView);
    }

    @Override
    protected int getAdvertLoadingStyle() {
        return 1;
    }

    @Override
    public boolean isCustomPullRefresh() {
        return true;
    }

    @Override
    protected boolean useListView() {
        return false;
    }

    @Override
    protected boolean useFooterView() {
        return false;
    }

    /**
     * Scroll Y captured at the first pull move of a gesture. The flag below stops it from being
     * recaptured until the next up or cancel.
     */
    protected float mCurRefreshingScrollY;
    private boolean mRefreshingScrollYLatched;

    @Override
    protected ListView createListView(Context context, AttributeSet attrs) {
        // The list is still built and kept, but useListView() returns false, so every delegating
        // method below skips it.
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
    public void setAdapter(ListAdapter mAdapter) {
        if (useListView()) {
            mListView.setAdapter(mAdapter);
        }
    }

    @Override
    public ListAdapter getAdapter() {
        if (useListView()) {
            return mListView.getAdapter();
        }
        return null;
    }


    @Override
    public void addHeaderView(View v) {
        if (useListView()) {
            mListView.addHeaderView(v);
        }
    }

    @Override
    public void removeHeaderView(View v) {
        if (useListView()) {
            mListView.removeHeaderView(v);
        }
    }

    @Override
    public void addFooterView(View v) {
        if (useListView()) {
            mListView.addFooterView(v);
        }
    }

    @Override
    public void removeFooterView(View v) {
        if (useListView()) {
            mListView.removeFooterView(v);
        }
    }

    @Override
    public int getHeaderViewsCount() {
        if (useListView()) {
            return mListView.getHeaderViewsCount();
        }
        return 0;
    }

    @Override
    public int getFooterViewsCount() {
        if (useListView()) {
            return mListView.getFooterViewsCount();
        }
        return 0;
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
