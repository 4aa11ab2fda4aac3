/*
 * A vertical LinearLayout that scrolls itself above a nested scrolling list child, combining
 * pull-to-refresh from its base view with nested scroll callbacks. Drags from the child reach
 * onNestedPreScroll, which either feeds the pull gesture in header pull mode or scrolls this view
 * by dy; scrollTo passes each distinct y through internalScrollTo so the scroll observer hears it
 * once. The container's height is derived from this view's measured height, the middle view and
 * the float top bar, and is pushed to the container when these change. forceScrollToTop and
 * resetForceScroll work as a pair: the first saves scroll position, container height, orientation,
 * margin change and child intercept flag, and the second restores them.
 */
package com.calbedor.commonlib.view.refreshableview;

import com.calbedor.uikit.nestedtool.AHNestedFixedHeightChild;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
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
 * discription：顶部有头图，下面列表是嵌套的
 */
public abstract class AHNestedScrollParent_V4 extends NestedAdvertPullRefreshView implements NestedScrollingParent {

    private final String TAG = "NestedScroll_V3";

    /**
     * Used both as a gap in milliseconds in smoothScrollBy and as a scroll distance in
     * onStopNestedScroll.
     */
    private static final int SMOOTH_SCROLL_DISTANCE = 100;

    private static final Interpolator sLinearInterpolator = new LinearInterpolator();

    /**
     * When true, ending a drag with the view scrolled less than SMOOTH_SCROLL_DISTANCE animates it
     * back to 0.
     */
    private boolean mOpenSmoothScroll;

    /**
     * Running total of dy for the current drag in header pull mode; onStopNestedScroll resets it
     * so each gesture starts from zero.
     */
    private int sumDy;

    /**
     * Last y applied by internalScrollTo; it starts at 0, so a scrollTo to y 0 before any other
     * scroll is dropped.
     */
    private int mOldY;

    private NestedScrollObserver mScrollObserver;

    private View mMiddleView;

    private int mMiddleViewHeight;

    private View mContainer;

    /**
     * Measured height of this view; onContainerHeightChanged does nothing while it is 0 or less,
     * so the container is not sized before the first measure.
     */
    private int mThisHeight;

    private long mLastScroll;

    /**
     * While true, scrollTo applies the offset but skips the pull-refresh exit check, until y
     * reaches 0 or more with no base smooth scroll running, or the refresh completes.
     */
    private boolean isNestedAutoRefresh;

    private AHNestedScrollingChild_V3 mAHNestedScrollingChild;

    private OverScroller mScroller;

    private int mFloatTopBarHeight;

    /**
     * isForceScrollToTop switches the getContainerHeight formula; isResetForceScroll together with
     * a nonzero mLastHeight makes the next height change be skipped once.
     */
    private boolean isForceScrollToTop;
    private boolean isResetForceScroll;
    private int mLastHeight;

    private NestedScrollingParentHelper parentHelper;

    private boolean isChildInterceptTouchEvent;

    private boolean isChildFlingWhenActionUp;

    private AHNestedScrollGrandPa mGrandPa;

    private int mLastOri;

    /**
     * Integer.MIN_VALUE means nothing is saved; forceScrollTo saves the scroll y only once, so
     * repeated forced scrolls keep the first position for resetForceScroll.
     */
    private int keepScrollY = Integer.MIN_VALUE;

    private AHNestedFixedHeightChild mFixedHeightChild;

    public AHNestedScrollParent_V4(Context context) {
        this(context, null);
    }

    protected abstract View getContainerView();

    protected abstract View getHeaderView();

    protected abstract View getMiddleView();

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Subclasses must supply non-null middle and container views here, since the listener
        // below and onMeasure use them without checks.
        mMiddleView = getMiddleView();
        mContainer = getContainerView();

        if (mContainer instanceof AHNestedFixedHeightChild) {
            mFixedHeightChild = (AHNestedFixedHeightChild) mContainer;
        }

