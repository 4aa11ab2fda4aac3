/*
 * Makes a vertical layout scroll itself by up to the header's scroll range before the nested child
 * scrolls, and hands any further downward drag at the top to the inherited pull-to-refresh. Finger
 * drags arrive through onNestedPreScroll, flings through the OverScroller and computeScroll, and
 * programmatic moves through pickUpTopView, resetTopView and forceScrollToTop. All of them go
 * through scrollTo, which clamps the offset, sets the picked-up and pending flags and switches the
 * child's interception. Subclasses supply the header, middle and container views; layout listeners
 * track their heights and resize the container to fill the space below the middle view. Offsets
 * and state codes 0 to 3 are published to listeners through a NestedScrollObserver.
 */
package com.calbedor.commonlib.view.refreshableview;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.OverScroller;

import com.calbedor.commonlib.view.NestedScrollViewPager;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;

/**
 *
 *NestedScrollingParent
 *  1.this view must has one viewgroup to wrap the top header view and a viewgroup to wrap the left view such as listview.
 *  2.header view and left view div scroll with NestedScrollingChild.
 *  3.nested scroll by smooth scroll to top or header position.
 *
 */
public abstract class AHNestedScrollParent extends NestedAdvertPullRefreshView implements NestedScrollingParent {

    /**
     * Snap threshold in pixels for onStopNestedScroll: with a range of 500, a release at y 450 is
     * above 400 and snaps to 500, and a release at y 60 snaps to 0.
     */
    private static final int SMOOTH_SCROLL_DISTANCE = 100;

    private NestedScrollingParentHelper parentHelper;

    /**
     * Last measured heights of the header, the middle view and this view; they feed the container
     * height and the scroll range.
     */
    private int mHeaderViewHeight, mMiddleViewHeight, mThisHeight;

    private static final Interpolator sLinearInterpolator = new LinearInterpolator();

    private View mHeaderView, mMiddleView, mContainer;

    private OverScroller mScroller;

    /**
     * True once the offset reached the full range and the header is hidden; while it stays true
     * and the header height is unchanged, scrollTo ignores every call.
     */
    private boolean isPickUpState;
    /**
     * Set by pickUpTopView while its animation is pending and cleared on arrival at the range;
     * while set, notifyScrollingState reports state 2.
     */
    private boolean isWillPickUpState;
    //header height has changed
    private boolean isHeaderHeightChanged;

    //resetting the header back to the top is in progress
    private boolean isWillResetTopState;

    /**
     * Time of the last smoothScrollBy call; a second call within 100 ms of it jumps instead of
     * animating.
     */
    private long mLastScroll;
    /**
     * Enables snapping to either end when a nested scroll stops.
     */
    private boolean mOpenSmoothScroll;
    //auto refresh started by startNestedAutoRefresh is still scrolling
    private boolean isNestedAutoRefresh;

    /**
     * Running total of dy during one pull gesture, so performPullAction gets the whole drag
     * distance; reset to 0 in onStopNestedScroll.
     */
    private int sumDy = 0;

    private NestedScrollObserver mScrollObserver;

    /**
     * Height of the header kept visible below a floating bar; it is taken off the scroll range and
     * the container height unless force-scroll-to-top is on.
     */
    private int mFloatTopBarHeight;

    public AHNestedScrollParent(Context context){
        this(context,null);
    }

