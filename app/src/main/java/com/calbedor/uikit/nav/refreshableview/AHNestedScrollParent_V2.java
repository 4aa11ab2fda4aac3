/*
 * A vertical layout stacks a header, a middle view and a container, and collapses the header by
 * scrolling itself between 0 and the header's maximum scroll range before the nested child
 * scrolls. Nested pre-scroll and customNestedScroll deltas move this view first and are consumed;
 * once the header is fully expanded and the finger keeps pulling down, the deltas go to the
 * inherited pull-to-refresh instead. scrollTo is the central step: it clamps y, updates the
 * collapsed and animating flags, toggles whether the child may take touch events, and reports
 * offsets and state codes 0 to 3 to registered ScrollListeners. forceScrollToTop and
 * resetForceScroll work as a pair, the first saving scroll position, container height, bottom
 * margin and child intercept state and the second restoring them. Layout listeners and onMeasure
 * keep the container height equal to this view's height minus the middle view and the floating
 * bar.
 */
package com.calbedor.uikit.nav.refreshableview;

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

import com.calbedor.uikit.nav.NestedScrollObserver;
import com.calbedor.uikit.navtool.ScrollListener;
import com.calbedor.commonlib.view.refreshableview.AHNestedScrollGrandPa;
import com.calbedor.commonlib.view.refreshableview.NestedAdvertPullRefreshView;
import com.calbedor.uikit.utils.LogUtil;
import com.calbedor.commonlib.tools.ScreenUtils;

/**
 * Subclasses supply the three views through the abstract getters, which are read once in
 * onFinishInflate, so they must return inflated, non-null children by then.
 */
public abstract class AHNestedScrollParent_V2 extends NestedAdvertPullRefreshView implements NestedScrollingParent {
    private final String TAG = "NestedScroll_V2";
    /**
     * Last header height seen by onHeaderHeightChanged; with mFloatTopBarHeight it sets the
     * maximum scroll range.
     */
    private int mHeaderViewHeight;
    private View mHeaderView;
    private int mMiddleViewHeight;
    private View mMiddleView;
    private View mContainer;
    private AHNestedScrollingChild mAHNestedScrollingChild;

    /**
     * First AHNestedScrollGrandPa ancestor, found once on attach; stays null when there is none,
     * and every use checks for that.
     */
    private AHNestedScrollGrandPa mGrandPa;
    private NestedScrollObserver mScrollObserver;

    /**
     * Part of the header left visible when collapsed; subtracted from the scroll range unless the
     * top is forced.
     */
    private int mFloatTopBarHeight;
    /**
     * This view's last measured height; while it is 0, onContainerHeightChanged changes nothing.
     */
    private int mThisHeight;
    private OverScroller mScroller; //弹回
    private NestedScrollingParentHelper parentHelper;
    /**
     * Running total of dy during one pull-to-refresh gesture, passed whole to performPullAction
     * and cleared in onStopNestedScroll.
     */
    private int sumDy;
    /**
     * Last y handed to super.scrollTo, so internalScrollTo skips repeats.
     */
    private int mOldY;

    private static final Interpolator sLinearInterpolator = new LinearInterpolator();
    /**
     * True once the header is fully collapsed; the two flags after it mark a collapse or expand
     * animation started by pickUpTopView or resetTopView.
     */
    private boolean isPickUpState;
    private boolean isWillPickUpState;
    private boolean isWillResetTopState;
    private boolean mOpenSmoothScroll;
    /**
     * Used both as a pixel snap margin in onStopNestedScroll and as a millisecond gap in
     * smoothScrollBy.
     */
    private static final int SMOOTH_SCROLL_DISTANCE = 100;
    private long mLastScroll;

