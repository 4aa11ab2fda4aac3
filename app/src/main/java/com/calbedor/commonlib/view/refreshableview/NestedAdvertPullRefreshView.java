/*
 * Pull-to-refresh container that pulls its header on some vertical drags and turns the others into
 * nested scrolling for subclasses. dispatchTouchEvent tracks one active pointer across extra
 * fingers and picks a mode on the first move with more than 10 px of mostly vertical travel. In
 * pull mode it feeds corrected Y values to performPullAction(); in nested mode it passes per-move
 * deltas to customNestedScroll(). On release it either ends the pull or hands a clamped fling
 * velocity to customNestedPreFling(); both hooks are empty here. Whether events are consumed
 * depends on isInterceptEvent(), which a child's disallow request overrides.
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

import com.calbedor.commonlib.view.refreshableview.advert.AdvertRefreshHeader;
import com.calbedor.commonlib.view.refreshableview.advert.AdvertRefreshableView;
import com.calbedor.uikit.refresh.base.AHUIRefreshView;

public class NestedAdvertPullRefreshView extends AdvertRefreshableView {

    private static final int INVALID_POINTER = -1;

    private final int ACTION_NONE = 0;

    /**
     * 下拉刷新动作
     */
    private final int ACTION_PULL_REFRESH = 1;

    /**
     * 可以发生嵌套
     */
    private final int ACTION_NESTED_SCROLL = 2;

    /**
     * ACTION_NONE until the first qualifying move; reset after UP or CANCEL once that event's
     * return value is decided.
     */
    private int touchAction = ACTION_NONE;

    /**
     * 滚动Pointer的ID
     */
    private int mScrollPointerId = INVALID_POINTER;

    /**
     * 下拉刷新开始时记录的scrollY
     */
    protected float mCurRefreshingScrollY;
    /**
     * Makes getScrollY() be read once per pull gesture; cleared on UP and CANCEL.
     */
    private boolean mRefreshingScrollYLatched;

    /**
     * Reached through the PullToRefreshCallback set in init(); with no listener that callback
     * answers false.
     */
    private OnPullRefreshListener mOnPullRefreshListener;

    /**
     * 按下时的X轴位置
     */
    protected float mInitialMotionX;

    /**
     * Records which mode the current gesture chose: true for a header pull, false for nested
     * scrolling.
     */
    private boolean isHeaderPullRefresh;

    protected boolean isDisabledTouchScroll; // 是否禁用touch滚动

    /**
     * When set, every vertical drag becomes nested scrolling and header pulls never start.
     */
    protected boolean isDisableTopPullRefresh; //是否只基于当前做上拉加载，永远禁用头部下拉刷新

    /**
     * 作用域是当前的自定义View,默认设置为true 一旦设置该值为false 该自定义view 就跟FrameLayout一样
     */
    private boolean isInterceptEvent = true;

    /**
     * 是否只作用域当前内部子view
     */
    private boolean childRequestDisallowIntercept = false;

    /**
     * Reset at touch down and on every pointer change, so deltas are measured from the current
     * finger only.
     */
    private float mLastScrollY; // 嵌套滚动上一次的Y位置

    // 嵌套滚动的Velocity Tracker --- Begin
    private VelocityTracker mVelocityTracker;

    /**
     * Both limits come from ViewConfiguration in init(), so they are already scaled for screen
     * density.
     */
    private int mMinFlingVelocity; // 可被认为滚动的最小速度

    private int mMaxFlingVelocity; // fling的最大速度

    // 嵌套滚动的Velocity Tracker --- End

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
        return false;
    }

    @Override
    protected boolean useFooterView() {
        return false;
    }

    @Override
    protected AbsListView createListView(Context context, AttributeSet attrs) {
        // Returns no list; every list method below is empty or returns null or 0.
        return null;
    }

    /**
     * 嵌套滚动的处理逻辑在这里
     *
     * @param delta delta >0 表示手指向上滑动
     *              delta <0 表示手指向下滑动
     */
    protected void customNestedScroll(int delta) {

    }

    /**
     * fling
     *
     * @param velocityY
     */
    protected void customNestedPreFling(float velocityY) {

    }

    public NestedAdvertPullRefreshView(Context context) {
        super(context);
        init();
    }

    public NestedAdvertPullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NestedAdvertPullRefreshView(Context context, AttributeSet attrs,
                                       int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setClickable(true);
        // Forwards the superclass's pull-to-refresh query to mOnPullRefreshListener.
        setPullToRefreshCallback(new AHUIRefreshView.PullToRefreshCallback() {

            @Override
            public boolean onPullToRefresh(boolean b) {
                if (null != mOnPullRefreshListener) {
                    return mOnPullRefreshListener.onPullRefresh(b);
                }
                return false;
            }
        });

        ViewConfiguration vc = ViewConfiguration.get(getContext());
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    /**
     * 设置当前联动View的触摸事件
     *
     * @param isThis 是否为真,作用只是当前范围 区别于{@link android.view.ViewGroup#requestDisallowInterceptTouchEvent(boolean)}作用于整体
     */
    public void setThisViewInterceptEvent(boolean isThis) {
        // Changing this also clears any earlier disallow request from a child, so the new value
        // takes effect at once.
        isInterceptEvent = isThis;

        //重置child请求的disallow为 false
        childRequestDisallowIntercept = false;
    }

    /**
     * 获取当前view的的event作用时候
     */
    public boolean getThisViewInterceptEvent() {
        return isInterceptEvent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //禁用手势滑动
        if (isDisabledTouchScroll) {
            // With touch scroll disabled, events pass through unchanged and the tracker and
            // gesture state stay as they were.
            return super.dispatchTouchEvent(event);
        }

        // The masked action and the action index are needed to tell which finger a POINTER_DOWN or
        // POINTER_UP refers to.
        final int action = MotionEventCompat.getActionMasked(event);
        final int pointerIndex = MotionEventCompat.getActionIndex(event);

        // During a smooth scroll every event, DOWN included, skips tracking and goes straight to
        // the children.
        if (isSmoothScrollRunning()) {
            return super.dispatchTouchEvent(event);
        }

        if (null == mVelocityTracker) {
            mVelocityTracker = VelocityTracker.obtain();
        }

        // A copy is fed to the tracker and recycled before every return below, including the early
        // return for a missing pointer.
        MotionEvent velocityTrackerEvent = MotionEvent.obtain(event);
        boolean isScrolled = false;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mScrollPointerId = event.getPointerId(0); // 初始化ActivePointerId

                mInitialMotionY = mLastMotionY = mLastScrollY = event.getY();
                mInitialMotionX = event.getX();
                break;

            case MotionEvent.ACTION_POINTER_DOWN: {//当有多个手指按下时
                // The new finger becomes the tracked one while the drag already made is kept. With
                // initial 100 and last 160 the offset is -60, so a finger landing at 300 gives
                // last 300 and initial 240.
                mScrollPointerId = event.getPointerId(pointerIndex);
                final float lastScrollDiffY = mInitialMotionY - mLastMotionY;
                mInitialMotionY = mLastMotionY = mLastScrollY = event
                        .getY(pointerIndex);
                mInitialMotionY += lastScrollDiffY;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                if (event.getPointerId(pointerIndex) == mScrollPointerId) {
                    // When the tracked finger lifts, tracking moves to the other of the first two
                    // pointers, and the drag offset is kept the same way as on pointer down.
                    final int newIndex = pointerIndex == 0 ? 1 : 0;
                    mScrollPointerId = event.getPointerId(newIndex);
                    final float lastDiffY = mInitialMotionY - mLastMotionY;
                    mInitialMotionY = mLastMotionY = mLastScrollY = event.getY(newIndex);
                    mInitialMotionY += lastDiffY;
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final int index = event.findPointerIndex(mScrollPointerId);
                if (index < 0) {
                    velocityTrackerEvent.recycle();
                    return false;
                }

                mCurMotionY = event.getY(index);

                // The mode is fixed on the first move whose vertical travel is over 10 px and
                // exceeds horizontal travel; direction is checked only inside
                // isReadyForPullAction().
                if (touchAction == ACTION_NONE) {
                    float absCurMotionYDy = Math.abs(mCurMotionY
                            - mInitialMotionY);
                    float absCurMotionXDy = Math.abs(event.getX(index)
                            - mInitialMotionX);
                    boolean isVerticalDrag = (absCurMotionYDy > 10 && absCurMotionYDy > absCurMotionXDy);

                    // 不是纵向滑动(如viewpager切换）则忽略
                    if (isVerticalDrag) {

                        // The disable flag is checked before readiness, and any vertical drag that
                        // is not ready for a pull, upward or downward, falls into nested
                        // scrolling.
                        if (isDisableTopPullRefresh) {
                            touchAction = ACTION_NESTED_SCROLL;
                            isHeaderPullRefresh = false;
                        } else {
                            if (isReadyForPullAction()) {
                                touchAction = ACTION_PULL_REFRESH;
                                isHeaderPullRefresh = true;
                            } else {
                                touchAction = ACTION_NESTED_SCROLL;
                                isHeaderPullRefresh = false;
                            }
                        }
                    }
                }

                //只有当isInterceptEvent判断为true才处理,但是touchAction此刻应该被赋值了,否则不能导致当前view内部联动
                if (isInterceptEvent()) {
                    // action_pull 处理滚动偏差
                    if (touchAction == ACTION_PULL_REFRESH) {

                        // scrollY is latched on the first pull move and kept for the whole
                        // gesture, so every move subtracts the same correction.
                        if (!mRefreshingScrollYLatched) {
                            mCurRefreshingScrollY = getScrollY();
                            mRefreshingScrollYLatched = true;
                        }

                        // 减去两倍内容区域已滑动的距离作为补偿
                        mCurMotionY -= mCurRefreshingScrollY * 2;
                        mLastMotionY = mCurMotionY;

                        performPullAction();
                    }

                    // action_nested_scroll 处理嵌套滚动
                    if (touchAction == ACTION_NESTED_SCROLL) {
                        // A positive delta means the finger moved up: last 300 and current 280
                        // give 20. mLastScrollY then follows the finger.
                        int delta = (int) (mLastScrollY - mCurMotionY);
                        mLastScrollY = mCurMotionY;
                        customNestedScroll(delta);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Cleared on every release, intercepting or not, so the next gesture latches
                // afresh.
                mCurRefreshingScrollY = 0;
                mRefreshingScrollYLatched = false;

                //只有当isInterceptEvent判断为true才处理,但是touchAction此刻应该被赋值了,否则不能导致当前view内部联动
                if (isInterceptEvent()) {

                    if (touchAction == ACTION_PULL_REFRESH) {
                        super.onPullRefreshActionUp();
                    }
                }

                // The fling runs even when interception is off. The release event is added here,
                // and velocity is computed in px per second capped at mMaxFlingVelocity, with its
                // sign flipped so that positive means the finger moved up. A Y velocity of -1500
                // becomes 1500 and is passed on if it reaches mMinFlingVelocity; anything below
                // that becomes 0 and no fling is sent.
                if (touchAction == ACTION_NESTED_SCROLL) {
                    mVelocityTracker.addMovement(velocityTrackerEvent);
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    // 负表示手指向上滑动
                    float initialVelocity = -VelocityTrackerCompat.getYVelocity(mVelocityTracker, mScrollPointerId);
                    if (Math.abs(initialVelocity) < mMinFlingVelocity)
                        initialVelocity = 0;
                    else
                        initialVelocity = Math.max(-mMaxFlingVelocity,// 上滑最多这么多
                                Math.min(initialVelocity, mMaxFlingVelocity));// 同上
                    if (initialVelocity != 0) {
                        customNestedPreFling(initialVelocity);
                    }

                    // Marks the release as already added, so the tracker does not receive it twice
                    // below.
                    isScrolled = true;
                }

                break;
            }

        }

        // 尚未加入速度追踪的事件在这里加入
        if (!isScrolled)
            mVelocityTracker.addMovement(velocityTrackerEvent);

        velocityTrackerEvent.recycle();

        if (touchAction != ACTION_NONE) {
            // Reset only after the mode has served this event, so the UP or CANCEL itself is still
            // consumed when intercepting.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touchAction = ACTION_NONE;
            }

            // With interception off, events of a chosen mode still reach the children through
            // normal dispatch.
            if (isInterceptEvent()) {
                return true;
            }
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * 是否手动禁用触摸事件,这个只禁用事件，不禁用上下滑动
     *
     * @param isDisabled
     */
    @Override
    public void disableTouchScroll(boolean isDisabled) {
        this.isDisabledTouchScroll = isDisabled;
    }

    /**
     * 是否手动禁用头部下拉刷新,这个只禁用头部下拉刷新事件
     *
     * @param isDisabled
     */
    public boolean disableTopPullRefresh(boolean isDisabled) {
        // Returns the value it was given.
        this.isDisableTopPullRefresh = isDisabled;
        return isDisabled;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Remembers the child's request so isInterceptEvent() can yield to it, then forwards it up
        // the hierarchy as usual.
        childRequestDisallowIntercept = disallowIntercept;

        superRequestDisallowInterceptTouchEvent(disallowIntercept);
    }

    public void superRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {/*请注意 这里需要调用父类*/
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    /**
     * 具体判断的拦截事件
     *
     * @return 可拦截
     */
    private boolean isInterceptEvent() {
        // A child's disallow request overrides the isInterceptEvent setting; both must allow it
        // for the gesture to be handled here.
        if (childRequestDisallowIntercept) {
            return false;
        }
        return isInterceptEvent;
    }

    protected boolean isHeaderPullRefresh() {
        return isHeaderPullRefresh;
    }

    protected void setHeaderPullRefresh(boolean isHeaderPullRefresh) {
        // With header pulls disabled, the flag is forced to false whatever is passed.
        if (isDisableTopPullRefresh) {
            this.isHeaderPullRefresh = false;
            return;
        }
        this.isHeaderPullRefresh = isHeaderPullRefresh;
    }

    @Override
    protected boolean isReadyForPullAction() {
        // Ready when the finger has moved down since mLastMotionY and this view is not scrolled
        // below its top.
        return mCurMotionY - mLastMotionY > 0 && getScrollY() <= 0;
    }

    @Override
    protected int getAdvertLoadingStyle() {
        return 0;
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        mOnPullRefreshListener = listener;
    }

    public interface OnPullRefreshListener {
        boolean onPullRefresh(boolean b);
    }

    // ListView position List Callbacks
    @Override
    protected void addLoadingFooterView(View view) {
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
    }

    @Override
    public ListAdapter getAdapter() {
        return null;
    }

    @Override
    public void addHeaderView(View headerView) {
    }

    @Override
    public void removeHeaderView(View headerView) {
    }

    @Override
    public void addFooterView(View footerView) {
    }

    @Override
    public void removeFooterView(View footerView) {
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