    public AHNestedScrollParent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHNestedScrollParent(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        parentHelper = new NestedScrollingParentHelper(this);

        this.setOrientation(VERTICAL);

        // A linear interpolator makes startScroll animations move at constant speed.
        mScroller = new OverScroller(context, sLinearInterpolator);

        mScrollObserver = new NestedScrollObserver();

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mHeaderView = getHeaderView();

        mMiddleView = getMiddleView();

        mContainer = getContainerView();

        // Each layout pass reports the header's measured height; onHeaderHeightChanged does
        // nothing unless the height differs from the stored one.
        mHeaderView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                onHeaderHeightChanged(v.getMeasuredHeight());
            }
        });

        // Only a real change in the middle view's height resizes the container.
        mMiddleView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v,
                                       int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                int measuredHeight = v.getMeasuredHeight();
                if(measuredHeight != mMiddleViewHeight) {
                    mMiddleViewHeight = measuredHeight;
                    onContainerHeightChanged();
                }
            }
        });

    }

    /**
     * Keeps the scroll position consistent with a new header height. Force mode scrolls to the new
     * top, the picked-up state moves to the new range, and a range under 3 px counts as picked up.
     * For example, with the header going from 600 to 700 and a 100 bar, a picked-up view scrolls
     * to 600. Setting isHeaderHeightChanged lets scrollTo get past its picked-up guard.
     */
    private void onHeaderHeightChanged(int h){
        if(h != mHeaderViewHeight) {
            mHeaderViewHeight = h;
            isHeaderHeightChanged = true;

            if(isForceScrollToTop) {
                forceScrollToTop();
            }else if(isPickUpState) {
                scrollTo(0,getHeaderMaxScrollRange());
            }else if(getHeaderMaxScrollRange() < 3){
                isPickUpState = true;
                isWillPickUpState = false;
                if (mAHNestedScrollingChild != null){
                    mAHNestedScrollingChild.setInterceptTouchEvent(false);
                }
                setHeaderPullRefresh(false);

                mScrollObserver.notifyScrollState(1);
            }
        }
    }

    private void onContainerHeightChanged(){
        ViewGroup.LayoutParams params =  mContainer.getLayoutParams();
        // For example, 1800 - 150 - 100 gives a container of 1550; force mode adds the bar back,
        // giving 1700.
        params.height = mThisHeight - mMiddleViewHeight - mFloatTopBarHeight;

        if(isForceScrollToTop) {
            params.height += mFloatTopBarHeight;
        }

        mContainer.setLayoutParams(params);
    }

    /**
     * May be null; every use below checks for null first.
     */
    private AHNestedScrollingChild mAHNestedScrollingChild;

    /**
     * set the view that can nested scrolling.
     *
     * @param childView
     */
    public void setNestedScrollingChild(AHNestedScrollingChild childView) {
        // A null argument is ignored and the previous child is kept. The new child starts with
        // interception on, the value used while the header is not picked up.
        if(childView != null){

            mAHNestedScrollingChild = childView;
            mAHNestedScrollingChild.setInterceptTouchEvent(true);

        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // A GONE view takes no space, so its height is forced to zero and the container resized
        // before measuring.
        if(mMiddleView.getVisibility() == GONE){
            mMiddleViewHeight = 0;
            onContainerHeightChanged();
        }

        if(mHeaderView.getVisibility() == GONE){
            onHeaderHeightChanged(0);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only a change in this view's own height resizes the container, and that check runs after
        // super has measured it.
        int h = getMeasuredHeight();
        if(mThisHeight != h){
            mThisHeight = h;
            onContainerHeightChanged();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            // clear flags:when touching down and the parent view can not be intercept for child scroll,
            // the other views which belong to this layout will not be interrupt
            superRequestDisallowInterceptTouchEvent(false);

            int y = (int) ev.getY();
            // View-local Y is compared with the visible bottom of header plus middle. For example,
            // 600 + 150 - scrollY 200 = 550. Touches above it may be intercepted here unless the
            // header is picked up.
            if(y < mHeaderViewHeight + mMiddleViewHeight - getScrollY()){
                // Touches on the visible header or middle area may be intercepted here only while
                // the header is not picked up.
                setThisViewInterceptEvent(!isPickUpState);
            }else{
                setThisViewInterceptEvent(false);
            }

        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Sets the flag that makes scrollTo pass offsets through unclamped, so the refresh animation
     * can move to negative y.
     */
    public void startNestedAutoRefresh(boolean isAdvert){

        tryToChangePullAdvertStyle();

        isNestedAutoRefresh = true;

        startRefreshing(isAdvert);

    }

    /**
     * scroll the header to y, clamped to the header range, and update the pick-up/reset state.
     *
     * @param x
     * @param y
     */
    @Override
    public void scrollTo(int x, int y) {

        superRequestDisallowInterceptTouchEvent(true);

        // During auto refresh the offset is applied as given. The flag clears once scrollY is
        // non-negative and the smooth scroll has stopped, and only then does the clamping path
        // below run for the same call.
        if(isNestedAutoRefresh){

            isPickUpState = false;

            internalScrollTo(x, y);

            //get final Y
            if(getScrollY() < 0
                    || isSmoothScrollRunning()){

            }else{
                isNestedAutoRefresh = false;
            }

            if(isNestedAutoRefresh){
                return;
            }

        }

        // Keeps a collapsed header collapsed: outside calls cannot move it until the header height
        // changes.
        if(isPickUpState && (!isHeaderHeightChanged)){
            return;
        }

        // In pull mode y is applied unclamped. Exactly 0 ends the pull and marks the header
        // expanded (state 0), and exactly the range marks it picked up (state 1). Any other value
        // reports the pending state, if one is set.
        if(isHeaderPullRefresh()){

            internalScrollTo(x, y);

            if(y == 0){
                setHeaderPullRefresh(false);
                if(isValidHeaderHeight()) {
                    isPickUpState = false;
                    isWillResetTopState = false;
                    if (mAHNestedScrollingChild != null) {
                        mAHNestedScrollingChild.setInterceptTouchEvent(true);
                    }

                    mScrollObserver.notifyScrollState(0);
                }
            }else if(y == getHeaderMaxScrollRange()){
                isPickUpState = true;
                isWillPickUpState = false;
                if (mAHNestedScrollingChild != null) {
                    mAHNestedScrollingChild.setInterceptTouchEvent(false);
                }

                mScrollObserver.notifyScrollState(1);
            }else{
                notifyScrollingState();
            }
            return;
        }

        // Clamps to the range: with a range of 500, y -40 becomes 0 with state 0, y 620 becomes
        // 500 with state 1, and y 250 passes through. While data is refreshing, a negative y skips
        // this branch and is applied as given.
        if(y <= 0 && !isDataRefreshing()){
            if(isValidHeaderHeight()) {
                if (mAHNestedScrollingChild != null) {
                    mAHNestedScrollingChild.setInterceptTouchEvent(true);
                }
                isPickUpState = false;
                isWillResetTopState = false;

                mScrollObserver.notifyScrollState(0);
            }

            y = 0;

        }else if(y >= getHeaderMaxScrollRange()){
            y = getHeaderMaxScrollRange();
            if (mAHNestedScrollingChild != null){
                mAHNestedScrollingChild.setInterceptTouchEvent(false);
            }
            isPickUpState = true;
            isWillPickUpState = false;

            mScrollObserver.notifyScrollState(1);

        }else{
            notifyScrollingState();
        }

        internalScrollTo(x, y);

    }

    private int mOldY;
    /**
     * mOldY holds the last applied y, so repeating a position neither notifies observers again nor
     * scrolls.
     */
    private void internalScrollTo(int x, int y){
        if(mOldY != y) {
            mOldY = y;

            mScrollObserver.notify(y);

            super.scrollTo(x, y);
        }
    }

    /**
     * Reports 3 while resetTopView's animation is pending and 2 while pickUpTopView's is. Each of
     * those methods clears the other's flag, so at most one code is sent.
     */
    private void notifyScrollingState(){
        if(isWillResetTopState){
            mScrollObserver.notifyScrollState(3);
        }

        if(isWillPickUpState){
            mScrollObserver.notifyScrollState(2);
        }

    }

    /**
     * can't scroll by touch
     *  when auto refreshing etc.
     */
    @Override
    public void disableTouchScroll(boolean isDisabled) {
        // Also stops the child from starting nested scrolls, so drags cannot move the header
        // either.
        super.disableTouchScroll(isDisabled);

        if(mAHNestedScrollingChild != null){
            mAHNestedScrollingChild.disableNestedScroll(isDisabled);
        }

    }

    @Override
    public void computeScroll() {
        // In pull mode the inherited animation drives the scroll.
        if(isHeaderPullRefresh()){
            super.computeScroll();
            return;
        }

        if (mScroller.computeScrollOffset()) {

            // Each frame goes through scrollTo, so fling and snap frames are clamped and update
            // the state like finger drags.
            scrollTo(0, mScroller.getCurrY());

            invalidate();

        }

    }

    /**
     * Animates by dy when over 100 ms have passed since the last call; otherwise it cancels any
     * animation and jumps at once. The animation branch uses only dy, and every caller here passes
     * 0 for dx.
     */
    private final void smoothScrollBy(int dx, int dy) {
        if (getChildCount() == 0) {
            // Nothing to do.
            return;
        }
        long duration = AnimationUtils.currentAnimationTimeMillis() - mLastScroll;
        if (duration > 100) {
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

    private boolean fling(int velocityY) {

        int scrollY = getScrollY();

        // Flings start only strictly inside the range, and the scroller bounds them to 0..range.
        // At either end the fling is left to the child.
        if(scrollY < getHeaderMaxScrollRange() && scrollY > 0){
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }

            // Let the scroller know we're about to start a fling.
            mScroller.fling(0, scrollY, 0, velocityY, 0, 0, 0, getHeaderMaxScrollRange());

            ViewCompat.postInvalidateOnAnimation(this);
        }

        // Returns false on every path.
        return false;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {

        // Only a NestedScrollViewPager target starts nested scrolling here; other targets get
        // false.
        if(target instanceof NestedScrollViewPager){
            return true;
        }

        return false;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        parentHelper.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {

        if(isDisabledTouchScroll){
            return;
        }

        // While pulling, each dy is consumed and the running total drives the pull header. For
        // example, dy values of -20 and -30 give performPullAction(-50). Input is dropped while
        // data refreshes or an animation runs.
        if(isHeaderPullRefresh()) {
            if (isDataRefreshing() || isSmoothScrollRunning()) {
                return;
            }
            sumDy += dy;
            performPullAction(sumDy);
            consumed[1] = dy;
        }else{

            // Positive dy (finger moving up) collapses the header toward the range. Negative dy
            // reveals it again, but only after the target cannot scroll further up.
            boolean canScrollDown = dy > 0 && getScrollY() < getHeaderMaxScrollRange();

            boolean canScrollUp = dy < 0 && getScrollY() > 0 && !ViewCompat.canScrollVertically(target, -1);

            if(canScrollDown || canScrollUp){
                setHeaderPullRefresh(false);
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                // The whole dy is reported as consumed even when scrollTo clamps it: at 480 of
                // 500, dy 40 ends at 500 but consumes 40.
                scrollBy(0, dy);
                consumed[1] = dy;
            }else if(dy < 0 && getScrollY() <= 0){
                // Dragging down with the header fully shown switches to pull mode, so later dy
                // values feed performPullAction.
                setHeaderPullRefresh(true);
            }

        }

        return;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
            int dyUnconsumed) {
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Platform pre-flings are declined; flings arrive through customNestedPreFling instead.
        return false;
    }

    @Override
    protected void customNestedPreFling(float velocityY) {
        fling((int) velocityY);
    }

    /**
     * Works like the non-pull branch of onNestedPreScroll, without the target check, without
     * reporting consumption and without entering pull mode.
     */
    @Override
    public void customNestedScroll(int dy){

        if(isDisabledTouchScroll){
            return;
        }

        boolean canScrollDown = dy > 0 && getScrollY() < getHeaderMaxScrollRange();
        boolean canScrollUp = dy < 0 && getScrollY() > 0;

        if(canScrollDown || canScrollUp){
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            scrollBy(0, dy);
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public void onStopNestedScroll(View target) {

        sumDy = 0;

        if(isHeaderPullRefresh()){
            // A release during a pull is handed to the inherited pull-to-refresh logic.
            super.onPullRefreshActionUp();
        }else {

            parentHelper.onStopNestedScroll(target);

            if (mOpenSmoothScroll) {
                int y = getScrollY();
                if (!mScroller.isFinished()) {
                    // While a fling runs, its end point decides which way to snap, not the current
                    // offset.
                    y = mScroller.getFinalY();
                }

                //scroll to header bottom
                if (y > getHeaderMaxScrollRange() - SMOOTH_SCROLL_DISTANCE) {
                    smoothScrollBy(0, getHeaderMaxScrollRange() - getScrollY());
                }

                //scroll to header top
                if (y < SMOOTH_SCROLL_DISTANCE) {
                    smoothScrollBy(0, -getScrollY());
                }
            }
        }
    }

    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }

    public void resetTopView(){
        resetTopView(isPickUpState);
    }

    /**
     * Animates the header back to fully shown. isPickUpState is cleared first so scrollTo stops
     * ignoring calls, and pull mode makes scrollTo apply positions unclamped during the animation.
     * It runs only when isTop is true, no reset is pending and the range is valid.
     */
    public void resetTopView(boolean isTop) {

        if(isTop && !isWillResetTopState) {

            if(!isValidHeaderHeight()){
                return;
            }

            isPickUpState = false;
            isWillResetTopState = true;
            isWillPickUpState = false;

            notifyScrollingState();

            super.resetHeaderState();

            smoothScrollTo(0, 200);

            if (mAHNestedScrollingChild != null) {
                mAHNestedScrollingChild.setInterceptTouchEvent(true);
            }

            setHeaderPullRefresh(true);

        }

    }

    /**
     * Animates the header to fully hidden; it is ignored while already picked up or while a
     * pick-up is pending.
     */
    public void pickUpTopView(){

        if(!isPickUpState && !isWillPickUpState){

            if(!isValidHeaderHeight()){
                return;
            }

            isWillPickUpState = true;
            isWillResetTopState = false;

            notifyScrollingState();

            super.resetHeaderState();

            smoothScrollTo(getHeaderMaxScrollRange(), 200);

            if (mAHNestedScrollingChild != null) {
                mAHNestedScrollingChild.setInterceptTouchEvent(false);
            }

            setHeaderPullRefresh(false);

        }

    }

    /**
     * data load completed
     */
    @Override
    public void onRefreshComplete() {

        // A full completion only when the header is expanded (scrollY under 6) and not collapsing;
        // otherwise only the header state is reset, so the view is not scrolled back.
        if (!isPickUpState
                && !isWillPickUpState
                && getScrollY() < 6) {

            super.onRefreshComplete();

        }else{

            super.resetHeaderState();

        }

        isNestedAutoRefresh = false;

    }

    protected abstract View getHeaderView();

    protected abstract View getMiddleView();

    protected abstract View getContainerView();

    /**
     * Changes the scroll range at once and asks for a new layout.
     */
    public void setFloatTopBarHeight(int h){

        mFloatTopBarHeight = h;

        requestLayout();

    }

    public void setOpenSmoothScroll(boolean isSmoothScroll){
        mOpenSmoothScroll = isSmoothScroll;
    }

    private int getHeaderMaxScrollRange(){

        // For example, a 600 header with a 100 bar gives 500; force mode gives 600.
        return isForceScrollToTop ? mHeaderViewHeight : mHeaderViewHeight - mFloatTopBarHeight;

    }

    //region 内部key跳转控制

    private boolean isForceScrollToTop;
    /**
     * Bottom margin removed by forceScrollToTop and given back by resetForceScroll; 0 means no
     * margin has been changed.
     */
    private int keepChangedHeight;
    /**
     * Integer.MIN_VALUE means no position has been saved.
     */
    private int keepScrollY = Integer.MIN_VALUE;

    /**
     * 强制滑动到cardlist顶部
     */
    public void forceScrollToTop(){
        // The flag is set before the range is read, so the target includes the bar. If the view
        // ends above the screen bottom, the margin shrinks once by that gap. For example, a screen
        // of 2000 with the view's top at 300 and a height of 1500 gives a bottom of 1800, so the
        // margin drops by 200.
        isForceScrollToTop = true;
        forceScrollTo(getHeaderMaxScrollRange());
        int reScreenBottomOffset = matchScreenBottomOffset();
        if (reScreenBottomOffset > 0 && keepChangedHeight == 0){
            keepChangedHeight = reScreenBottomOffset;
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            params.bottomMargin -= reScreenBottomOffset;
            this.setLayoutParams(params);
        }
    }

    /**
     * 内部使用，强制滑动到指定位置
     * @param scroll
     */
    public void forceScrollTo(int scroll){
        //记录强制滑动前的位置，用于resetForceScroll恢复
        if (keepScrollY == Integer.MIN_VALUE)
            keepScrollY = getScrollY();
        LogUtils.d("nest-scroll", "forceScrollTo->" + scroll + ",keepScrollY=" + keepScrollY);
        // Calls this class's scrollTo, so the clamping and state rules apply; the layout request
        // is posted to run after this call.
        this.scrollTo(0, scroll);

        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    public void resetForceScroll(){
        // The flag is cleared first, so the range excludes the bar again before the saved position
        // is restored.
        isForceScrollToTop = false;
        // If no position was saved, it scrolls to 0.
        scrollTo(0, keepScrollY == Integer.MIN_VALUE ? 0 : keepScrollY); //滑到指定位置
        LogUtils.d("nest-scroll", "resetForceScroll->,keepScrollY=" + keepScrollY);
        keepScrollY = Integer.MIN_VALUE;
        if (keepChangedHeight > 0) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            params.bottomMargin += keepChangedHeight;
            this.setLayoutParams(params);
            keepChangedHeight = 0;
        }
    }

    /**
     * 匹配屏幕底部高度 = 屏幕 -（自己距屏幕顶部的距离 + 自己的高度）
     * @return 不小于0
     */
    private int matchScreenBottomOffset(){
        int[] screenPosition = new int[2];
        this.getLocationOnScreen(screenPosition);
        int selfBottom = screenPosition[1] + this.getHeight();
        int res = ScreenUtils.getScreenHeight(getContext()) - selfBottom;
        return res > 0 ? res : 0;
    }

    //endregion

    protected boolean isValidHeaderHeight(){
        // Valid means a range above 3 px; onHeaderHeightChanged treats a range under 3 as picked
        // up, so a range of exactly 3 is neither.
        return getHeaderMaxScrollRange() > 3;
    }

    public void register(NestedScrollObserver.ScrollListener listener){
        mScrollObserver.register(listener);
    }

    public void unregister(NestedScrollObserver.ScrollListener listener){
        mScrollObserver.unregister(listener);
    }

    public int getCurrentScrollState(){
        return mScrollObserver.getCurrentScrollState();
    }

    public int getCurrentY(){
        return mScrollObserver.getCurrentY();
    }
}