    /**
     * Orientation and container height saved by forceScrollToTop, and the bottom margin it
     * removed, all restored by resetForceScroll.
     */
    private int mLastOri;
    private int mLastHeight;
    private int keepChangedHeight;
    private boolean isForceScrollToTop;
    private boolean isResetForceScroll;
    /**
     * Child intercept state saved by forceScrollToTop; null means nothing is saved.
     */
    private Boolean lastChildIntercept;
    private boolean isNestedAutoRefresh;
    private boolean isChildInterceptTouchEvent;
    /**
     * Lets scrollTo move the view while it is collapsed; set only around internal repositioning.
     */
    private boolean needKeepScrollPosition;
    /**
     * Scroll position before forcing; Integer.MIN_VALUE means none saved.
     */
    private int keepScrollY=Integer.MIN_VALUE;

    public AHNestedScrollParent_V2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parentHelper = new NestedScrollingParentHelper(this);
        setOrientation(LinearLayout.VERTICAL);

        // The scroller drives smoothScrollBy and fling; computeScroll feeds its positions back
        // through scrollTo.
        mScroller = new OverScroller(context, sLinearInterpolator);
        mScrollObserver = new NestedScrollObserver();

        LogUtil.d(TAG, "AHNestedScrollParent_V2 create...");
    }

    public AHNestedScrollParent_V2(Context context) {
        this(context, null);
    }

    public AHNestedScrollParent_V2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mHeaderView = getHeaderView();
        mMiddleView = getMiddleView();
        mContainer = getContainerView();
        // Fires on every header layout; onHeaderHeightChanged ignores unchanged heights.
        mHeaderView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //头部视图高度变化时，可能需要将scrollY移动到正确位置
                onHeaderHeightChanged(v.getMeasuredHeight());
            }
        });
        // A new middle height changes the space left for the container, so it is resized.
        mMiddleView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int h = v.getMeasuredHeight();
                if (h != mMiddleViewHeight) {
                    mMiddleViewHeight = h;
                    onContainerHeightChanged();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        // Walks up the parents until the first AHNestedScrollGrandPa; root ends as that ancestor's
        // direct child, or this view, and is handed to it.
        if (mGrandPa == null) {
            ViewParent p = getParent();
            View root = this;
            while (p != null) {
                if (p instanceof AHNestedScrollGrandPa) {
                    mGrandPa = (AHNestedScrollGrandPa) p;
                    break;
                } else if (p instanceof View) {
                    root = (View) p;
                }
                p = p.getParent();
            }
            if (mGrandPa != null) {
                mGrandPa.setNestedRootView(root);
            }
        }
        super.onAttachedToWindow();
    }

    /**
     * Re-clamps the scroll position to the new range. Example: header 600 and bar 100 give range
     * 500; if the header shrinks to 400 the range is 300, and scrollY 500 is moved to 300.
     * needKeepScrollPosition is set so scrollTo is not blocked while collapsed.
     */
    private void onHeaderHeightChanged(final int h) {
        if (h != mHeaderViewHeight) {
            mHeaderViewHeight = h;
            needKeepScrollPosition = true;
            if (isForceScrollToTop) {
                forceScrollToTop();
                needKeepScrollPosition=false;
                return;
            }
            if (isPickUpState) {
                scrollTo(0, getHeaderMaxScrollRange());
                needKeepScrollPosition = false;
                return;
            } else if ((getHeaderMaxScrollRange() - getScrollY()) < 0) {
                scrollTo(0, getHeaderMaxScrollRange());
            }
            needKeepScrollPosition = false;
            // A range under 3 pixels is treated as no header at all: the view is marked collapsed
            // and state 1 is reported.
            if (getHeaderMaxScrollRange() < 3) {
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
     * A null child is ignored; a new child may take touch events at once.
     */
    public void setNestedScrollingChild(AHNestedScrollingChild child) {
        if (child != null) {
            mAHNestedScrollingChild = child;
            setChildInterceptTouchEvent(true);
        }
    }

    /**
     * The flag mirrors only what the child was told, so it is left alone when no child is set.
     */
    private void setChildInterceptTouchEvent(boolean isEvent) {
        if (mAHNestedScrollingChild != null) {
            isChildInterceptTouchEvent = isEvent;
            mAHNestedScrollingChild.setInterceptTouchEvent(isEvent);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //如果中间部分高度被设置为0，则onLayoutChange方法不会被触发，需要在这里手动处理
        if (mMiddleView.getVisibility() == GONE) {
            mMiddleViewHeight=0;
            onContainerHeightChanged();
        }
        if (mHeaderView.getVisibility() == GONE) {
            onHeaderHeightChanged(0);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height just measured is used, so the container is resized only when that value
        // changes.
        final int h = getMeasuredHeight();
        // Resizing happens only when this view's height changes; the container is then re-measured
        // at the exact new height, except for a ViewPager.
        if (mThisHeight != h) {
            mThisHeight = h;
            int nsH = onContainerHeightChanged();
            if (nsH > 0) {
                if(!(mContainer instanceof ViewPager)){
                    int heightMeasureSpec2 = MeasureSpec.makeMeasureSpec(nsH, MeasureSpec.EXACTLY);
                    mContainer.measure(widthMeasureSpec, heightMeasureSpec2);
                }
            }
        }
    }

    /**
     * Returns the container height applied, or 0 when nothing was set. Example: height 1000,
     * middle 120, bar 80 give 800; while the top is forced the bar is added back, giving 880.
     */
    private int onContainerHeightChanged() {
        if (mThisHeight <= 0) {
            return 0;
        }
        // Right after resetForceScroll restored a saved height, the first call consumes
        // mLastHeight and keeps that restored height.
        if(mLastHeight!=0&&isResetForceScroll){
            mLastHeight=0;
            return 0;
        }
        ViewGroup.LayoutParams lp = mContainer.getLayoutParams();
        lp.height = mThisHeight - mMiddleViewHeight - mFloatTopBarHeight;
        if (isForceScrollToTop) {
            lp.height += mFloatTopBarHeight;
        }
        mContainer.setLayoutParams(lp);
        return lp.height;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //处理内部嵌套滚动view滚动不到顶部/底部，需要外部去处理滚动问题
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Each gesture starts by passing false here, undoing the true that every scrollTo
            // passes.
            superRequestDisallowInterceptTouchEvent(false);
            int rawY = (int) ev.getY();
            // Compares the view-local Y with the visible bottom of header plus middle view, e.g.
            // 600 + 200 - 300 = 500. Touches above it let this view intercept unless collapsed.
            boolean keepTopViewHeight = rawY < mHeaderViewHeight + mMiddleViewHeight - getScrollY();
            if (keepTopViewHeight) {
                setThisViewInterceptEvent(!isPickUpState);
            } else {
                setThisViewInterceptEvent(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Does nothing when top pull refresh is disabled; the flag makes scrollTo move freely,
     * negative y included, until the refresh scroll settles.
     */
    public void startNestedAutoRefresh(boolean isUserManual){
        if (isDisableTopPullRefresh || !mIsPullRefreshEabled) {
            return;
        }
        LogUtil.d(TAG, "call startNestedAutoRefresh(isUserManual=" + isUserManual);
        tryToChangePullAdvertStyle();
        isNestedAutoRefresh=true;
        if(mGrandPa!=null){
            mGrandPa.forceShow();
        }
        startRefreshing(isUserManual);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Passes true on every call, so ancestors are asked not to intercept while this view
        // moves.
        superRequestDisallowInterceptTouchEvent(true);
        // During auto refresh y is applied unclamped; the flag clears once scrollY is 0 or more
        // and no smooth scroll runs, and the normal rules below then apply.
        if (isNestedAutoRefresh) {
            isPickUpState = false;
            internalScrollTo(x, y);
            if(getScrollY()>=0 && !isSmoothScrollRunning()){
                isNestedAutoRefresh =false;
            }
            if (isNestedAutoRefresh) {
                return;
            }
        }
        // While collapsed, scrolls are ignored unless a header or force reset asked to keep
        // position.
        if (isPickUpState && !needKeepScrollPosition) {
            return;
        }
        // In pull-refresh mode y is applied as given; reaching 0 ends that mode and marks the
        // header expanded, reaching the range marks it collapsed.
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
                    mScrollObserver.notifyScrollState(0);
                }
            } else if (y == getHeaderMaxScrollRange()&&!isForceScrollToTop) {
                isPickUpState = true;
                isWillPickUpState = false;
                isWillResetTopState = false;
                setChildInterceptTouchEvent(false);
                LogUtil.d(TAG, "notifyScrollState \u5f53\u524d\u662f(\u6536\u7f29)\u72b6\u6001#3");
                mScrollObserver.notifyScrollState(1);

            } else {
                notifyScrollingState();
            }
            return;
        }
        // Outside pull refresh y is clamped to 0 and to the range. Example: range 500, y 620
        // becomes 500 and reports state 1. While forced to top there is no upper clamp, and while
        // data refreshes a negative y passes.
        if (y <= 0&&!isDataRefreshing()) {
            y = y > 0 ? y : 0;
            if (isValidHeaderHeight()) {
                setChildInterceptTouchEvent(true);
                isPickUpState = false;
                isWillResetTopState = false;
                isWillPickUpState = false;
                LogUtil.d(TAG, "notifyScrollState \u5f53\u524d\u662f[\u4f38\u5c55]\u72b6\u6001#4");
                mScrollObserver.notifyScrollState(0);
            }
        } else if (y >= getHeaderMaxScrollRange()&&!isForceScrollToTop) {
            y = getHeaderMaxScrollRange();
            setChildInterceptTouchEvent(false);
            isPickUpState = true;
            isWillPickUpState = false;
            isWillResetTopState = false;
            LogUtil.d(TAG, "notifyScrollState \u5f53\u524d\u662f(\u6536\u7f29)\u72b6\u6001#5");
            mScrollObserver.notifyScrollState(1);
        } else {
            notifyScrollingState();
        }
        internalScrollTo(x, y);
    }

    /**
     * Each distinct y reaches the observer once; since mOldY starts at 0, an initial scroll to 0
     * does nothing.
     */
    private void internalScrollTo(int x, int y) {
        if (mOldY != y) {
            mOldY = y;
            mScrollObserver.notify(y);
            super.scrollTo(x, y);
        }
    }

    /**
     * Reports 3 while an expand is pending and 2 while a collapse is pending; with neither flag
     * set nothing is sent.
     */
    private void notifyScrollingState() {
        if (isWillResetTopState) {
            LogUtil.d(TAG, "notifyScrollState \u6b63\u5728\u4f38\u5c55");
            mScrollObserver.notifyScrollState(3);
        }
        if (isWillPickUpState) {
            LogUtil.d(TAG, "notifyScrollState \u6b63\u5728\u6536\u7f29");
            mScrollObserver.notifyScrollState(2);
        }
    }

    @Override
    public void disableTouchScroll(boolean isDisable) {
        super.disableTouchScroll(isDisable);
        LogUtil.d(TAG, "call disableTouchScroll(disable=" + isDisable);
        // The child is told too, so its own nested scrolling stops as well.
        if (mAHNestedScrollingChild != null) {
            mAHNestedScrollingChild.disableNestedScroll(isDisable);
        }

    }

    @Override
    public void computeScroll() {
        // In pull-refresh mode the inherited scroll handles the animation; otherwise each scroller
        // frame goes through scrollTo so clamping and notifications apply.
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
     * More than 100 ms after the previous call the move is animated; calls closer together, say 40
     * ms apart, abort any animation and jump at once. Below API 16 no invalidate is posted here.
     */
    private final void smoothScrollBy(int dx, int dy) {
        if (getChildCount() == 0) {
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
     * Acts only strictly between 0 and the range and keeps the fling inside those bounds; it
     * always returns false.
     */
    private boolean fling(int velocityY) {
        int scrollY = getScrollY();
        if (scrollY < getHeaderMaxScrollRange() && scrollY > 0) {
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            mScroller.fling(0, scrollY, 0, velocityY, 0, 0, 0, getHeaderMaxScrollRange());
            ViewCompat.postInvalidateOnAnimation(this);
        }
        return false;
    }


    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Returning false leaves flings to the child; this view flings through
        // customNestedPreFling instead.
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        //这里要return true才能保持事件链继续向内嵌的(此例中是RecyclerView中)递归传递，保证onNestedPreScroll等方法正常调用
        if (target instanceof AHNestedScrollingChild) {
            // Once collapsed, the child scrolls without consulting this view; other targets are
            // never accepted.
            return !isPickUpState;
        }
        return false;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        parentHelper.onNestedScrollAccepted(child, target, axes);
    }

    /**
     * 在子View完成嵌套滑动后执行这个方法
     * 我们在这里监听外部的刷新
     */
    @Override
    public void onStopNestedScroll(View target) {
        // Each gesture starts its pull total from zero.
        sumDy = 0;
        if (isHeaderPullRefresh()) {
            super.onPullRefreshActionUp();
        } else {
            parentHelper.onStopNestedScroll(target);
            // Snaps to the nearer end when within 100 pixels of it, using the scroller's final
            // position if one is running. Example: range 500 and scrollY 430 exceed 400, so it
            // scrolls 70 more and collapses.
            if (mOpenSmoothScroll) {
                int scrollY = getScrollY();
                if (!mScroller.isFinished()) {
                    scrollY = mScroller.getFinalY();
                }
                if (scrollY > (getHeaderMaxScrollRange() - SMOOTH_SCROLL_DISTANCE)) {
                    smoothScrollBy(0, getHeaderMaxScrollRange() - getScrollY());
                }
                if (scrollY < SMOOTH_SCROLL_DISTANCE) {
                    smoothScrollBy(0, -getScrollY());
                }
            }
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

    }

    /**
     * 在RecyclerView滑动之前，我们优先帮助RecyclerView做一些滑动
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // While refreshing or smooth scrolling, pull deltas are not consumed, so the child
        // receives them.
        if (isDisabledTouchScroll) {
            return;
        }
        if (isHeaderPullRefresh()) {
            if ( isDataRefreshing()||isSmoothScrollRunning()) {
                return;
            }
            sumDy += dy;
            performPullAction(sumDy);
            consumed[1] = dy;
        } else {
            // Finger moving up collapses the header; moving down expands it only once the target
            // cannot scroll further up, so the child's content returns to its top first. The whole
            // dy is consumed even when scrollTo clamps part of it away.
            boolean scrollDown = dy > 0 && getScrollY() < getHeaderMaxScrollRange();
            boolean scrollUp = (dy < 0 && getScrollY() > 0 && !ViewCompat.canScrollVertically(target, -1));
            if (scrollDown || scrollUp) {
                setHeaderPullRefresh(false);
                // dy>0 往上滑动   dy<0 往下滑动
                // 将偏移量交给我们自己处理
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                scrollBy(0, dy);

                // 消耗父类的数值,这样RecyclerView就不会跟着滑动(不消耗的话父类会受损,逐层上移)
                consumed[1] = dy;
            } else if (dy < 0 && getScrollY() <= 0) {
                //头部视图已经完全展开(即getScrollY()<=0)且继续下拉时，将事件拦截下来交给下拉刷新
                setHeaderPullRefresh(true);
            }
        }
    }

    /**
     * Same collapse and expand rule as onNestedPreScroll, but without the target check and without
     * entering pull refresh.
     */
    @Override
    public void customNestedScroll(int dy) {
        if (isDisabledTouchScroll) {
            return;
        }
        boolean scrollDown = dy > 0 && getScrollY() < getHeaderMaxScrollRange();
        boolean scrollUp = dy < 0 && getScrollY() > 0;
        if (scrollDown || scrollUp) {
            // dy>0 往上滑动   dy<0 往下滑动
            // 将偏移量交给我们自己处理
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            scrollBy(0, dy);
        }
    }

    @Override
    protected void customNestedPreFling(float velocityY) {
        // fling acts only while the header is partly collapsed.
        fling((int) velocityY);
    }

    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }


    public void resetTopView() {
        LogUtil.d(TAG, "call resetTopView()" + isPickUpState);
        // Passes isPickUpState, so only a fully collapsed header is reset.
        resetTopView(isPickUpState);

    }

    public void resetTopView(boolean isCanReset) {
        if (LogUtil.isDebug) {
            LogUtil.d(TAG, "call resetTopView(isCanReset=" + isPickUpState + ",isWillResetTopState" + isWillResetTopState);
        }
        // Ignored while an expand is already pending, with no valid header, or when already at
        // top.
        if (isCanReset && !isWillResetTopState) {
            if (!isValidHeaderHeight()) {
                return;
            }
            if (getScrollY() == 0) {
                return;
            }
            LogUtil.d(TAG, "start resetTopView...");
            isPickUpState = false;
            isWillResetTopState = true;
            isWillPickUpState = false;
            notifyScrollingState();
            super.resetHeaderState();
            smoothScrollTo(0, 200);
            setChildInterceptTouchEvent(true);
            // Pull-refresh mode makes scrollTo apply the animated values unclamped and mark the
            // header expanded on reaching 0.
            setHeaderPullRefresh(true);
            if (mGrandPa != null) {
                mGrandPa.forceShow();
            }
        }

    }

    public void pickUpTopView() {
        if (LogUtil.isDebug) {
            LogUtil.d(TAG, "call pickUpTopView(),isPickUpState=" + isPickUpState + ",isWillPickUpState" + isWillPickUpState);
        }
        // Ignored while already collapsed or collapsing; scrollTo clears isWillPickUpState on
        // reaching the range.
        if (!isPickUpState && !isWillPickUpState) {
            if (!isValidHeaderHeight()) {
                return;
            }
            LogUtil.d(TAG, "start pickUpTopView...");
            isWillPickUpState = true;
            isWillResetTopState = false;
            notifyScrollingState();
            super.resetHeaderState();
            smoothScrollTo(getHeaderMaxScrollRange(), 200);
            setChildInterceptTouchEvent(false);
            setHeaderPullRefresh(false);
            if (mGrandPa != null) {
                mGrandPa.forceHide(false);
            }
        }

    }

    @Override
    public void onRefreshComplete() {
        if (LogUtil.isDebug) {
            LogUtil.d(TAG, "call onRefreshComplete(),isPickUpState=" + isPickUpState + ",isWillPickUpState" + isWillPickUpState);
        }
        // Scrolled 6 pixels or more, or collapsed: only the header state is reset, skipping the
        // inherited completion. Auto refresh ends either way.
        if (isPickUpState || isWillPickUpState || getScrollY() >= 6) {
            super.resetHeaderState();
        } else {
            super.onRefreshComplete();
        }
        isNestedAutoRefresh =false;
    }

    /**
     * Read by getHeaderMaxScrollRange and onContainerHeightChanged.
     */
    public void setFloatTopBarHeight(int floatTopBarHeight) {
        this.mFloatTopBarHeight = floatTopBarHeight;
        this.requestLayout();
    }

    public void setOpenSmoothScroll(boolean openSmoothScroll) {
        this.mOpenSmoothScroll = openSmoothScroll;
    }

    /**
     * Example: header 600 and bar 100 give 500; while forced to top the full 600.
     */
    private int getHeaderMaxScrollRange() {
        return isForceScrollToTop ? mHeaderViewHeight : mHeaderViewHeight - mFloatTopBarHeight;
    }

    public void forceScrollToTop() {
        LogUtil.d(TAG, "call forceScrollToTop()");
        boolean wasForced = isForceScrollToTop;
        isForceScrollToTop = true;
        isResetForceScroll = false;
        // Saving only on the first call keeps repeated calls from overwriting the values to
        // restore.
        if (!wasForced) {
            mLastOri = getCurrOri();
            ViewGroup.LayoutParams contLp = mContainer.getLayoutParams();
            mLastHeight = contLp == null ? 0 : contLp.height;
        }
        forceScrollTo(getHeaderMaxScrollRange());
        // If the view's bottom sits above the screen bottom, the bottom margin is cut by that gap
        // once. Example: screen 1920, bottom at 1800, margin reduced by 120.
        int keepHeight = matchScreenBottomOffset();
        if (keepHeight > 0 && keepChangedHeight == 0) {
            keepChangedHeight = keepHeight;
            MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
            lp.bottomMargin -= keepHeight;
            setLayoutParams(lp);
        }
        if (mGrandPa != null) {
            mGrandPa.forceHide();//强制隐藏顶部栏
        }
        // Keeps the first saved state across repeated calls.
        if(lastChildIntercept==null){
            lastChildIntercept=isChildInterceptTouchEvent;
        }
        setChildInterceptTouchEvent(false);
    }

    public void forceScrollTo(int y) {
        // Only the first forced scroll since the last reset records where to return.
        if(keepScrollY==Integer.MIN_VALUE){
            keepScrollY=getScrollY();
        }
        LogUtil.d(TAG,"forceScrollTo->"+y+",keepScrollY="+keepScrollY);
        scrollTo(0, y);
        // Posting runs the relayout after this call returns.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    public void resetForceScroll() {
        LogUtil.d(TAG, "call resetForceScroll()");
        // Clearing the flag first shrinks the range back before scrollTo runs.
        isForceScrollToTop = false;

        isResetForceScroll = true;
        needKeepScrollPosition=true;
        // The saved container height is dropped if the orientation changed meanwhile.
        if (mLastOri != getCurrOri()) {
            mLastHeight = 0;
        }
        if (mLastHeight != 0) {
            ViewGroup.LayoutParams contLp = mContainer.getLayoutParams();
            if (contLp != null) {
                contLp.height = mLastHeight;
                mContainer.setLayoutParams(contLp);
            }
        }
        // Goes back to the saved position, or 0 when none was saved, then clears it.
        scrollTo(0,keepScrollY==Integer.MIN_VALUE?0:keepScrollY);
        needKeepScrollPosition=false;
        LogUtil.d("nest-scroll","resetForceScroll->,keepScrollY="+keepScrollY);
        keepScrollY=Integer.MIN_VALUE;

        if(keepChangedHeight>0){
            MarginLayoutParams lp= (MarginLayoutParams) getLayoutParams();
            lp.bottomMargin+=keepChangedHeight;
            setLayoutParams(lp);
            keepChangedHeight=0;
        }
        if(lastChildIntercept!=null){
            setChildInterceptTouchEvent(lastChildIntercept);
            lastChildIntercept=null;
        }
        if (mGrandPa != null) {
            mGrandPa.forceShow();
        }

    }

    private int getCurrOri() {
        return getContext().getResources().getConfiguration().orientation;
    }

    /**
     * Returns the gap between this view's bottom on screen and the screen height, or 0 when the
     * view reaches or passes it.
     */
    private int matchScreenBottomOffset() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        int bottom = location[1] + getHeight();
        int dis = ScreenUtils.getScreenHeight(getContext()) - bottom;
        return dis > 0 ? dis : 0;
    }

    protected abstract View getHeaderView();

    protected abstract View getMiddleView();

    protected abstract View getContainerView();

    /**
     * Requires a range over 3 pixels, matching the threshold onHeaderHeightChanged uses to mark
     * collapsed.
     */
    protected boolean isValidHeaderHeight() {
        return getHeaderMaxScrollRange() > 3;
    }

    /**
     * Listeners receive the offsets and state codes that scrollTo sends to the shared observer.
     */
    public void register(ScrollListener listener) {
        mScrollObserver.register(listener);
    }

    public void unregister(ScrollListener listener) {
        mScrollObserver.unregister(listener);
    }

    public int getCurrentScrollState() {
        return mScrollObserver.getCurrentScrollState();
    }

    public int getCurrentY() {
        return mScrollObserver.getCurrentY();
    }

}
