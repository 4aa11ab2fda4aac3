/*
 * Makes a vertical layout scroll its own content upward to hide a header (less a floating top-bar
 * height) before a nested child list scrolls, and downward to reveal it again, handing over-pulls
 * at the top to the inherited pull-to-refresh handling. Nested pre-scroll events from an
 * AHNestedScrollingChild move this view first, and scrollTo is the gate that clamps the position,
 * updates the collapsed and expanded flags, switches the child's touch interception and notifies
 * the NestedScrollObserver. Layout listeners and onMeasure track the header and middle heights and
 * size the container to fill the rest. forceScrollToTop and resetForceScroll are a pair: the first
 * saves scroll position, container height, bottom margin and child intercept flag, and the second
 * restores them.
 */
package com.calbedor.commonlib.view.refreshableview;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;

/**
 * 通用滚动：上下滚动
 */
public abstract class AHNestedScrollParent_V2 extends NestedAdvertPullRefreshView implements NestedScrollingParent {

    /**
     * Release zone in pixels used by onStopNestedScroll: a nested scroll that stops within 100 px
     * of either end is snapped to that end when smooth scrolling is enabled.
     */
    private static final int SMOOTH_SCROLL_DISTANCE = 100;
    private static final Interpolator sLinearInterpolator = new LinearInterpolator();

    private final String TAG = "NestedScroll_V2";
    private AHNestedScrollingChild mAHNestedScrollingChild;
    /**
     * Orientation saved when a forced scroll starts; if it differs at resetForceScroll, the saved
     * container height is dropped instead of restored.
     */
    private int mLastOri;
    private int mHeaderViewHeight;
    /**
     * True from forceScrollToTop until resetForceScroll; it widens the scroll range by the float
     * bar, grows the container by the bar height and stops scrollTo from entering the collapsed
     * state at the range end.
     */
    private boolean isForceScrollToTop;
    private View mContainer;
    private View mMiddleView;
    private int mFloatTopBarHeight;
    private boolean mOpenSmoothScroll;
    private int mMiddleViewHeight;
    /**
     * Collapsed flag: while set, scrollTo ignores requests unless needKeepScrollPosition is set,
     * and onStartNestedScroll refuses nested scrolls.
     */
    private boolean isPickUpState;
    /**
     * Animation time of the last smoothScrollBy call, used to choose between animating and
     * jumping.
     */
    private long mLastScroll;
    private int mThisHeight;
    private OverScroller mScroller;
    /**
     * Set by startNestedAutoRefresh so scrollTo applies raw positions until the refresh motion
     * settles at y >= 0.
     */
    private boolean isNestedAutoRefresh;
    /**
     * Pending-expand and pending-collapse flags; notifyScrollingState reports them while an
     * animation is under way, and reaching either end clears both.
     */
    private boolean isWillResetTopState;
    private boolean isWillPickUpState;
    private AHNestedScrollGrandPa mGrandPa;
    /**
     * Integer.MIN_VALUE marks that no scroll position has been saved for a forced scroll.
     */
    private int keepScrollY = Integer.MIN_VALUE;
    /**
     * Amount taken off this view's bottom margin by forceScrollToTop, added back by
     * resetForceScroll; 0 means nothing is owed.
     */
    private int keepChangedHeight;
    /**
     * Lets one scrollTo call through while collapsed, so header resizes and forced-scroll restores
     * can still move the view.
     */
    private boolean needKeepScrollPosition;
    /**
     * Container height saved at the first forceScrollToTop; while non-zero after a reset, the next
     * onContainerHeightChanged consumes it instead of resizing.
     */
    private int mLastHeight;
    private boolean isResetForceScroll;

    private View mHeaderView;


    public AHNestedScrollParent_V2(Context context) {
        this(context, null);
    }

    public AHNestedScrollParent_V2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Running total of dy during a header pull, passed to performPullAction and cleared when the
     * nested scroll stops.
     */
    private int sumDy;
    /**
     * Last y handed to super.scrollTo, starting at 0; internalScrollTo skips calls that repeat it.
     */
    private int mOldY;

