/*
 * Stacks a header, a middle bar and a container vertically, and scrolls the whole view by up to
 * the header height minus the floating top bar height, so the header collapses before the inner
 * nested-scrolling child scrolls its own content. While the header is partly visible, nested
 * pre-scroll deltas from that child are consumed here; at the top, further downward pulls go to
 * the inherited pull-to-refresh logic. Every scroll passes through scrollTo, which clamps the
 * offset, switches the child's touch interception and reports one of the numeric states 0 to 4 to
 * the observer that register and unregister manage. Layout listeners on the header and middle bar
 * keep the header range and the container height in step. forceScrollToTop and resetForceScroll
 * work as a pair: the first saves the scroll offset, container height, child interception flag and
 * a bottom-margin change, and the second restores them.
 */
package com.calbedor.uikit.nestedtool;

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
import android.widget.OverScroller;

import com.calbedor.uikit.nav.NestedScrollObserver;
import com.calbedor.uikit.navtool.ScrollListener;
import com.calbedor.uikit.refresh.view.AHUINestedPullRefreshView;
import com.calbedor.uikit.utils.LogUtil;
import com.calbedor.commonlib.tools.ScreenUtils;

/**
 * 嵌套滚动的父级
 */
public abstract class AHNestedScrollParent_V3 extends AHUINestedPullRefreshView
        implements NestedScrollingParent {
    private final String TAG = "NestedScroll_V3";
    private static final Interpolator sLinearInterpolator = new LinearInterpolator();
    /**
     * Serves two roles: a 100 ms gap in smoothScrollBy that chooses between an animated and an
     * instant scroll, and a 100 px band at either end of the range in onStopNestedScroll that
     * triggers snapping.
     */
    private static final int SMOOTH_SCROLL_DISTANCE = 100;
    /**
     * Drives animated scrolls and flings; computeScroll steps it through scrollTo, so every frame
     * is clamped and reported like a touch scroll.
     */
    private OverScroller mScroller;
    /**
     * Animation-clock time of the last smoothScrollBy call, used to detect calls that follow each
     * other quickly.
     */
    private long mLastScroll;

    private int mFloatTopBarHeight;//悬浮头部高度
    /**
     * Kept by onHeaderHeightChanged; together with mFloatTopBarHeight it sets the scroll range.
     */
    private int mHeaderViewHeight;
    /**
     * Measured height of the middle bar, or 0 once it is GONE; it is subtracted from the container
     * height.
     */
    private int mMiddleViewHeight;
    /**
     * Stays 0 until the first measure, and onContainerHeightChanged does nothing while it is 0.
     */
    private int mThisHeight;
    /**
     * When true, onStopNestedScroll snaps a partly collapsed header to fully open or fully
     * collapsed.
     */
    private boolean mOpenSmoothScroll;
    private View mHeaderView;
    private View mMiddleView;
    private View mContainer;
    private AHNestedScrollingChild_V3 mAHNestedScrollingChild;//内部嵌套滚动的子view
    /**
     * Non-null only when the container implements this interface; container height then goes
     * through setFixedHeight instead of layout params.
     */
    private AHNestedFixedHeightChild mFixedHeightChild;
    private NestedScrollObserver mScrollObserver;

    private boolean isPickUpState;//是否处于收缩状态
    private boolean isWillPickUpState;//是否正在收缩
    private boolean isWillResetTopState;//是否正在伸展
    private boolean isChildFlingWhenActionUp;//抬起手指时是否由子view处理惯性滑动

    public AHNestedScrollParent_V3(Context context) {
        this(context, null);
    }

    public AHNestedScrollParent_V3(Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors end here. parentHelper and the observer are created before inflation,
     * so nested-scroll callbacks and layout listeners always find them.
     */
    public AHNestedScrollParent_V3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parentHelper = new NestedScrollingParentHelper(this);
        setOrientation(VERTICAL);
        mScroller = new OverScroller(context, sLinearInterpolator);
        mScrollObserver = new NestedScrollObserver();
        LogUtil.d(TAG, "AHNestedScrollParent_V3 modified create...");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHeaderView = getHeaderView();
        mMiddleView = getMiddleView();
        mContainer = getContainerView();
        if (mContainer instanceof AHNestedFixedHeightChild) {
            mFixedHeightChild = (AHNestedFixedHeightChild) mContainer;
        }
        // Each header layout passes its measured height on; onHeaderHeightChanged ignores a height
        // that has not changed.
        mHeaderView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                onHeaderHeightChanged(v.getMeasuredHeight());
            }
        });

        mMiddleView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The container is resized only when the middle bar's height really changes, so
                // repeated layouts do not keep setting layout params.
                int nowHeight = v.getMeasuredHeight();
                if (nowHeight != mMiddleViewHeight) {
                    mMiddleViewHeight = nowHeight;
                    onContainerHeightChanged();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        ViewParent viewParent;
        if (mGrandPa == null) {
            viewParent = getParent();
            View thisRoot = this;
            while (viewParent != null) {
                if (viewParent instanceof AHNestedScrollGrandPa) {
                    mGrandPa = (AHNestedScrollGrandPa) viewParent;
                    break;
                }
                if (viewParent instanceof View) {
                    thisRoot = (View) viewParent;
                }
                viewParent = viewParent.getParent();
            }
            if (mGrandPa != null) {
                mGrandPa.setNestedRootView(thisRoot);
            }
        }

        super.onAttachedToWindow();
    }

    /**
     * Cached by onAttachedToWindow; it is told to show or hide when the header is expanded,
     * collapsed or forced to the top.
     */
    private AHNestedScrollGrandPa mGrandPa;//爷爷

    /**
     * 如果设置了头部高度变化，则检查一下当前高度
     *
     * @param height
     */
    private void onHeaderHeightChanged(int height) {
        if (height != mHeaderViewHeight) {
            mHeaderViewHeight = height;
            needKeepScrollPosition = true;
            if (isForceScrollToTop) {
                forceScrollToTop();
                needKeepScrollPosition = false;
                return;
            }

            //重置状态
            if (isPickUpState) {
                scrollTo(0, getHeaderMaxScrollRange());
                needKeepScrollPosition = false;
                return;
            }

            //重置状态
            if (getHeaderMaxScrollRange() - getScrollY() < 0) {
                scrollTo(0, getHeaderMaxScrollRange());
            }
            needKeepScrollPosition = false;

            // A range of exactly 3 takes neither this branch nor passes isValidHeaderHeight, which
            // needs more than 3.
            if (getHeaderMaxScrollRange() < 3) {//如果此时很短，立即设置为收起状态
                isPickUpState = true;
                isWillPickUpState = false;
                isWillResetTopState = false;
                setChildInterceptTouchEvent(false);
                setHeaderPullRefresh(false);

                LogUtil.d(TAG, "notifyScrollState \u5f53\u524d\u662f(\u6536\u7f29)\u72b6\u6001#1");
                mScrollObserver.notifyScrollState(1);
            }
        }
    }

    /**
     * 中间栏的高度发生了变化
     */
    private void onContainerHeightChanged() {
        if (mThisHeight <= 0) {//可能还没有测量出来高度
            return;
        }
        if (mLastHeight != 0 && isResetForceScroll) {
            mLastHeight = 0;
            return;
        }

        if (mFixedHeightChild != null) {
            mFixedHeightChild.setFixedHeight(getContainerHeight());
            return;
        }

        ViewGroup.LayoutParams layoutParams = mContainer.getLayoutParams();
        layoutParams.height = getContainerHeight();
        mContainer.setLayoutParams(layoutParams);
    }

    /**
     * With this view 1000 px tall, middle bar 100 and float bar 80, the container gets 820 px; in
     * forced mode it gets 900, because the float bar is scrolled away as well.
     */
    private int getContainerHeight() {
        int height;
        if (isForceScrollToTop) {
            height = mThisHeight - mMiddleViewHeight;
        } else {
            height = mThisHeight - mMiddleViewHeight - mFloatTopBarHeight;
        }
        return height;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isChildFlingWhenActionUp = false;
                // Clears the disallow-intercept request that scrollTo sends to ancestors, so each
                // new gesture starts with ancestors free to intercept.
                superRequestDisallowInterceptTouchEvent(false);
                //按在头部和中间栏区域内时，非收缩状态由本view拦截
                if ((int) ev.getY() < mHeaderViewHeight + mMiddleViewHeight - getScrollY()) {
                    setThisViewInterceptEvent(!isPickUpState);
                } else {
                    setThisViewInterceptEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                // On release, the child takes the fling only when this view did not intercept and
                // the child does not accept nested scrolling; customNestedPreFling reads this
                // flag.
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
     * A null argument keeps the child already set; registering a child turns its interception on.
     */
    public void setNestedScrollingChild(AHNestedScrollingChild_V3 scrollingChild) {
        if (scrollingChild != null) {
            mAHNestedScrollingChild = scrollingChild;
            setChildInterceptTouchEvent(true);
        }
    }

    /**
     * Mirrors the value last pushed to the child; it changes only while a child is registered, and
     * forceScrollToTop saves it for resetForceScroll.
     */
    private boolean isChildInterceptTouchEvent;

    private void setChildInterceptTouchEvent(boolean intercept) {
        if (mAHNestedScrollingChild != null) {
            isChildInterceptTouchEvent = intercept;
            mAHNestedScrollingChild.setInterceptTouchEvent(intercept);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMiddleView.getVisibility() == GONE) {
            mMiddleViewHeight = 0;
            onContainerHeightChanged();
        }

        if (mHeaderView.getVisibility() == GONE) {
            // A zero header height makes the range 0 minus the float bar, which is below 3, so
            // onHeaderHeightChanged switches to the collapsed state.
            onHeaderHeightChanged(0);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The measured height of this pass is used, so a new size reaches the container at once.
        int nowHeight = getMeasuredHeight();
        if (mThisHeight != nowHeight) {
            mThisHeight = nowHeight;
            onContainerHeightChanged();
        }
    }

    /**
     * Last offset handed to super.scrollTo; it starts at 0 and feeds getChildLayoutOffset.
     */
    private int mOldY;//上一次滚动到的y

    /**
     * Every applied scroll passes through here; a repeat of the same y is dropped, so the observer
     * hears each offset only once.
     */
    private void internalScrollTo(int x, int y) {
        if (mOldY != y) {
            mOldY = y;
            mScrollObserver.notify(y);
            super.scrollTo(x, y);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        superRequestDisallowInterceptTouchEvent(true);
        //外部控制方式
        if (isNestedAutoRefresh) {
            isPickUpState = false;
            internalScrollTo(x, y);

            if (getScrollY() >= 0 && !isSmoothScrollRunning()) {
                isNestedAutoRefresh = false;
            }

            if (isNestedAutoRefresh) {//停掉嵌套滚动效果
                return;
            }
        }

        //下拉刷新方式
        if (isHeaderPullRefresh()) {
            internalScrollTo(x, y);

            if (y == 0) {
                setHeaderPullRefresh(false);
                if (isValidHeaderHeight()) {
                    isPickUpState = false;
                    isWillResetTopState = false;
                    isWillPickUpState = false;
                    setChildInterceptTouchEvent(true);

                    LogUtil.d(TAG, "notifyScrollState \u5f53\u524d\u662f[\u4f38\u5c55]\u72b6\u6001#2");
                    mScrollObserver.notifyScrollState(0);//重置状态
                }
            } else if (y == getHeaderMaxScrollRange() && !isForceScrollToTop) {
                isPickUpState = true;
                isWillPickUpState = false;
                isWillResetTopState = false;
                setChildInterceptTouchEvent(false);

                LogUtil.d(TAG, "notifyScrollState \u5f53\u524d\u662f(\u6536\u7f29)\u72b6\u6001#3");
                mScrollObserver.notifyScrollState(1);
            } else {
                notifyScrollingState();//移动中...
            }
            return;
        }

        // Normal mode clamps y to the range unless data is refreshing, which lets it go below 0.
        // With range 250: y -20 becomes 0 and reports state 0, y 300 becomes 250 and reports state
        // 1, and y 120 reports movement. In forced mode the upper clamp is skipped, so the full
        // header height can be reached.
        if (y <= 0 && !isDataRefreshing()) {//到顶了
            y = 0;
            if (isValidHeaderHeight()) {
                setChildInterceptTouchEvent(true);
                isPickUpState = false;
                isWillResetTopState = false;
                isWillPickUpState = false;
                LogUtil.d(TAG, "notifyScrollState \u5f53\u524d\u662f[\u4f38\u5c55]\u72b6\u6001#4");
                mScrollObserver.notifyScrollState(0);//重置状态
            }
        } else if (y >= getHeaderMaxScrollRange() && !isForceScrollToTop) {//内部嵌套滚动
            y = getHeaderMaxScrollRange();
            setChildInterceptTouchEvent(false);
            isPickUpState = true;
            isWillPickUpState = false;
            isWillResetTopState = false;
            LogUtil.d(TAG, "notifyScrollState \u5f53\u524d\u662f(\u6536\u7f29)\u72b6\u6001#5");
            mScrollObserver.notifyScrollState(1);
        } else { //面向用户自身滚动
            // Leaving the collapsed state hands touch interception back to the child.
            if (isPickUpState) {
                isPickUpState = false;
                setChildInterceptTouchEvent(true);
            }
            notifyScrollingState();
        }
        internalScrollTo(x, y);
    }

    /**
     * 如果不是顶部和（收缩）状态，则通知正在滚动
     */
    private void notifyScrollingState() {
        if (isWillResetTopState) {
            LogUtil.d(TAG, "notifyScrollState \u6b63\u5728\u4f38\u5c55");
            mScrollObserver.notifyScrollState(3);
        } else if (isWillPickUpState) {
            LogUtil.d(TAG, "notifyScrollState \u6b63\u5728\u6536\u7f29");
            mScrollObserver.notifyScrollState(2);
        } else {
            if (mScrollObserver.currentScrollState != 4) {
                LogUtil.d(TAG, "notifyScrollState \u6b63\u5728\u6ed1\u52a8...");
            }
            mScrollObserver.notifyScrollState(4);
        }
    }

    @Override
    public void disableTouchScroll(boolean disable) {
        super.disableTouchScroll(disable);
        LogUtil.d(TAG, "call disableTouchScroll(disable=" + disable);
        if (mAHNestedScrollingChild != null) {
            mAHNestedScrollingChild.disableNestedScroll(disable);
        }
    }

    @Override
    public void computeScroll() {
        if (isHeaderPullRefresh()) {
            super.computeScroll();
            return;
        }
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            invalidate();
        }
    }

    /**
     * 平滑向上或向下滚动多少像素
     *
     * @param dx
     * @param dy
     */
    private final void smoothScrollBy(int dx, int dy) {
        if (getChildCount() == 0) { //防止屏幕无子View
            return;
        }

        long duration = AnimationUtils.currentAnimationTimeMillis() - mLastScroll;
        if (duration > SMOOTH_SCROLL_DISTANCE) { //平滑滚动
            mScroller.startScroll(getScrollX(), getScrollY(), 0, dy);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            }
        } else { //快速滚动,不使用平滑滚动
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            scrollBy(dx, dy);
        }
        mLastScroll = AnimationUtils.currentAnimationTimeMillis();
    }

    /**
     * Flings only while the header is partly visible, strictly between 0 and the range, with the
     * scroller bounded to 0 through the range; it always returns false.
     */
    private boolean fling(int velocityY) {
        final int scrollY = getScrollY();
        if (scrollY < getHeaderMaxScrollRange() && scrollY > 0) {
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            mScroller.fling(0, scrollY, 0, velocityY, 0, 0, 0, getHeaderMaxScrollRange());
            ViewCompat.postInvalidateOnAnimation(this);
        }
        return false;
    }

    /**
     * Returns false when no child is registered.
     */
    public boolean onRequestPullDownScroll(boolean isDown) {
        return mAHNestedScrollingChild != null && mAHNestedScrollingChild.onRequestPullDownScroll(isDown);
    }

    /**
     * ==============================================关于嵌套滑动处理
     */
    private NestedScrollingParentHelper parentHelper;

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        return target instanceof AHNestedScrollingChild_V3
                && mAHNestedScrollingChild != null
                && mAHNestedScrollingChild.onAllowResponseNestedScroll();
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        parentHelper.onNestedScrollAccepted(child, target, axes);
    }


    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
    }

    /**
     * Distance collected across one pull-refresh gesture; onStopNestedScroll resets it.
     */
    private int sumDy;

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (isDisabledTouchScroll) {
            return;
        }
        if (isHeaderPullRefresh()) {
            if (isDataRefreshing() || isSmoothScrollRunning()) {//如果已经正在刷新，则忽略滑动
                return;
            }
            sumDy += dy;
            performPullAction(sumDy);
            consumed[1] = dy;
        } else {
            boolean showing = dy > 0 && getScrollY() < getHeaderMaxScrollRange();
            boolean hiding = dy < 0 && getScrollY() > 0 && !ViewCompat.canScrollVertically(target, -1);

            if (showing || hiding) {
                setHeaderPullRefresh(false);

                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                scrollBy(0, dy);
                consumed[1] = dy;
            } else if (dy < 0 && getScrollY() <= 0) {//滑动到了顶部
                setHeaderPullRefresh(true);//如果判断到了顶部，开启下拉刷新方式
            }
        }
    }

    @Override
    public void customNestedScroll(int dy) {
        if (isDisabledTouchScroll) {
            return;
        }
        boolean showing = dy > 0 && getScrollY() < getHeaderMaxScrollRange();
        boolean hiding = dy < 0 && getScrollY() > 0;

        if (showing || hiding) {
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            scrollBy(0, dy);
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        sumDy = 0;
        if (isHeaderPullRefresh()) {
            super.onPullRefreshActionUp();
        } else {
            parentHelper.onStopNestedScroll(target);
            //平滑滚动
            if (mOpenSmoothScroll) {
                int reviseY = getScrollY();
                if (!mScroller.isFinished()) {
                    reviseY = mScroller.getFinalY();
                }
                if (reviseY > getHeaderMaxScrollRange() - SMOOTH_SCROLL_DISTANCE) {
                    smoothScrollBy(0, getHeaderMaxScrollRange() - getScrollY());
                }
                if (reviseY < SMOOTH_SCROLL_DISTANCE) {
                    smoothScrollBy(0, -getScrollY());
                }
            }
        }
    }

    /**
     * ================================关于预飞处理
     */
    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void customNestedPreFling(float velocityY) {
        if (!isChildFlingWhenActionUp) {
            fling((int) velocityY);
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }

    /**
     * 缩短整个视图(将隐藏的头部重新走到顶部显示中)
     */
    public void resetTopView() {
        LogUtil.d(TAG, "call resetTopView()" + isPickUpState);
        resetTopView(isPickUpState);
    }

    /**
     * 缩短整个视图(将隐藏的头部重新走到顶部显示中)，可以指定判断条件
     */
    public void resetTopView(boolean isResetTopView) {
        if (LogUtil.isDebug) {
            LogUtil.d(TAG, "call resetTopView(isCanReset=" + isPickUpState + ",isWillResetTopState" + isWillResetTopState);
        }
        if (isResetTopView && !isWillResetTopState) {//当前不在顶部，且不在回到顶部的过程中
            if (!isValidHeaderHeight()) {//头部太短，不处理
                return;
            }

            if (getScrollY() == 0) {//当前还在顶部
                return;
            }
            LogUtil.d(TAG, "start resetTopView...");

            isPickUpState = false;
            isWillResetTopState = true;
            isWillPickUpState = false;
            notifyScrollingState();//这里封装一下
            super.resetHeaderState();
            smoothScrollTo(0, 200L);
            setChildInterceptTouchEvent(true);
            setHeaderPullRefresh(true);

            if (mGrandPa != null) {
                mGrandPa.forceShow();
            }
        }
    }

    /**
     * 扩展整个视图(将顶部滚动隐藏）
     */
    public void pickUpTopView() {
        if (LogUtil.isDebug) {
            LogUtil.d(TAG, "call pickUpTopView(),isPickUpState=" + isPickUpState + ",isWillPickUpState" + isWillPickUpState);
        }
        if (!isPickUpState && !isWillPickUpState) {//不在上面或者不在上面移动中
            if (!isValidHeaderHeight()) {//头部太短，不处理
                return;
            }
            LogUtil.d(TAG, "start pickUpTopView...");
            isWillPickUpState = true;
            isWillResetTopState = false;

            notifyScrollingState();//这里封装一下
            super.resetHeaderState();
            smoothScrollTo(getHeaderMaxScrollRange(), 200L);
            setChildInterceptTouchEvent(false);
            setHeaderPullRefresh(false);

            if (mGrandPa != null) {
                mGrandPa.forceHide(false);
            }
        }
    }

    /**
     * Set by startNestedAutoRefresh; cleared in scrollTo once the offset is at least 0 with no
     * smooth scroll running, and in onRefreshComplete.
     */
    private boolean isNestedAutoRefresh;

    /**
     * 主动调用刷新
     *
     * @param isUserManual
     */
    public void startNestedAutoRefresh(boolean isUserManual) {
        if (isDisableTopPullRefresh || !mIsPullRefreshEabled) {
            return;
        }
        LogUtil.d(TAG, "call startNestedAutoRefresh(isUserManual=" + isUserManual);
        tryToChangePullAdvertStyle();
        isNestedAutoRefresh = true;
        if (mGrandPa != null) {
            mGrandPa.forceShow();
        }
        startRefreshing(isUserManual);
    }

    @Override
    public void onRefreshComplete() {
        if (LogUtil.isDebug) {
            LogUtil.d(TAG, "call onRefreshComplete(),isPickUpState=" + isPickUpState + ",isWillPickUpState" + isWillPickUpState);
        }
        if (isPickUpState || isWillPickUpState || getScrollY() >= 6) {
            super.resetHeaderState();
        } else {
            super.onRefreshComplete();
        }
        isNestedAutoRefresh = false;
    }

    /**
     * 设置可浮动的距离
     *
     * @param height
     */
    public void setFloatTopBarHeight(int height) {
        mFloatTopBarHeight = height;
        requestLayout();
    }

    /**
     * 设置是否可以开启平滑滚动
     *
     * @param enableSmoothScroll
     */
    public void setOpenSmoothScroll(boolean enableSmoothScroll) {
        this.mOpenSmoothScroll = enableSmoothScroll;
    }

    /**
     * 获取当前的最大滚动
     */
    private int getHeaderMaxScrollRange() {
        if (isForceScrollToTop) {
            return mHeaderViewHeight;
        }

        return mHeaderViewHeight - mFloatTopBarHeight;
    }

    //=============================其他==================================================
    private int mLastHeight;//最后一次记录的容器的高度
    /**
     * Orientation at the time of saving; if it differs at reset, the saved height is dropped.
     */
    private int mLastOri; //最后一次记录的方向
    /**
     * 判断头部可滚动的范围是否有效
     *
     * @return
     */
    protected boolean isValidHeaderHeight() {
        return getHeaderMaxScrollRange() > 3;
    }

    private boolean isForceScrollToTop;//是否强制滚动到顶部
    private boolean isResetForceScroll;//是否重置了强制到顶部状态
    private boolean needKeepScrollPosition;//设置不重置滚动位置,在外层控制完高度后执行

    /**
     * 强制滚动到顶部
     */
    public void forceScrollToTop() {
        LogUtil.d(TAG, "call forceScrollToTop()");
        boolean wasForced = isForceScrollToTop;
        isForceScrollToTop = true;
        isResetForceScroll = false;
        if (!wasForced) {
            mLastOri = getCurrOri();
            if (mFixedHeightChild != null) {
                mLastHeight = mFixedHeightChild.getFixedHeight();
            } else {
                ViewGroup.LayoutParams layoutParams = mContainer.getLayoutParams();
                mLastHeight = layoutParams == null ? 0 : layoutParams.height;
            }
        }
        forceScrollTo(getHeaderMaxScrollRange());

        int newOffset = matchScreenBottomOffset();
        if (newOffset > 0) {//底部没有到达屏幕底部
            keepChangedHeight = newOffset;
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            layoutParams.bottomMargin = layoutParams.bottomMargin - newOffset;
            setLayoutParams(layoutParams);
        }

        if (mGrandPa != null) {
            mGrandPa.forceHide();
        }

        // The child interception flag is saved once so resetForceScroll can restore it.
        if (lastChildIntercept == null) {
            lastChildIntercept = isChildInterceptTouchEvent;
        }
        setChildInterceptTouchEvent(false);
    }

    /**
     * Integer.MIN_VALUE marks that no offset has been saved yet.
     */
    private int keepScrollY = Integer.MIN_VALUE;

    /**
     * 强制向顶部滚动
     *
     * @param y
     */
    public void forceScrollTo(int y) {
        if (keepScrollY == Integer.MIN_VALUE) {
            final int nowScrollY = getScrollY();
            keepScrollY = nowScrollY;
        }
        LogUtil.d(TAG, "forceScrollTo->" + y + ",keepScrollY=" + keepScrollY);
        scrollTo(0, y);
        //稍后重新布局
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    private int keepChangedHeight;//保持改变的高度，底部与屏幕底部的距离
    private Boolean lastChildIntercept;//记录最后一次子view滚动的状态

    /**
     * 取消强制滚动到顶部
     */
    public void resetForceScroll() {
        LogUtil.d(TAG, "call resetForceScroll()");
        isForceScrollToTop = false;
        isResetForceScroll = true;

        needKeepScrollPosition = true;
        //重置高度
        if (mLastOri != getCurrOri()) {//横竖屏已变,则不需要恢复高度
            mLastHeight = 0;
        }
        if (mLastHeight != 0) {
            if (mFixedHeightChild != null) {
                mFixedHeightChild.setFixedHeight(mLastHeight);
            } else {
                ViewGroup.LayoutParams layoutParams = mContainer.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = mLastHeight;
                    mContainer.setLayoutParams(layoutParams);
                }
            }
        }

        // Restores the offset saved by the first forceScrollTo. Without that call, it scrolls to 0.
        scrollTo(0, keepScrollY == Integer.MIN_VALUE ? 0 : keepScrollY);
        needKeepScrollPosition = false;
        LogUtil.d("nest-scroll", "resetForceScroll->" + ",keepScrollY=" + keepScrollY);
        keepScrollY = Integer.MIN_VALUE;

        if (keepChangedHeight > 0) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            layoutParams.bottomMargin += keepChangedHeight;//恢复底部间距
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
        return this.getContext().getResources().getConfiguration().orientation;
    }

    /**
     * 匹配屏幕底部的高度
     *
     * @return
     */
    private int matchScreenBottomOffset() {
        int[] location = new int[2];
        this.getLocationOnScreen(location);

        int bottom = location[1] + getHeight();
        int screenHeight = ScreenUtils.getScreenHeight(getContext());
        int offset = screenHeight - bottom;
        if (offset > 0) {
            return offset;
        }
        return 0;
    }

    /**
     * The three view getters are called once, from onFinishInflate.
     */
    protected abstract View getHeaderView();

    protected abstract View getMiddleView();

    protected abstract View getContainerView();

    /**
     * 注册侦听快述滚动
     */
    public void register(ScrollListener scrollListener) {
        mScrollObserver.register(scrollListener);
    }

    /**
     * 反注册侦听快述滚动
     */
    public void unregister(ScrollListener scrollListener) {
        mScrollObserver.unregister(scrollListener);
    }

    /**
     * 获取当前的滚动状态
     *
     * @return
     * @see com.calbedor.uikit.navtool.ScrollListener
     */
    public int getCurrentScrollState() {
        return mScrollObserver.getCurrentScrollState();
    }

    /**
     * 得到当前的y轴
     *
     * @return
     */
    public int getCurrentY() {
        return mScrollObserver.getCurrentY();
    }

    /**
     * 获取当前子view在父view中的偏移
     */
    public int getChildLayoutOffset() {
        return mHeaderViewHeight - mOldY;
    }

}
