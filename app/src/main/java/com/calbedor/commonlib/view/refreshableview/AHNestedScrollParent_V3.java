/*
 * A vertical LinearLayout pull-refresh parent that stacks a header, a middle view and a container,
 * and moves its own scrollY between 0 and the header's scroll range so the header can be collapsed
 * or expanded by touches and nested scrolls from a registered child. Touch dispatch, nested
 * pre-scroll, custom scroll, fling and animation steps all end in the overridden scrollTo, which
 * clamps y, updates the collapse flags, toggles whether the child intercepts touches and publishes
 * a state code and y to a NestedScrollObserver. Layout listeners and onMeasure keep the container
 * sized to this view's height minus the middle view and the floating bar, so a collapsed header
 * leaves the rest of the view exactly filled. forceScrollToTop and resetForceScroll work as a
 * pair: the first saves scroll position, container height, orientation, bottom margin and child
 * intercept flag, and the second restores them.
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
 * Subclasses must return non-null views from the three abstract getters, because onFinishInflate,
 * onMeasure and the height logic use them without checks.
 */
public abstract class AHNestedScrollParent_V3 extends NestedAdvertPullRefreshView implements NestedScrollingParent {

    private final String TAG = "NestedScroll_V3";

    /**
     * Drives fling and timed smoothScrollBy moves; computeScroll polls it only while header
     * pull-refresh mode is off.
     */
    private OverScroller mScroller;

    private NestedScrollingParentHelper parentHelper;

    /**
     * When true, onStopNestedScroll snaps the header fully open or fully collapsed if the scroll
     * ends within SMOOTH_SCROLL_DISTANCE of either end.
     */
    private boolean mOpenSmoothScroll;

    /**
     * Last y actually handed to super.scrollTo; a repeated y is dropped so the observer is not
     * told twice, and getChildLayoutOffset reads it.
     */
    private int mOldY;

    /**
     * Part of the header that stays on screen when collapsed; it is taken off the scroll range and
     * the container height except in force-scroll mode.
     */
    private int mFloatTopBarHeight;

    private int mHeaderViewHeight;

    private int mMiddleViewHeight;

    private View mHeaderView;

    private View mMiddleView;

    private View mContainer;

    /**
     * Sentinel meaning nothing saved; forceScrollTo stores scrollY only while it holds this value,
     * and resetForceScroll scrolls back to the stored value and puts the sentinel back.
     */
    private int keepScrollY = Integer.MIN_VALUE;// 不能从0开始
    private NestedScrollObserver mScrollObserver;

    /**
     * True while resetTopView's animation is running; each branch of scrollTo that publishes state
     * 0 or 1 clears it.
     */
    private boolean isWillResetTopState;

    /**
     * True while pickUpTopView's animation is running, cleared the same way as the reset flag.
     */
    private boolean isWillPickUpState;

    /**
     * True once the header sits at its full scroll range; while set, a touch down over the header
     * does not make this view intercept.
     */
    private boolean isPickUpState;

    /**
     * Used both as a pixel threshold for snapping in onStopNestedScroll and as a millisecond gap
     * in smoothScrollBy.
     */
    private static final int SMOOTH_SCROLL_DISTANCE = 100;

    private static final Interpolator sLinearInterpolator = new LinearInterpolator();

    /**
     * Time of the previous smoothScrollBy, used to choose between animating and jumping.
     */
    private long mLastScroll;

    /**
     * While false, setChildInterceptTouchEvent does nothing, so the child stays at the false value
     * set here.
     */
    private boolean enableNestedScroll = true;// 默认允许嵌套滑动，广告外部可以根据需要控制

    private AHNestedScrollingChild_V3 mAHNestedScrollingChild;

    /**
     * Height from the latest onMeasure; it is 0 before the first measure, and
     * onContainerHeightChanged does nothing until it is positive.
     */
    private int mThisHeight;