    /**
     * The observer is created here, so register, unregister and scroll notifications work from
     * construction on.
     */
    public AHNestedScrollParent_V2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        // One OverScroller with a linear interpolator drives both fling and the animated branch of
        // smoothScrollBy.
        mScroller = new OverScroller(context, sLinearInterpolator);
        this.mScrollObserver = new NestedScrollObserver();
        LogUtils.d(TAG, "AHNestedScrollParent_V2 create...");
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The three views come from subclass hooks and must be non-null, since the listeners below
        // and onMeasure dereference them.
        mHeaderView = getHeaderView();
        mMiddleView = getMiddleView();
        mContainer = getContainerView();

        mHeaderView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                final int height = v.getMeasuredHeight();
                // Every header layout pass reports its measured height; onHeaderHeightChanged
                // ignores repeats.
                onHeaderHeightChanged(height);
            }
        });
        mMiddleView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                final int height = v.getMeasuredHeight();
                // Only a real height change resizes the container, so a layout pass with the same
                // height does no further work.
                if (height != mMiddleViewHeight) {
                    mMiddleViewHeight = height;
                    onContainerHeightChanged();
                }
            }
        });

    }

    @Override
    protected void onAttachedToWindow() {
        // Walks the parent chain once; mTop ends as the highest View below the
        // AHNestedScrollGrandPa, e.g. this → A → GrandPa gives A, and a direct GrandPa parent
        // gives this.
        if (mGrandPa == null) {
            ViewParent mParent = getParent();
            View mTop = this;
            while (mParent != null) {
                if (mParent instanceof AHNestedScrollGrandPa) {
                    mGrandPa = (AHNestedScrollGrandPa) mParent;
                    break;
                }
                if (mParent instanceof View) {
                    mTop = (View) mParent;
                }
                mParent = mParent.getParent();
            }
            if (mGrandPa != null) {
                mGrandPa.setNestedRootView(mTop);
            }
        }
        super.onAttachedToWindow();
    }

    /**
     * Keeps the scroll position inside the new range whenever the header height changes, with
     * needKeepScrollPosition set so a collapsed view still accepts the scroll.
     */
    private void onHeaderHeightChanged(int headerViewHeight) {
        if (headerViewHeight != mHeaderViewHeight) {
            mHeaderViewHeight = headerViewHeight;
            needKeepScrollPosition = true;
            if (isForceScrollToTop) {
                forceScrollToTop();
                needKeepScrollPosition = false;
            } else if (isPickUpState) {
                scrollTo(0, getHeaderMaxScrollRange());
                needKeepScrollPosition = false;
            } else {
                // Clamps when the view is scrolled past the new range, e.g. header 300 → 200 with
                // bar 50 and scrollY 240 gives range 150, so it scrolls to 150.
                if (getHeaderMaxScrollRange() - getScrollY() < 0) {
                    scrollTo(0, getHeaderMaxScrollRange());
                }
                needKeepScrollPosition = false;
                // A range under 3 px is treated as no header at all: the view is marked collapsed,
                // the child stops intercepting and state 1 is sent directly.
                if (getHeaderMaxScrollRange() < 3) {
                    isPickUpState = true;
                    isWillPickUpState = false;
                    isWillResetTopState = false;
                    setChildInterceptTouchEvent(false);
                    setHeaderPullRefresh(false);
                    LogUtils.d(TAG, "notifyScrollState 当前是(收缩)状态#1");
                    mScrollObserver.notifyScrollState(1);
                }
            }
        }
    }

    /**
     * 设置接管的子view
     *
     * @param childView
     */
    public void setNestedScrollingChild(AHNestedScrollingChild childView) {
        // A null child is ignored; a new child starts out intercepting touches.
        if (childView != null) {
            mAHNestedScrollingChild = childView;
            setChildInterceptTouchEvent(true);
        }
    }

    private boolean isChildInterceptTouchEvent;

    /**
     * 设置是否拦截touch事件
     *
     * @param isInterceptTouchEvent
     */
    private void setChildInterceptTouchEvent(boolean isInterceptTouchEvent) {
        // Without a child the flag is left unchanged too, so it always mirrors what the child was
        // last told.
        if (mAHNestedScrollingChild != null) {
            this.isChildInterceptTouchEvent = isInterceptTouchEvent;
            mAHNestedScrollingChild.setInterceptTouchEvent(isInterceptTouchEvent);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Views set to GONE count as zero height before measuring, so the container and scroll
        // range leave them out.
        if (mMiddleView.getVisibility() == View.GONE) {
            mMiddleViewHeight = 0;
            onContainerHeightChanged();
        }
        if (mHeaderView.getVisibility() == View.GONE) {
            onHeaderHeightChanged(0);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The height just measured is used. When it changes, the container is re-measured exactly,
        // except for a ViewPager.
        final int thisH = getMeasuredHeight();
        if (mThisHeight != thisH) {
            mThisHeight = thisH;
            int containerHeight = onContainerHeightChanged();
            // Worked example: this 1000, middle 100, bar 60 gives a container of 840, or 900 while
            // force-scrolled to top.
            if (containerHeight > 0 && !(mContainer instanceof ViewPager)) {
                containerHeight = MeasureSpec.makeMeasureSpec(containerHeight, MeasureSpec.EXACTLY);
                mContainer.measure(widthMeasureSpec, containerHeight);
            }
        }
    }

    /**
     * Returns the new container height, or 0 without touching layout when this view has no height
     * yet or a forced-scroll height is being kept.
     */
    private int onContainerHeightChanged() {
        if (mThisHeight <= 0) {
            return 0;
        }
        // The first call after resetForceScroll restored a saved height consumes it by clearing
        // mLastHeight, so that restored height is not overwritten once; later calls resize
        // normally.
        if (mLastHeight != 0 && isResetForceScroll) {//force scroll 引起的高度变化
            mLastHeight = 0;
            return 0;
        }
        ViewGroup.LayoutParams mLp = mContainer.getLayoutParams();
        mLp.height = mThisHeight - mMiddleViewHeight - mFloatTopBarHeight;
        if (isForceScrollToTop) {
            mLp.height += mFloatTopBarHeight;
        }
        mContainer.setLayoutParams(mLp);
        return mLp.height;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each ACTION_DOWN this view chooses whether to intercept: touches over the visible
        // header and middle area are taken unless collapsed, and lower touches go to the child.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            superRequestDisallowInterceptTouchEvent(false);
            int absY = (int) ev.getY();
            // The boundary moves up with the scroll, e.g. header 300, middle 100 and scrollY 150
            // give a boundary at y = 250.
            if (absY < mHeaderViewHeight + mMiddleViewHeight - getScrollY()) {
                setThisViewInterceptEvent(!isPickUpState);
            } else {
                setThisViewInterceptEvent(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void startNestedAutoRefresh(boolean isUserMovement) {
        // Does nothing when pull refresh is disabled; otherwise the grandparent is shown before
        // the refresh starts.
        if (isDisableTopPullRefresh || !mIsPullRefreshEabled) {
            return;
        }
        LogUtils.d(TAG, "call startNestedAutoRefresh(isUserManual=" + isUserMovement);
        tryToChangePullAdvertStyle();
        isNestedAutoRefresh = true;
        if (mGrandPa != null) {
            mGrandPa.forceShow();
        }
        startRefreshing(isUserMovement);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Central scroll gate: every scrollBy, computeScroll and fling step lands here, so
        // clamping, state flags and observer calls happen in one place.
        superRequestDisallowInterceptTouchEvent(true);
        // During an auto refresh y is applied unclamped; once scrollY is back at 0 or more and no
        // smooth scroll runs, the flag clears and the same call falls through to normal handling.
        if (isNestedAutoRefresh) {
            isPickUpState = false;
            internalScrollTo(x, y);
            if (getScrollY() >= 0 && !isSmoothScrollRunning()) {
                isNestedAutoRefresh = false;
            }
            if (isNestedAutoRefresh) {
                return;
            }
        }
        // While collapsed, outside scroll requests are dropped until an expand or a keep-position
        // request clears the way.
        if (isPickUpState && !needKeepScrollPosition) {
            return;
        }
        // In header-pull mode the raw y is applied; reaching 0 ends pull mode and announces
        // expanded (state 0), reaching the range end announces collapsed (state 1), and anything
        // between reports pending animations.
        if (isHeaderPullRefresh()) {
            internalScrollTo(x, y);
            if (y == 0) {
                setHeaderPullRefresh(false);
                if (isValidHeaderHeight()) {
                    isPickUpState = false;
                    isWillResetTopState = false;
                    isWillPickUpState = false;
                    setChildInterceptTouchEvent(true);
                    LogUtils.d(TAG, "notifyScrollState 当前是[伸展]状态#2");
                    mScrollObserver.notifyScrollState(0);
                }
            } else if (y == getHeaderMaxScrollRange() && !isForceScrollToTop) {
                isPickUpState = true;
                isWillPickUpState = false;
                isWillResetTopState = false;
                setChildInterceptTouchEvent(false);
                LogUtils.d(TAG, "notifyScrollState 当前是(收缩)状态#3");
                mScrollObserver.notifyScrollState(1);
            } else {
                notifyScrollingState();
            }
            return;
        }
        // While data is refreshing even y <= 0 takes this branch, so it is not clamped to 0.
        if (y > 0 || isDataRefreshing()) {
            // Clamps to the range end and collapses, e.g. range 250 and y 300 give 250 with state
            // 1; a forced scroll skips this and may go to the full header height.
            if (y >= getHeaderMaxScrollRange() && !isForceScrollToTop) {
                y = getHeaderMaxScrollRange();
                setChildInterceptTouchEvent(false);
                isPickUpState = true;
                isWillPickUpState = false;
                isWillResetTopState = false;
                LogUtils.d(TAG, "notifyScrollState 当前是(收缩)状态#5");
                mScrollObserver.notifyScrollState(1);
            } else {
                notifyScrollingState();
            }
        } else {
            if (y <= 0) {
                y = 0;
            }
            // Expanded state is only announced when there is a real header range, above 3 px.
            if (isValidHeaderHeight()) {
                setChildInterceptTouchEvent(true);
                isPickUpState = false;
                isWillResetTopState = false;
                isWillPickUpState = false;
                LogUtils.d(TAG, "notifyScrollState 当前是[伸展]状态#4");
                mScrollObserver.notifyScrollState(0);
            }
        }
        internalScrollTo(x, y);
    }

    private void internalScrollTo(int x, int y) {
        // Only a changed y reaches the observer and the real scroll, so repeated positions cost
        // nothing and a change in x alone is not applied.
        if (mOldY != y) {
            mOldY = y;
            mScrollObserver.notify(y);
            super.scrollTo(x, y);
        }
    }

    /**
     * Sends state 3 while an expand is pending and state 2 while a collapse is pending; nothing is
     * sent when neither flag is set.
     */
    private void notifyScrollingState() {//伸展中或收缩中
        if (isWillResetTopState) {
            LogUtils.d(TAG, "notifyScrollState 正在伸展");
            mScrollObserver.notifyScrollState(3);
        }

        if (isWillPickUpState) {
            LogUtils.d(TAG, "notifyScrollState 正在收缩");
            mScrollObserver.notifyScrollState(2);
        }
    }

    @Override
    public void disableTouchScroll(boolean isDisable) {
        // Also forwarded to the child so its own nested scrolling stops with this view's touch
        // scrolling.
        super.disableTouchScroll(isDisable);
        LogUtils.d(TAG, "call disableTouchScroll(disable=" + isDisable);
        if (mAHNestedScrollingChild != null) {
            mAHNestedScrollingChild.disableNestedScroll(isDisable);
        }
    }

    @Override
    public void computeScroll() {
        // Scroller positions go through scrollTo rather than super.scrollTo, so animated and flung
        // moves are clamped and change state like touch moves.
        if (isHeaderPullRefresh()) { //下拉状态的时候，走父类处理
            super.computeScroll();
            return;
        }
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            invalidate();
        }
    }

    /**
     * Animates when more than 100 ms have passed since the last call; closer calls abort any
     * animation and jump straight by dy. The timestamp is updated either way.
     */
    private final void smoothScrollBy(int dx, int dy) {
        if (getChildCount() == 0) {
            return;
        }
        long duration = AnimationUtils.currentAnimationTimeMillis() - mLastScroll;
        if (duration > 100L) {
            mScroller.startScroll(getScrollX(), getScrollY(), 0, dy);
            // The animation frame is posted here only on JELLY_BEAN and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            }
        } else {
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            scrollBy(dx, dy);
        }
        mLastScroll = AnimationUtils.currentAnimationTimeMillis();
    }

    /**
     * Flings only when the view is between the ends, bounded to 0..range; it always returns false,
     * so callers never treat the fling as consumed.
     */
    private boolean fling(int velocityY) {
        final int scrollY = getScrollY();
        if (scrollY >= getHeaderMaxScrollRange() || scrollY <= 0) {
            return false;
        }
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        mScroller.fling(0, scrollY, 0, velocityY, 0, 0, 0, getHeaderMaxScrollRange());
        ViewCompat.postInvalidateOnAnimation(this);
        return false;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Only an AHNestedScrollingChild can start a nested scroll, and only while the header is
        // not collapsed.
        if (target instanceof AHNestedScrollingChild) {
            return !isPickUpState;
        } else {
            return false;
        }
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        parentHelper.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    public void onStopNestedScroll(View target) {
        sumDy = 0;
        // In pull mode the release goes to the inherited pull handling; otherwise the view may
        // snap to the nearer end.
        if (isHeaderPullRefresh()) {
            super.onPullRefreshActionUp();
        } else {
            parentHelper.onStopNestedScroll(target);
            if (mOpenSmoothScroll) {
                int scrollY = getScrollY();
                if (!mScroller.isFinished()) {
                    // A running animation's end position is used, so the snap decision looks at
                    // where the view is heading.
                    scrollY = mScroller.getFinalY();
                }
                // Example: range 250, released at 180; 180 > 150, so it scrolls by 70 to reach
                // 250.
                if (scrollY > getHeaderMaxScrollRange() - SMOOTH_SCROLL_DISTANCE) {
                    smoothScrollBy(0, getHeaderMaxScrollRange() - getScrollY());
                }
                if (scrollY < SMOOTH_SCROLL_DISTANCE) {
                    smoothScrollBy(0, -getScrollY());
                }
            }
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (isDisabledTouchScroll) {
            return;
        }
        // In pull mode all dy is consumed and the running total drives the pull; while refreshing
        // or animating the dy is left unconsumed for the child.
        if (isHeaderPullRefresh()) {
            if (isDataRefreshing() || isSmoothScrollRunning()) {
                return;
            }
            sumDy += dy;
            performPullAction(sumDy);
            consumed[1] = dy;
        } else {
            // Scrolling content up hides the header until the range end; scrolling down shows it
            // only once the target list cannot scroll further up.
            boolean hiddenTop = dy > 0 && getScrollY() < getHeaderMaxScrollRange();
            boolean showTop = dy < 0 && getScrollY() > 0 && !ViewCompat.canScrollVertically(target, -1);

            if (hiddenTop || showTop) {
                setHeaderPullRefresh(false);
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                // scrollBy ends in scrollTo, so the move is clamped, yet the full dy is reported
                // as consumed.
                scrollBy(0, dy);
                consumed[1] = dy;
            } else if (dy < 0 && getScrollY() <= 0) {
                setHeaderPullRefresh(true);
            }
        }
    }

    @Override
    public void customNestedScroll(int dy) {
        if (isDisabledTouchScroll) {
            return;
        }
        // Same hide and show rules as onNestedPreScroll, but without the check on the child's
        // scroll position and without entering pull mode.
        boolean hiddenTop = dy > 0 && getScrollY() < getHeaderMaxScrollRange();
        boolean showTop = dy < 0 && getScrollY() > 0;

        if (hiddenTop || showTop) {
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            scrollBy(0, dy);
        }
    }

    @Override
    protected void customNestedPreFling(float velocityY) {
        fling((int) velocityY);
    }

    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }


    /**
     * Created at field initialisation; it tracks the accepted nested axes for getNestedScrollAxes.
     */
    private NestedScrollingParentHelper parentHelper = new NestedScrollingParentHelper(this);

    /**
     * Passes the collapsed flag as permission, so this overload only expands a collapsed header.
     */
    public void resetTopView() {
        LogUtils.d(TAG, "call resetTopView()" + this.isPickUpState);
        resetTopView(isPickUpState);
    }

    public void resetTopView(boolean isCanReset) {
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, "call resetTopView(isCanReset=" + this.isPickUpState + ",isWillResetTopState" + this.isWillResetTopState);
        }
        // Skipped while an expand is pending, when there is no real header, or when already at the
        // top.
        if (!isCanReset || isWillResetTopState) {
            return;
        }
        if (!isValidHeaderHeight()) {
            return;
        }
        if (getScrollY() == 0) {
            return;
        }
        LogUtils.d(TAG, "start resetTopView...");
        // isPickUpState is cleared first so that scrollTo accepts the animation's steps; pull mode
        // is switched on after the animation starts, so its steps take the pull branch, and
        // reaching y = 0 announces the expanded state.
        isPickUpState = false;
        isWillResetTopState = true;
        isWillPickUpState = false;
        notifyScrollingState();
        super.resetHeaderState();
        smoothScrollTo(0, 200L);
        setChildInterceptTouchEvent(true);
        setHeaderPullRefresh(true);
        if (mGrandPa != null) {
            mGrandPa.forceShow();
        }
    }

    /**
     * 手动收缩
     */
    public void pickUpTopView() {
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, "call pickUpTopView(),isPickUpState=" + isPickUpState + ",isWillPickUpState" + isWillPickUpState);
        }
        if (isPickUpState || isWillPickUpState) {
            return;
        }
        if (!isValidHeaderHeight()) {
            return;
        }
        LogUtils.d(TAG, "start pickUpTopView...");
        isWillPickUpState = true;
        isWillResetTopState = false;
        notifyScrollingState();
        super.resetHeaderState();
        smoothScrollTo(getHeaderMaxScrollRange(), 200L);
        setChildInterceptTouchEvent(false);
        setHeaderPullRefresh(false);
        if (mGrandPa != null) {
            mGrandPa.forceHide(false);
        }
    }


    @Override
    public void onRefreshComplete() {
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, "call onRefreshComplete(),isPickUpState=" + isPickUpState + ",isWillPickUpState" + isWillPickUpState);
        }
        // A collapsed or collapsing view, or one scrolled 6 px or more, only resets the header
        // state instead of running the inherited completion; the auto-refresh flag is cleared in
        // every case.
        if (isPickUpState || isWillPickUpState || getScrollY() >= 6) {
            super.resetHeaderState();
        } else {
            super.onRefreshComplete();
        }
        isNestedAutoRefresh = false;
    }

    protected abstract View getContainerView();

    protected abstract View getHeaderView();

    protected abstract View getMiddleView();

    /**
     * Requests layout so the container height and scroll range pick up the new bar height.
     */
    public void setFloatTopBarHeight(int floatTopBarHeight) {
        mFloatTopBarHeight = floatTopBarHeight;
        requestLayout();
    }

    public void setOpenSmoothScroll(boolean isOpenSmoothScroll) {
        mOpenSmoothScroll = isOpenSmoothScroll;
    }

    /**
     * Example: header 300 and bar 60 give 240 normally and 300 while force-scrolled to top.
     */
    private int getHeaderMaxScrollRange() {
        return isForceScrollToTop ? mHeaderViewHeight : (mHeaderViewHeight - mFloatTopBarHeight);
    }

    /**
     * Repeated calls are allowed: orientation and container height are saved only on the first,
     * the bottom margin is changed only while keepChangedHeight is 0, and the child intercept flag
     * is saved only when nothing is saved yet.
     */
    public void forceScrollToTop() {
        LogUtils.d(TAG, "call forceScrollToTop()");
        boolean wasForced = isForceScrollToTop;
        isForceScrollToTop = true;
        isResetForceScroll = false;
        if (!wasForced) {
            mLastOri = getCurrOri();
            ViewGroup.LayoutParams mLp = mContainer.getLayoutParams();
            mLastHeight = (mLp == null) ? 0 : mLp.height;
        }
        forceScrollTo(getHeaderMaxScrollRange());
        int bottomOffset = matchScreenBottomOffset();
        if (bottomOffset > 0 && keepChangedHeight == 0) {
            keepChangedHeight = bottomOffset;
            MarginLayoutParams mvLp = (MarginLayoutParams) getLayoutParams();
            // The bottom margin is reduced by the gap between this view's bottom and the screen
            // height, and that amount is kept for resetForceScroll.
            mvLp.bottomMargin -= bottomOffset;
            setLayoutParams(mvLp);
        }
        if (mGrandPa != null) {
            mGrandPa.forceHide();
        }
        if (lastChildIntercept == null) {
            lastChildIntercept = isChildInterceptTouchEvent;
        }
        setChildInterceptTouchEvent(false);

    }

    public void forceScrollTo(int y) {
        // The first forced scroll saves the current position for resetForceScroll; later ones keep
        // that first value.
        if (keepScrollY == Integer.MIN_VALUE) {
            keepScrollY = getScrollY();
        }
        LogUtils.d(TAG, "forceScrollTo->" + y + ",keepScrollY=" + keepScrollY);
        scrollTo(0, y);
        // The layout request is posted to run after the current frame.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    /**
     * Undoes forceScrollToTop: it restores the container height unless the orientation changed,
     * scrolls back to the saved position or 0, puts the bottom margin and child intercept flag
     * back, and clears each saved value.
     */
    public void resetForceScroll() {
        LogUtils.d(TAG, "call resetForceScroll()");
        isForceScrollToTop = false;
        isResetForceScroll = true;
        // Set around the restoring scrollTo so that it is not dropped while collapsed.
        needKeepScrollPosition = true;
        if (mLastOri != getCurrOri()) {
            mLastHeight = 0;
        }
        if (mLastHeight != 0) {
            ViewGroup.LayoutParams mLp = mContainer.getLayoutParams();
            if (mLp != null) {
                mLp.height = mLastHeight;
                mContainer.setLayoutParams(mLp);
            }
        }
        scrollTo(0, keepScrollY == Integer.MIN_VALUE ? 0 : keepScrollY);
        needKeepScrollPosition = false;
        LogUtils.d("nest-scroll", "resetForceScroll->,keepScrollY=" + keepScrollY);
        keepScrollY = Integer.MIN_VALUE;
        if (keepChangedHeight > 0) {
            MarginLayoutParams mvLp = (MarginLayoutParams) getLayoutParams();
            mvLp.bottomMargin += keepChangedHeight;
            setLayoutParams(mvLp);
            keepChangedHeight = 0;
        }
        if (lastChildIntercept != null) {
            setChildInterceptTouchEvent(lastChildIntercept);
            lastChildIntercept = null;
        }
        if (mGrandPa != null) {
            mGrandPa.forceShow();
        }
    }

    /**
     * Child intercept flag saved by forceScrollToTop; null means nothing is saved.
     */
    private Boolean lastChildIntercept;

    private int getCurrOri() {
        return getContext().getResources().getConfiguration().orientation;
    }

    /**
     * Returns the gap from this view's bottom to the screen bottom, or 0 when there is none; e.g.
     * screen 1920, top 200 and height 1500 give 1920 - 1700 = 220.
     */
    private int matchScreenBottomOffset() {
        int[] mLoc = new int[2];
        getLocationOnScreen(mLoc);
        int thisTopY = mLoc[1];
        int thisH = getHeight();
        int thisB = thisTopY + thisH;
        int screenH = ScreenUtils.getScreenHeight(getContext());
        int diff = screenH - thisB;
        if (diff > 0) {
            return diff;
        }
        return 0;
    }

    /************************************************************
     * 滚动回调接口及实现
     ************************************************************/

    private NestedScrollObserver mScrollObserver;

    /**
     * A header counts only when its scroll range is more than 3 px; expand and collapse requests
     * are ignored otherwise.
     */
    protected boolean isValidHeaderHeight() {
        if (getHeaderMaxScrollRange() > 3) {
            return true;
        }
        return false;
    }

    /**
     * 注册滚动回调
     *
     * @param listener
     */
    public void register(NestedScrollObserver.ScrollListener listener) {
        // Listeners receive every y change from internalScrollTo and the state codes 0 to 3 sent
        // by this class.
        mScrollObserver.register(listener);
    }

    /**
     * 取消注册滚动回调
     *
     * @param listener
     */
    public void unregister(NestedScrollObserver.ScrollListener listener) {
        mScrollObserver.unregister(listener);
    }

    public int getCurrentScrollState() {
        // Both getters read back what the observer last recorded, not the view's own scroll state.
        return mScrollObserver.getCurrentScrollState();
    }

    public int getCurrentY() {
        return mScrollObserver.getCurrentY();
    }

}