        // A relayout that leaves the middle view's height unchanged does not resize the container.
        mMiddleView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                    int oldRight, int oldBottom) {
                int height = v.getMeasuredHeight();
                if (height != mMiddleViewHeight) {
                    mMiddleViewHeight = height;
                    onContainerHeightChanged();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        // The search runs once per instance. rootView ends as the topmost View below the
        // grandparent, e.g. for this, A, GrandPa it is A; with no grandparent nothing is recorded.
        if (mGrandPa == null) {
            ViewParent parent = getParent();
            View rootView = AHNestedScrollParent_V4.this;
            while (parent != null) {
                if (parent instanceof AHNestedScrollGrandPa) {
                    mGrandPa = (AHNestedScrollGrandPa) parent;
                    break;
                } else if (parent instanceof View) {
                    rootView = (View) parent;
                }
                parent = parent.getParent();
            }

            if (mGrandPa != null) {
                mGrandPa.setNestedRootView(rootView);
            }
        }
        super.onAttachedToWindow();
    }

    public AHNestedScrollParent_V4(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHNestedScrollParent_V4(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The helper stores the accepted axes for getNestedScrollAxes; the linear interpolator
        // gives smoothScrollBy a constant speed.
        parentHelper = new NestedScrollingParentHelper(this);
        setOrientation(LinearLayout.VERTICAL);
        mScroller = new OverScroller(context, sLinearInterpolator);
        mScrollObserver = new NestedScrollObserver();

        LogUtils.d(TAG, "AHNestedScrollParent_V3 modified create...");
    }

    public void setNestedScrollingChild(AHNestedScrollingChild_V3 child) {
        // A null child is ignored and any earlier child is kept; a new child starts with touch
        // interception on.
        if (child != null) {
            mAHNestedScrollingChild = child;
            setChildInterceptTouchEvent(true);
        }
    }

    private void setChildInterceptTouchEvent(boolean bln){
        // The flag changes only while a child is set, so the value forceScrollToTop saves matches
        // the child's state.
        if (mAHNestedScrollingChild != null) {
            isChildInterceptTouchEvent = bln;
            mAHNestedScrollingChild.setInterceptTouchEvent(bln);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A gone middle view takes no space, so its stored height is zeroed and the container can
        // grow by that amount.
        if (mMiddleView.getVisibility() == View.GONE) {
            mMiddleViewHeight = 0;
            onContainerHeightChanged();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height just measured is used, so a size change reaches the container at once.
        int height = getMeasuredHeight();
        if (mThisHeight != height) {
            mThisHeight = height;
            onContainerHeightChanged();
        }
    }

    @Override
    protected void customNestedPreFling(float velocityY) {
    }

    public void startNestedAutoRefresh(boolean isUserManual) {
        // Does nothing when top pull refresh is disabled or not enabled; the grandparent is shown
        // before refreshing starts.
        if (!isDisableTopPullRefresh && mIsPullRefreshEabled) {
            LogUtils.d(TAG, "call startNestedAutoRefresh(isUserManual=" + isUserManual);
            tryToChangePullAdvertStyle();
            isNestedAutoRefresh = true;

            if (mGrandPa != null) {
                mGrandPa.forceShow();
            }

            startRefreshing(isUserManual);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        superRequestDisallowInterceptTouchEvent(true);
        // During auto refresh the offset is applied first; once the flag clears, the call goes on
        // to the normal path, where internalScrollTo drops the repeated y.
        if (isNestedAutoRefresh) {
            internalScrollTo(x, y);
            if (getScrollY() >= 0 && !isSmoothScrollRunning()) {
                isNestedAutoRefresh = false;
            }

            if (isNestedAutoRefresh) {
                return;
            }
        }

        // Outside auto refresh, a scroll is always applied.
        internalScrollTo(x, y);
        // Only y exactly 0 ends header pull mode and turns off the child's touch interception; y
        // -20 keeps both.
        if (isHeaderPullRefresh()) {

            if (y == 0) {
                setHeaderPullRefresh(false);
                setChildInterceptTouchEvent(false);
            }
        }
    }

    private void internalScrollTo(int x, int y) {
        // Repeated y values are filtered, so observers are notified once per distinct offset and
        // super.scrollTo is skipped.
        if (mOldY != y) {
            mOldY = y;
            mScrollObserver.notify(y);
            super.scrollTo(x, y);
        }
    }

    @Override
    public void disableTouchScroll(boolean disabled) {
        super.disableTouchScroll(disabled);
        LogUtils.d(TAG, "call disableTouchScroll(disable=" + disabled);
        if (mAHNestedScrollingChild != null) {
            mAHNestedScrollingChild.disableNestedScroll(disabled);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts with the fling flag cleared, parent interception allowed
                // again and this view's own interception off.
                isChildFlingWhenActionUp = false;
                superRequestDisallowInterceptTouchEvent(false);
                float eventY = ev.getRawY();
                setThisViewInterceptEvent(false);
                break;
            case MotionEvent.ACTION_UP:
                // If this view took the gesture no child fling follows; otherwise the child's
                // refusal of nested scroll marks its release as its own fling.
                if (getThisViewInterceptEvent()) {
                    isChildFlingWhenActionUp = false;
                } else {
                    if (mAHNestedScrollingChild != null) {
                        isChildFlingWhenActionUp = !mAHNestedScrollingChild.onAllowResponseNestedScroll();
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // In header pull mode the base class drives scrolling; otherwise this view's OverScroller
        // animates, calling scrollTo and invalidating each frame until it finishes.
        if (isHeaderPullRefresh()) {
            super.computeScroll();
        } else {
            if (mScroller.computeScrollOffset()) {
                scrollTo(0, mScroller.getCurrY());
                invalidate();
            }
        }
    }

    private final void smoothScrollBy(int dx, int dy) {
        if (getChildCount() == 0) {
            // Nothing to do.
            return;
        }

        // Milliseconds since the previous call. After more than 100 ms dy is animated from the
        // current position; within 100 ms a running animation is stopped and dy applied at once,
        // e.g. calls 50 ms apart make the second jump.
        long duration = AnimationUtils.currentAnimationTimeMillis() - mLastScroll;

        if (duration > SMOOTH_SCROLL_DISTANCE) {

            mScroller.startScroll(getScrollX(), getScrollY(), 0, dy);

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

    public boolean onRequestPullDownScroll(boolean isPullDown) {
        if (mAHNestedScrollingChild != null) {
            return mAHNestedScrollingChild.onRequestPullDownScroll(isPullDown);
        } else {
            return false;
        }
    }

    ////////////////////////////////////////////// Nested Scroll
    ////////////////////////////////////////////// Implements////////////////////////////////////////////////

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        // Only AHNestedScrollingChild_V3 targets can start nested scrolling, and only while a
        // registered child reports that it accepts it.
        if (target instanceof AHNestedScrollingChild_V3) {
            if (mAHNestedScrollingChild != null && mAHNestedScrollingChild.onAllowResponseNestedScroll()) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        parentHelper.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    public void onStopNestedScroll(View target) {

        sumDy = 0;

        if (isHeaderPullRefresh()) {
            super.onPullRefreshActionUp();
        } else {

            parentHelper.onStopNestedScroll(target);
            // The end point of a running animation is used instead of the current y. Below 100 the
            // view returns to 0: at 60 it animates by -60, at -40 by +40, at 140 it stays.
            if (mOpenSmoothScroll) {
                int nowY = getScrollY();
                if (!mScroller.isFinished()) {
                    nowY = mScroller.getFinalY();
                }
                if (nowY < SMOOTH_SCROLL_DISTANCE) {
                    smoothScrollBy(0, -getScrollY());
                }
            }
        }

    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // While touch scroll is disabled nothing is consumed, so the child scrolls alone.
        if (isDisabledTouchScroll) {
            return;
        }

        if (isHeaderPullRefresh()) {
            // In header pull mode all of dy is consumed and accumulated, except while refreshing
            // or during a base smooth scroll, when dy passes to the child.
            if (isDataRefreshing() || isSmoothScrollRunning()) {
                return;
            }
            sumDy += dy;
            performPullAction(sumDy);
            consumed[1] = dy;
        } else {

            // parentPullDown: positive dy while this view is pulled below 0 moves it back toward
            // 0. innerPullUp counts only when the target cannot scroll further up, so the list
            // reaches its top first.
            boolean parentPullDown = dy > 0 && getScrollY() < 0;
            boolean innerPullUp = dy < 0 && getScrollY() > 0;
            if (innerPullUp && !ViewCompat.canScrollVertically(target, -1)) {
                innerPullUp = true;
            } else {
                innerPullUp = false;
            }

            // Either case consumes all of dy, e.g. scrollY -30 and dy 10 moves this view to -20
            // and the child gets nothing.
            if (parentPullDown || innerPullUp) {
                setHeaderPullRefresh(false);

                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                scrollBy(0, dy);
                consumed[1] = dy;
            } else if (dy < 0 && getScrollY() <= 0) {
                setHeaderPullRefresh(true);
            }
        }

    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Flings are never taken here; the child keeps them.
        return false;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public void customNestedScroll(int diff) {
        if (isDisabledTouchScroll) {
            return;
        }

        // Only negative diffs while scrolled above 0 are applied, moving the view toward 0, and a
        // running animation is cancelled first.
        int offsetY = this.getScrollY();
        if (diff < 0 && offsetY > 0) {
            if (!mScroller.isFinished()) { // onStopNestedScroll may not be
                // called
                mScroller.abortAnimation();
            }
            scrollBy(0, diff);
        }
    }

    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }

    ////////////////////////////////////////////// Public Methods////////////////////////////////////////////////

    @Override
    public void onRefreshComplete() {
        super.onRefreshComplete();
        // Clears auto refresh so later scrollTo calls take the normal path.
        isNestedAutoRefresh = false;
    }

    public void pickUpTopView() {
    }

    public void resetTopView(boolean bln) {
    }

    public void resetTopView() {
    }

    public void setFloatTopBarHeight(int floatTopBarHeight) {
        this.mFloatTopBarHeight = floatTopBarHeight;

        requestLayout();
    }

    public void setOpenSmoothScroll(boolean openSmoothScroll) {
        this.mOpenSmoothScroll = openSmoothScroll;
    }

    private void onContainerHeightChanged() {
        // Skipped until this view has a positive measured height.
        if (mThisHeight <= 0) {
            return;
        }

        // After resetForceScroll restored a saved height, the first later change is swallowed and
        // clears mLastHeight, so the restored height is not overwritten at once.
        if (mLastHeight != 0 && isResetForceScroll) {
            mLastHeight = 0;
            return;
        }

        if (mFixedHeightChild != null) {
            mFixedHeightChild.setFixedHeight(getContainerHeight());
        } else {
            ViewGroup.LayoutParams params = mContainer.getLayoutParams();
            params.height = getContainerHeight();

            mContainer.setLayoutParams(params);
        }
    }

    private int getContainerHeight() {

        // Normally this height minus middle height minus float bar, e.g. 1000 - 200 - 100 = 700;
        // forced to top it is 1000 - 200 = 800, without the float bar.
        int wih = isForceScrollToTop ? mThisHeight : mThisHeight - mMiddleViewHeight;

        return wih - (isForceScrollToTop ? mMiddleViewHeight : mFloatTopBarHeight);
    }

    private void notifyScrollingState() {
    }

    public void forceScrollToTop() {
        LogUtils.d(TAG, "call forceScrollToTop()");
        this.isForceScrollToTop = true;
        this.isResetForceScroll = false;
        // The orientation is saved so resetForceScroll can drop the saved height after a rotation.
        mLastOri = getCurrOri();

        if (mFixedHeightChild != null) {
            mLastHeight = mFixedHeightChild.getFixedHeight();
        } else {
            ViewGroup.LayoutParams params = mContainer.getLayoutParams();
            mLastHeight = params == null ? 0 : params.height;
        }
        forceScrollTo(0);

        // When this view's bottom sits above the screen bottom, bottomMargin is reduced by the
        // gap, e.g. bottom 1700 on a 1920 screen gives 220; the amount is kept for
        // resetForceScroll. The layout params must be MarginLayoutParams.
        int offset = matchScreenBottomOffset();

        if (offset > 0) {
            keepChangedHeight = offset;
            ViewGroup.MarginLayoutParams params = (MarginLayoutParams) this.getLayoutParams();

            params.bottomMargin -= offset;
            this.setLayoutParams(params);
        }

        if (mGrandPa != null) {
            mGrandPa.forceHide();
        }

        // Saved as a Boolean so null means no pending restore; resetForceScroll applies it once.
        lastChildIntercept = isChildInterceptTouchEvent;
        setChildInterceptTouchEvent(false);
    }

    private Boolean lastChildIntercept;

    private int keepChangedHeight;

    public void forceScrollTo(int y) {
        if (keepScrollY == Integer.MIN_VALUE) {
            keepScrollY = getScrollY();
        }

        LogUtils.d(TAG, "forceScrollTo->" + y + ",keepScrollY=" + keepScrollY);
        scrollTo(0, y);

        // Posted to the message queue, so layout is requested after the current call finishes.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    public void resetForceScroll() {
        LogUtils.d(TAG, "call resetForceScroll()");

        this.isForceScrollToTop = false;
        this.isResetForceScroll = true;

        // After a rotation the saved height is dropped, so the container is sized afresh by the
        // next height change instead.
        if (mLastOri != getCurrOri()) {
            mLastHeight = 0;
        }

        if (mLastHeight != 0) {
            if (mFixedHeightChild != null) {
                mFixedHeightChild.setFixedHeight(mLastHeight);
            } else {
                ViewGroup.LayoutParams params = mContainer.getLayoutParams();
                if (params != null) {
                    params.height = mLastHeight;
                    mContainer.setLayoutParams(params);
                }
            }
        }

        // Returns to the position saved by the first forceScrollTo, or to 0 if none, then clears
        // it so the next forced scroll saves afresh.
        scrollTo(0, keepScrollY == Integer.MIN_VALUE ? 0 : keepScrollY);
        LogUtils.d("nest-scroll", "resetForceScroll->" + "" + ",keepScrollY=" + keepScrollY);
        keepScrollY = Integer.MIN_VALUE;

        // Gives back the bottom margin taken in forceScrollToTop.
        if (keepChangedHeight > 0) {
            ViewGroup.MarginLayoutParams params = (MarginLayoutParams) this.getLayoutParams();

            params.bottomMargin += keepChangedHeight;
            this.setLayoutParams(params);

            keepChangedHeight = 0;
        }

        if (mGrandPa != null) {
            mGrandPa.forceShow();
        }

        // Restores the interception state only when forceScrollToTop saved one.
        if (lastChildIntercept != null) {
            setChildInterceptTouchEvent(lastChildIntercept);
            lastChildIntercept = null;
        }
    }

    private int getCurrOri() {
        return getContext().getResources().getConfiguration().orientation;
    }

    private int matchScreenBottomOffset() {
        int[] loc = new int[2];
        getLocationOnScreen(loc);

        // Screen y of this view's bottom edge; a view reaching past the screen bottom gives a
        // negative difference, which becomes 0.
        int bottom = loc[1] + getHeight();

        int offset = ScreenUtils.getScreenHeight(getContext()) - bottom;

        if (offset > 0) {
            return offset;
        } else {
            return 0;
        }
    }

    public void register(NestedScrollObserver.ScrollListener listener) {
        mScrollObserver.register(listener);
    }

    public void unregister(NestedScrollObserver.ScrollListener listener) {
        mScrollObserver.unregister(listener);
    }

    public int getCurrentScrollState() {
        return mScrollObserver.getCurrentScrollState();
    }

    public int getCurrentY() {
        return mScrollObserver.getCurrentY();
    }

    public int getChildLayoutOffset() {
        // Negative of the last applied scroll y, e.g. 30 after scrolling to -30.
        return 0 - mOldY;
    }
}