    /**
     * Set only when the container implements AHNestedFixedHeightChild; container heights then go
     * through setFixedHeight instead of layout params.
     */
    private AHNestedFixedHeightChild mFixedHeightChild;

    /**
     * Container height saved on the first forceScrollToTop; 0 means nothing to restore.
     */
    private int mLastHeight;

    /**
     * Orientation at the time mLastHeight was saved; a different orientation at reset discards the
     * saved height.
     */
    private int mLastOri;

    /**
     * While true, the scroll range is the whole header height and the container is not shortened
     * by the bar height, and scrollTo never publishes the collapsed state.
     */
    private boolean isForceScrollToTop;

    /**
     * Set by resetForceScroll; together with a nonzero mLastHeight it makes the next
     * onContainerHeightChanged skip once, so the restored height is not overwritten.
     */
    private boolean isResetForceScroll;
    private boolean needKeepScrollPosition;// 是否需要还原锁定状态的位置，否则，直接回滚到顶部
    /**
     * Bottom margin removed by forceScrollToTop and given back by resetForceScroll; 0 means
     * nothing was removed, and at most one removal is kept.
     */
    private int keepChangedHeight;// 解决沉浸式状态栏的问题

    /**
     * Null means no saved value; the first forceScrollToTop stores the child's intercept flag and
     * resetForceScroll restores it and nulls it.
     */
    private Boolean lastChildIntercept;

    private boolean isChildInterceptTouchEvent;// 主要为了保留锁定滑动之前的状态，否则异常非常多

    /**
     * Set by startNestedAutoRefresh; while set, scrollTo moves without any state logic until
     * scrollY is at least 0 and the inherited smooth scroll has ended. onRefreshComplete also
     * clears it.
     */
    private boolean isNestedAutoRefresh;

    public AHNestedScrollParent_V3(Context context) {
        this(context, null);
    }

    public AHNestedScrollParent_V3(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHNestedScrollParent_V3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parentHelper = new NestedScrollingParentHelper(this);
        // The header, middle and container are laid out top to bottom, which the height arithmetic
        // below relies on.
        setOrientation(LinearLayout.VERTICAL);
        mScroller = new OverScroller(context, sLinearInterpolator);
        mScrollObserver = new NestedScrollObserver();
        LogUtils.d(TAG, "AHNestedScrollParent_V3 modified create...");
    }

    @Override
    protected void onFinishInflate() {
        // The header listener forwards every layout to onHeaderHeightChanged, which ignores an
        // unchanged height itself; the middle listener filters unchanged heights before resizing
        // the container.
        super.onFinishInflate();
        // 约定：
        // 1、容器有且只有一个头部、中间，没有尾部和容器
        // 2、头部、中间、容器高度发生变化才布局
        // 3、子类中提供接口
        mHeaderView = getHeaderView(); // todo 判空
        mMiddleView = getMiddleView();

        mContainer = getContainerView();
        if (mContainer instanceof AHNestedFixedHeightChild) {
            mFixedHeightChild = (AHNestedFixedHeightChild) mContainer;
        }
        mHeaderView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                onHeaderHeightChanged(v.getMeasuredHeight());
            }
        });
        mMiddleView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int height = v.getMeasuredHeight();
                if (height != mMiddleViewHeight) {
                    mMiddleViewHeight = height;
                    onContainerHeightChanged();
                }
            }
        });
    }



    /**
     * Found once in onAttachedToWindow; null when no such ancestor exists, and every use is
     * null-checked.
     */
    private AHNestedScrollGrandPa mGrandPa;

    @Override
    protected void onAttachedToWindow() {
        // Only searches while mGrandPa is null, so a failed search is repeated on the next attach.
        // child tracks the outermost View below the grandpa: for this inside A inside the grandpa,
        // setNestedRootView receives A.
        if (mGrandPa == null) {
            // 向上查找AHNestedScrollGrandPa，并记录其下最外层的子View
            ViewParent parent = getParent();
            View child = this;
            while (parent != null) {
                if (parent instanceof AHNestedScrollGrandPa) {
                    mGrandPa = (AHNestedScrollGrandPa) parent;
                    break;
                }

                if (parent instanceof View) {
                    child = (View) parent;
                }

                parent = parent.getParent();
            }


            if (mGrandPa != null) {
                mGrandPa.setNestedRootView(child);
            }
        }

        super.onAttachedToWindow();
    }



    /**
     * Three cases for a new header height: in force mode the full-height scroll is redone; when
     * collapsed the view re-scrolls to the new range; otherwise the offset is clamped and a tiny
     * range is treated as collapsed.
     */
    private void onHeaderHeightChanged(int height) {
        if (height != mHeaderViewHeight) {
            mHeaderViewHeight = height;
            needKeepScrollPosition = true;
            // 还原当前状态，或者回滚到顶部
            if (isForceScrollToTop) {
                forceScrollToTop();
                needKeepScrollPosition = false;
            } else if (isPickUpState) {
                // 还原锁定位置
                scrollTo(0, getHeaderMaxScrollRange());
                needKeepScrollPosition = false;
            } else {
                // If the new range is below the current offset, clamp to it. For
                // example, the header goes from 400 to 200 px at scrollY 300 with an 80 px bar, so
                // the view scrolls to 120.
                int offset = getHeaderMaxScrollRange() - getScrollY();
                if (offset < 0) {
                    scrollTo(0, getHeaderMaxScrollRange());
                }

                needKeepScrollPosition = false;
                // A range under 3 px cannot show the header, so the view is declared collapsed;
                // for example a 82 px header with an 80 px bar gives range 2 and publishes state
                // 1.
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
     * A null child is ignored; a registered child starts out intercepting touches, provided nested
     * scroll is enabled.
     */
    public void setNestedScrollingChild(AHNestedScrollingChild_V3 child) {
        if (child != null) {
            mAHNestedScrollingChild = child;
            setChildInterceptTouchEvent(true);
        }
    }

    /**
     * isChildInterceptTouchEvent mirrors the last value sent to the child, which forceScrollToTop
     * saves and resetForceScroll restores.
     */
    private void setChildInterceptTouchEvent(boolean isInterceptTouchEvent) {
        if (mAHNestedScrollingChild != null && enableNestedScroll) {
            isChildInterceptTouchEvent = isInterceptTouchEvent;
            mAHNestedScrollingChild.setInterceptTouchEvent(isInterceptTouchEvent);
        }
    }

    /**
     * Disabling writes false to the child directly, bypassing the guard in
     * setChildInterceptTouchEvent; re-enabling restores nothing until the next state change sends
     * a value.
     */
    public void setEnableNestedScroll(boolean enableNestedScroll) {
        this.enableNestedScroll = enableNestedScroll;
        if (!enableNestedScroll) {
            isChildInterceptTouchEvent = false;
            if (mAHNestedScrollingChild != null) {
                mAHNestedScrollingChild.setInterceptTouchEvent(false);
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A GONE view gets no layout pass, so its listener never fires; its height is reset to 0
        // here before measuring, on every measure while it stays GONE.
        if (mMiddleView.getVisibility() == GONE) {
            mMiddleViewHeight = 0;// 发生变化才会触发
            onContainerHeightChanged();
        }

        if (mHeaderView.getVisibility() == GONE) {
            onHeaderHeightChanged(0);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int height = getMeasuredHeight();
        // The measured height of this pass is used, so a new size reaches the container at once.
        if (mThisHeight != height) {
            mThisHeight = height;
            onContainerHeightChanged();
        }

    }

    /**
     * Sets the container height to getContainerHeight(), either through setFixedHeight or through
     * the container's layout params.
     */
    private void onContainerHeightChanged() {
        // 当前容器的高度发生变化或者中间高度发生变化才会重新布局
        if (mThisHeight <= 0) {
            return;
        }

        // Runs once after resetForceScroll restored a saved height, consuming mLastHeight so later
        // changes resize normally.
        if (mLastHeight != 0 && isResetForceScroll)// 只恢复一次，因为锁定之前进入的数值统一为最大值
        {
            mLastHeight = 0;
            return;
        }

        if (mFixedHeightChild != null) {
            mFixedHeightChild.setFixedHeight(getContainerHeight());
        } else {
            ViewGroup.LayoutParams lp = mContainer.getLayoutParams();
            lp.height = getContainerHeight();
            mContainer.setLayoutParams(lp);
        }

    }

    /**
     * For a 1000 px view with a 100 px middle and an 80 px bar this gives 820, so a collapsed
     * header shows 80 + 100 + 820 = 1000 px; in force mode it gives 900, matching the 0 px of
     * header left visible.
     */
    private int getContainerHeight() {
        int decreasedHeight = mThisHeight - mMiddleViewHeight - mFloatTopBarHeight;
        if (isForceScrollToTop) {
            decreasedHeight = mThisHeight - mMiddleViewHeight;// 不需要再减去mFloatTopBarHeight
        }

        return decreasedHeight;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only DOWN and UP are handled here; other actions go straight to the parent class.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isChildFlingWhenActionUp = false;
                superRequestDisallowInterceptTouchEvent(false);
                // The touch y in this view's coordinates is compared with the bottom of the middle
                // view after scrolling. For example, header 400, middle 100 and scrollY 120 give
                // 380, so a down at y 300 lets this view intercept unless the header is collapsed.
                int rawY = (int) ev.getY();
                int bottomMargin = mHeaderViewHeight + mMiddleViewHeight - getScrollY();
                if (rawY < bottomMargin)// 这里打MOVE事件会随机影响处理结果，必须判断在某一区域内才能触发拦截
                {
                    if (isPickUpState) {
                        setThisViewInterceptEvent(false);// 向上滚动时不需要当前View处理，要不然接口需要判断是哪个方向
                    } else {
                        setThisViewInterceptEvent(true);
                    }

                } else {
                    setThisViewInterceptEvent(false);
                }

                break;
            case MotionEvent.ACTION_UP:
                // Records whether the child will fling on its own, which is when it does not allow
                // nested scrolling; customNestedPreFling then skips this view's fling.
                if (getThisViewInterceptEvent()) {
                    isChildFlingWhenActionUp = false;
                } else if (mAHNestedScrollingChild != null) {
                    isChildFlingWhenActionUp = !mAHNestedScrollingChild.onAllowResponseNestedScroll();
                }

                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Does nothing when top pull refresh is disabled. The flag is set before startRefreshing, so
     * the scrolls that refresh causes pass through the auto-refresh branch of scrollTo untouched.
     */
    public void startNestedAutoRefresh(boolean isUserManual) {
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
        // Every scroll, including animation steps, asks ancestors not to intercept.
        superRequestDisallowInterceptTouchEvent(true);
        if (isNestedAutoRefresh) {
            isPickUpState = false;
            internalScrollTo(x, y);
            if (getScrollY() >= 0 && !isSmoothScrollRunning()) {
                isNestedAutoRefresh = false;
            }

            if (isNestedAutoRefresh)
                return;
        }

        // In header pull mode y is not clamped and can go negative; state is chosen from where y
        // lands: 0 means expanded, the full range means collapsed, anything else means moving.
        if (isHeaderPullRefresh()) {
            internalScrollTo(x, y);
            if (y == 0)// 这个判断处理的是快速从下To上的情况
            {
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

        // While data is refreshing a negative y passes through unclamped. Otherwise y is clamped
        // to 0..range: with range 320, y 400 becomes 320, publishes state 1 and stops the child
        // intercepting.
        if (y > 0 || isDataRefreshing()) {
            if (y < getHeaderMaxScrollRange() || isForceScrollToTop) {
                if (isPickUpState) {
                    isPickUpState = false;
                    setChildInterceptTouchEvent(true);
                }

                notifyScrollingState();
            } else {
                y = getHeaderMaxScrollRange();
                setChildInterceptTouchEvent(false);
                isPickUpState = true;
                isWillPickUpState = false;
                isWillResetTopState = false;
                LogUtils.d(TAG, "notifyScrollState 当前是(收缩)状态#5");
                mScrollObserver.notifyScrollState(1);
            }

        } else {
            if (y <= 0) {
                y = 0;
            }

            // The expanded state 0 is announced only when the header has at least 1 px of range.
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

    /**
     * The observer is told the new y before the view moves; an unchanged y triggers neither.
     */
    private void internalScrollTo(int x, int y) {
        if (mOldY != y) {
            mOldY = y;
            mScrollObserver.notify(y);
            super.scrollTo(x, y);
        }

    }

    /**
     * Priority is expanding (3), then collapsing (2), then plain moving (4); the log is written
     * only on entering state 4, but the state is published every time.
     */
    private void notifyScrollingState() {
        if (isWillResetTopState) {
            LogUtils.d(TAG, "notifyScrollState 正在伸展");
            mScrollObserver.notifyScrollState(3);
        } else if (isWillPickUpState) {
            LogUtils.d(TAG, "notifyScrollState 正在收缩");
            mScrollObserver.notifyScrollState(2);
        } else {
            if (mScrollObserver.currentScrollState != 4) {
                LogUtils.d(TAG, "notifyScrollState 正在滑动...");
            }

            mScrollObserver.notifyScrollState(4);
        }

    }

    @Override
    public void disableTouchScroll(boolean disable) {
        super.disableTouchScroll(disable);
        LogUtils.d(TAG, "call disableTouchScroll(disable=" + disable);
        // Passes the same flag to the nested child, so touch scrolling is blocked on both sides.
        if (mAHNestedScrollingChild != null) {
            mAHNestedScrollingChild.disableNestedScroll(disable);
        }

    }

    @Override
    public void computeScroll() {
        // In header pull mode the inherited computeScroll drives movement; otherwise each
        // OverScroller step goes through scrollTo, so clamping and state updates apply every
        // frame.
        if (isHeaderPullRefresh()) {
            super.computeScroll();// 滚动条不起作用
        } else if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            invalidate();
        }

    }

    /**
     * Animates only when more than 100 ms have passed since the previous call; a call within 100
     * ms aborts any running animation and jumps. The animated path scrolls vertically only.
     */
    private final void smoothScrollBy(int dx, int dy) {
        if (getChildCount() == 0) {
            // Nothing to do.
            return;
        }
        long duration = AnimationUtils.currentAnimationTimeMillis() - mLastScroll;
        if (duration > SMOOTH_SCROLL_DISTANCE) {
            mScroller.startScroll(getScrollX(), getScrollY(), 0, dy);
            if (Build.VERSION.SDK_INT >= 16) {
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
     * Flings only when scrollY lies strictly inside 0..range, bounded to that range so the fling
     * cannot overshoot; for example, range 320 at scrollY 0 starts nothing. The result is false in
     * every case.
     */
    private boolean fling(int velocityY) {
        int curScrollY = getScrollY();
        if (curScrollY < getHeaderMaxScrollRange() && curScrollY > 0) {
            if (!mScroller.isFinished())
                mScroller.abortAnimation();
            mScroller.fling(0, curScrollY, 0, velocityY, 0, 0, 0,
                    getHeaderMaxScrollRange());
            ViewCompat.postInvalidateOnAnimation(this);
        }
        return false;
    }

    private boolean isChildFlingWhenActionUp;

    /**
     * Delegates to the registered child; without one the answer is false.
     */
    public boolean onRequestPullDownScroll(boolean isDown) {
        if (mAHNestedScrollingChild != null) {
            return mAHNestedScrollingChild.onRequestPullDownScroll(isDown);
        }


        return false;
    }

    /**
     * Accepts only targets of the nested child type, and only when a child is registered and
     * allows nested scrolling; the axes are not checked.
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        if (target instanceof AHNestedScrollingChild_V3 && mAHNestedScrollingChild != null) {
            return mAHNestedScrollingChild.onAllowResponseNestedScroll();
        }

        return false;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
        parentHelper.onNestedScrollAccepted(child, target, nestedScrollAxes);
    }

    @Override
    public void onStopNestedScroll(View target) {
        // The pull distance is per gesture, so it restarts at 0 when the gesture ends.
        sumDy = 0;
        // In header pull mode the release is handed to the inherited pull-refresh handling instead
        // of snapping.
        if (isHeaderPullRefresh()) {
            super.onPullRefreshActionUp();
        } else {
            parentHelper.onStopNestedScroll(target);
            if (mOpenSmoothScroll) {
                // Uses the fling's final position when an animation is still running. With range
                // 320, a final y of 250 exceeds 220, so the header snaps collapsed; a final y of
                // 60 is under 100, so it snaps open.
                int finalY = getScrollY();
                if (!mScroller.isFinished())
                {
                    finalY = mScroller.getFinalY();
                }

                if (finalY > getHeaderMaxScrollRange() - SMOOTH_SCROLL_DISTANCE) {
                    smoothScrollBy(0, getHeaderMaxScrollRange() - getScrollY());
                }

                // With a range under 200 both tests can hold; the second call then falls within
                // 100 ms of the first, aborts it and jumps to 0.
                if (finalY < SMOOTH_SCROLL_DISTANCE) {
                    smoothScrollBy(0, -getScrollY());
                }

            }

        }

    }

    /**
     * Total dy of the current header pull, negative when pulling down, passed to
     * performPullAction.
     */
    private int sumDy;

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Consumes nothing while touch scrolling is disabled, so the child scrolls alone.
        if (isDisabledTouchScroll) {
            return;
        }

        // In pull mode every dy is consumed and accumulated, except while data is refreshing or a
        // smooth scroll is running.
        if (isHeaderPullRefresh()) {
            if (isDataRefreshing() || isSmoothScrollRunning()) {
                return;// 布局中手势不失效-为了防止在自动刷新过程中
            }

            sumDy = sumDy + dy;
            performPullAction(sumDy);// 会触发requestDisallowInterceptTouchEvent
            consumed[1] = dy;

        } else {
            // Moving up collapses the header until the range is reached; moving down expands it
            // only once the target cannot scroll further up. The full dy is reported as consumed
            // even when scrollTo clamps it.
            boolean hiddenTop = dy > 0 && getScrollY() < getHeaderMaxScrollRange();
            boolean showTop = dy < 0 && getScrollY() > 0 && !ViewCompat.canScrollVertically(target, -1);

            if (hiddenTop || showTop) {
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


    /**
     * Same collapse and expand rules as onNestedPreScroll, but expanding does not check whether
     * the target can scroll up, and it never enters pull mode.
     */
    @Override
    public void customNestedScroll(int dy) {
        if (isDisabledTouchScroll) {
            return;
        }

        boolean hiddenTop = dy > 0 && getScrollY() < getHeaderMaxScrollRange();
        boolean showTop = dy < 0 && getScrollY() > 0;

        if (hiddenTop || showTop) {
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }

            scrollBy(0, dy);
        }

    }

    /**
     * Skips this view's fling when the child was found to fling itself at ACTION_UP.
     */
    @Override
    protected void customNestedPreFling(float velocityY) {
        if (!isChildFlingWhenActionUp) {
            fling((int) velocityY);
        }
    }


    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }

    /**
     * Read once in onFinishInflate; the same instance is kept for the view's lifetime.
     */
    protected abstract View getMiddleView();

    protected abstract View getHeaderView();

    protected abstract View getContainerView();

    /**
     * Passes isPickUpState as the permission, so this resets only from the collapsed state.
     */
    public void resetTopView() {
        LogUtils.d(TAG, "call resetTopView()" + isPickUpState);
        resetTopView(isPickUpState);
    }

    /**
     * Returns early when not permitted, already expanding, the range is under 1 px or the header
     * is already open. Otherwise it publishes state 3, animates to 0 over 200 ms, lets the child
     * intercept and enters pull mode, so scrollTo publishes state 0 when y reaches 0.
     */
    public void resetTopView(boolean actionUpCanReset) {
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, "call resetTopView(isCanReset=" + isPickUpState + ",isWillResetTopState" + isWillResetTopState);
        }

        if (!actionUpCanReset || isWillResetTopState) {
            return;
        }

        if (!isValidHeaderHeight()) {
            return;
        }

        if (getScrollY() == 0) {
            return; // 之前不是收缩
        }

        LogUtils.d(TAG, "start resetTopView...");

        isPickUpState = false;
        isWillResetTopState = true;
        isWillPickUpState = false;
        notifyScrollingState();

        super.resetHeaderState();
        int duration = 200;
        smoothScrollTo(0, duration);
        setChildInterceptTouchEvent(true);
        setHeaderPullRefresh(true);
        if (mGrandPa != null) {
            mGrandPa.forceShow();
        }

    }

    /**
     * Mirrors resetTopView: it publishes state 2, animates to the full range over 200 ms and
     * leaves pull mode, and the collapsed state is set when a later scrollTo reaches the range. It
     * returns early when collapsed or already collapsing.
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
        int duration = 200;
        smoothScrollTo(getHeaderMaxScrollRange(), duration);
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

        // When collapsed, collapsing or scrolled 6 px or more, only the header state is reset
        // instead of the inherited completion; either way the auto-refresh flag is cleared.
        if (isPickUpState || isWillPickUpState || (getScrollY() >= 6)) {// todo 需要平滑过渡吗？
            super.resetHeaderState();
        } else {
            super.onRefreshComplete();
        }

        isNestedAutoRefresh = false;

    }

    /**
     * The new bar height changes getHeaderMaxScrollRange immediately; the container is resized
     * only when onContainerHeightChanged next runs.
     */
    public void setFloatTopBarHeight(int barHeight) {
        mFloatTopBarHeight = barHeight;
        requestLayout();// TODO: 需要重新定义容器高度
    }

    public void setOpenSmoothScroll(boolean openSmoothScroll) {
        mOpenSmoothScroll = openSmoothScroll;
    }

    /**
     * For a 400 px header and an 80 px bar this is 320, or 400 in force mode; a bar taller than
     * the header gives a negative range, which isValidHeaderHeight rejects.
     */
    private int getHeaderMaxScrollRange() {
        if (isForceScrollToTop) {
            return mHeaderViewHeight;
        } else {
            return mHeaderViewHeight - mFloatTopBarHeight;
        }

    }

    public void forceScrollToTop() {
        LogUtils.d(TAG, "call forceScrollToTop()");
        // Orientation and container height are saved only on the first entry, so repeat calls from
        // onHeaderHeightChanged keep the original values.
        boolean wasForced = isForceScrollToTop;
        isForceScrollToTop = true;
        isResetForceScroll = false;
        if (!wasForced) {
            mLastOri = getCurrOri();
            if (mFixedHeightChild != null) {
                mLastHeight = mFixedHeightChild.getFixedHeight();
            } else {
                ViewGroup.LayoutParams lp = mContainer.getLayoutParams();
                mLastHeight = lp == null ? 0 : lp.height;
            }
        }

        forceScrollTo(getHeaderMaxScrollRange());
        // 沉浸式适配
        int offset = matchScreenBottomOffset();
        if (offset > 0 && keepChangedHeight == 0) {// todo 竖屏自适应是否需要
            keepChangedHeight = offset;
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            layoutParams.bottomMargin = layoutParams.bottomMargin - offset;
            setLayoutParams(layoutParams);
        }

        if (mGrandPa != null) {
            mGrandPa.forceHide();
        }

        // Only the first force keeps the child's flag, so repeated calls do not save the forced
        // false value.
        if (lastChildIntercept == null) {
            lastChildIntercept = isChildInterceptTouchEvent;
        }
        setChildInterceptTouchEvent(false);
    }

    /**
     * Saves the pre-force scrollY only once; the posted requestLayout runs after the current
     * message, after the scroll has been applied.
     */
    public void forceScrollTo(int scrollHeight) {
        if (keepScrollY == Integer.MIN_VALUE) {
            keepScrollY = getScrollY();
        }

        LogUtils.d("NestedScroll_V3", "forceScrollTo->" + scrollHeight + ",keepScrollY=" + keepScrollY);
        scrollTo(0, scrollHeight);
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    /**
     * The force flag is cleared first, so the scrollTo below is clamped to the normal range and
     * recomputes state; for example, a saved 500 with a range of 320 lands at 320, collapsed.
     */
    public void resetForceScroll() {
        LogUtils.d(TAG, "call resetForceScroll()");
        isForceScrollToTop = false;
        isResetForceScroll = true;
        needKeepScrollPosition = true;

        if (mLastOri != getCurrOri()) {
            // 横竖屏已经发生切换，自适应不可信
            mLastHeight = 0;
        }

        // A nonzero saved height is restored here, and onContainerHeightChanged then skips once so
        // it is not recomputed right away.
        boolean hasIllegalHeight = mLastHeight != 0;
        if (hasIllegalHeight) {
            if (mFixedHeightChild != null) {
                mFixedHeightChild.setFixedHeight(mLastHeight);
            } else {
                ViewGroup.LayoutParams lp = mContainer.getLayoutParams();
                if (lp != null) {
                    lp.height = mLastHeight;
                    mContainer.setLayoutParams(lp);
                }
            }
        }

        scrollTo(0, keepScrollY == Integer.MIN_VALUE ? 0 : keepScrollY);
        needKeepScrollPosition = false;
        LogUtils.d("nest-scroll", "resetForceScroll->,keepScrollY=" + keepScrollY);
        keepScrollY = Integer.MIN_VALUE;

        if (keepChangedHeight > 0) {
            // 沉浸式问题
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            layoutParams.bottomMargin = layoutParams.bottomMargin + keepChangedHeight;
            setLayoutParams(layoutParams);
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

    private int getCurrOri() {
        return getContext().getResources().getConfiguration().orientation;
    }

    /**
     * Gap between this view's bottom on screen and the screen height, never negative; for example,
     * top 200, height 1600 and screen 1920 give 120.
     */
    private int matchScreenBottomOffset() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        int bottom = location[1] + getHeight();
        int screenHeight = ScreenUtils.getScreenHeight(getContext());
        int offset = screenHeight - bottom;
        return offset > 0 ? offset : 0;
    }

    /**
     * At least 1 px of scroll range is needed for expand and collapse to take effect.
     */
    protected boolean isValidHeaderHeight() {
        return getHeaderMaxScrollRange() >= 1;
    }

    /**
     * Listeners receive the state codes and y values that scrollTo and internalScrollTo publish.
     */
    public void register(NestedScrollObserver.ScrollListener scrollListener) {
        mScrollObserver.register(scrollListener);
    }

    public void unregister(NestedScrollObserver.ScrollListener scrollListener) {
        mScrollObserver.unregister(scrollListener);
    }

    public int getCurrentScrollState() {
        return mScrollObserver.getCurrentScrollState();
    }

    public int getCurrentY() {
        return mScrollObserver.getCurrentY();
    }

    /**
     * Header height minus the last applied y, which is the header's bottom edge in this view's
     * scrolled coordinates; for example, 400 - 320 = 80.
     */
    public int getChildLayoutOffset() {
        return mHeaderViewHeight - mOldY;// scrollY当前Y轴
    }


}
