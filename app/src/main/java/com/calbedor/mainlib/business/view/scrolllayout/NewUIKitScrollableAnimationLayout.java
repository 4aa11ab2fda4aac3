/*
 * A vertical scroll container that stacks a head view (first child), a second child below a gap,
 * and a fixed bar (last child) placed into that gap. It can scroll up by the head height plus the
 * bar height before inner content takes over. dispatchTouchEvent decides per gesture whether the
 * drag is vertical and scrolls this layout while it is not stuck, or while the helper reports
 * isTop. On release it starts a Scroller fling, and computeScroll either moves this layout or
 * hands the rest of the fling to the ScrollableHelper. Every position change goes through the
 * clamping scrollTo, which updates mCurY, notifies the scroll listener and calls onSroll. onSroll
 * then moves the bar with translationY, either directly or by a 300 ms animation.
 */
package com.calbedor.mainlib.business.view.scrolllayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.common.util.LogUtil;

/**
 * Expects the head as child 0, a ViewGroup as child 1 and the fixed bar as the last child;
 * onMeasure reads all three without null checks.
 */
public class NewUIKitScrollableAnimationLayout extends ViewGroup {
    /**
     * Set on each ACTION_DOWN: whether the touch landed inside the head, in content coordinates.
     */
    private boolean isClickHead;
    /**
     * Set on each ACTION_DOWN; when true, drags and downward flings move this layout even if the
     * helper does not report isTop.
     */
    private boolean isClickHeadExpand;
    /**
     * Extra height below the head, set through setClickHeadExpand, that still counts for
     * isClickHeadExpand; 0 or less turns that check off.
     */
    private int mExpandHeight;

    public int getHeadHeight() {
        return this.mHeadHeight;
    }

    /*** 当前滑动的距离*/
    public int mCurY;

    /*** 最小滑动距离(滑动距离>=minY) */
    public int minY = 0;
    /*** 最大滑动距离(滑动距离<=maxY) */
    private int maxY = 0;
    /*** 头部高度*/
    private int mHeadHeight;
    /*** 滑动帮助类*/
    private com.calbedor.uikit.scroll.ScrollableHelper mHelper;
    /*** 计算滑动的工具类*/
    private Scroller mScroller;
    /*** 滑动观察者*/
    private VelocityTracker mVelocityTracker;
    /**
     * Density-scaled values from ViewConfiguration: fling velocities in px per second and the drag
     * threshold in px.
     */
    private int mMaximumVelocity, mMinimumVelocity, mTouchSlop;
    /**
     * Finger y of the previous move (or of the down), so each move scrolls by the step since the
     * last event rather than since the down.
     */
    private float mLastY;
    /*** 上次滑动距离*/
    private int mLastScrollerY;
    private OnScrollListener onScrollListener;
    /**
     * True while the current gesture is treated as vertical; it is reset to true on every
     * ACTION_DOWN and set to false once a horizontal drag passes the slop.
     */
    public boolean updown;
    /**
     * True until the first move that passes the slop fixes the gesture direction; after that,
     * updown is not decided again for this gesture.
     */
    private boolean needCheckUpdown;
    private float mDownX, mDownY;
    /**
     * Fling direction chosen on ACTION_UP; computeScroll reads it to pick between the upward path
     * (hand off once stuck) and the downward path (follow the per-frame step).
     */
    private DIRECTION mDirection;
    private View mHeadView;
    /**
     * Set through requestScrollableLayoutDisallowInterceptTouchEvent and cleared on ACTION_DOWN;
     * while true, moves neither scroll this layout nor feed the velocity tracker.
     */
    private boolean mDisallowIntercept;
    private Context mContext;
    /**
     * Last direct ViewPager child found after inflation; when there is none, vertical drags skip
     * the disallow request.
     */
    private ViewPager childViewPager;
    private OnScrollDirectionListener mOnScrollDirectionListener;
    /**
     * When true, computeScroll simply follows the Scroller position instead of the up/down fling
     * handling.
     */
    private boolean isSmoothMode = false;
    /**
     * Chooses in onSroll between animationStyle (the bar slides by animation while stuck) and
     * defaultStyle (the bar tracks the scroll directly).
     */
    private boolean enableAnimation = false;

    public boolean isEnableAnimation() {
        return enableAnimation;
    }

    public void setEnableAnimation(boolean enableAnimation) {
        this.enableAnimation = enableAnimation;
    }

    public void setOnScrollDirectionListener(OnScrollDirectionListener onScrollDirectionListener) {
        mOnScrollDirectionListener = onScrollDirectionListener;
    }

    enum DIRECTION {
        UP, DOWN
    }

    /**
     * Called on ACTION_UP for a mainly vertical swipe beyond the slop: true when the finger moved
     * up, false when it moved down.
     */
    public interface OnScrollDirectionListener {
        public void OnScrollDirection(boolean direction);

    }

    /**
     * Called from every scrollTo with the clamped position, even when that equals the current one.
     */
    public interface OnScrollListener {
        public void onScroll(int currentY, int maxY);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public com.calbedor.uikit.scroll.ScrollableHelper getHelper() {
        return mHelper;
    }

    public NewUIKitScrollableAnimationLayout(Context context) {
        super(context);
        this.init(context);
    }

    public NewUIKitScrollableAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public NewUIKitScrollableAnimationLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NewUIKitScrollableAnimationLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        this.init(context);
    }


    /**
     * Only the helper, the Scroller and the ViewConfiguration thresholds are set up here; the
     * velocity tracker is obtained on the first touch.
     */
    private void init(Context context) {
        this.mContext = context;
        mHelper = new com.calbedor.uikit.scroll.ScrollableHelper();
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Taken from the last child on the first measure and then kept.
     */
    View fixedView;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The head height (0 when the head is gone) starts maxY, and a visible bar then adds its
        // own height: head 300 and bar 100 give maxY 400.
        mHeadView = getChildAt(0);
        measureChild(mHeadView, widthMeasureSpec, heightMeasureSpec);
        if (mHeadView.getVisibility() == View.GONE) {
            maxY = 0;
            mHeadHeight = 0;
        } else {
            maxY = mHeadView.getMeasuredHeight();
            mHeadHeight=mHeadView.getMeasuredHeight();
        }

        if (fixedView == null) {
            fixedView = getChildAt(getChildCount() - 1);
        }
        measureChild(fixedView, widthMeasureSpec, heightMeasureSpec);
        if (fixedView.getVisibility() == View.GONE) {
            fixedHeight = 0;
        } else {
            fixedHeight = fixedView.getMeasuredHeight();
            maxY = mHeadHeight + fixedHeight;
        }
        // Child 1 must be a ViewGroup, or this cast throws.
        floatView = (ViewGroup) getChildAt(1);
        int width = 0;
        int height = 0;

        int childCount = getChildCount();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);//wrap_content,match_parent
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);//wrap_content,match_parent
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Sums the heights of all visible children, margins included; the MarginLayoutParams cast
        // holds because generateLayoutParams supplies LinearLayout.LayoutParams.
        for (int i = 0; i < childCount; i++) {
            final View child = this.getChildAt(i);
            if (child.getVisibility() == GONE ) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            width = Math.max(width, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            height += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

        }
        if (widthMode != MeasureSpec.EXACTLY) {
            sizeWidth = width;
        }
        // Adds maxY so the layout is taller than its visible area by exactly the scroll range: an
        // exact height of 1000 with maxY 400 measures 1400. This lets the lower children still
        // reach the bottom once scrolled to maxY.
        height += maxY ;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = sizeHeight + maxY;
        }

        setMeasuredDimension(sizeWidth, height);
    }
    ViewGroup floatView;
    /**
     * When the bar is gone this stays 0 and maxY is just the head height.
     */
    int fixedHeight = 0;//悬浮层高度
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int count = getChildCount();
        // Children are stacked from 0 in index order, but the second child is pushed down by the
        // bar height and the last child is placed in that gap right under the head. For example,
        // head 300, bar 100 and second child 800 give the head 0–300, the bar 300–400 and the
        // second child 400–1200.
        int topOffset = 0;
        /** 布局子控件 */
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                // With exactly two children this branch is taken for child 1, so the last-child
                // branch never runs.
                if (i == 1) {
                    //第二个子控件放在悬浮层高度之下
                    topOffset += getChildAt(count - 1).getVisibility() == View.GONE ? 0 : getChildAt(count - 1).getMeasuredHeight();
                    child.layout(0, topOffset,
                            child.getMeasuredWidth(), topOffset
                                    + child.getMeasuredHeight());
                    topOffset += child.getMeasuredHeight();
                } else if (i == count - 1) {
                    //悬浮层以头布局的高度为原点
                    child.layout(0, getChildAt(0).getMeasuredHeight(),
                            child.getMeasuredWidth(), getChildAt(0).getMeasuredHeight()
                                    + child.getMeasuredHeight());
                } else {
                    child.layout(0, topOffset,
                            child.getMeasuredWidth(), topOffset
                                    + child.getMeasuredHeight());
                    topOffset += child.getMeasuredHeight();
                }
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LinearLayout.LayoutParams(getContext(), attrs);
    }


    @Override
    protected void onFinishInflate() {
        // A clickable head consumes the touches that land on it.
        mHeadView = getChildAt(0);
        if (null != mHeadView) {
            if (!mHeadView.isClickable()) {
                mHeadView.setClickable(true);
            }
        }
        int count = getChildCount();
        // Keeps the last direct child that is a ViewPager; nested ViewPagers are not searched.
        for (int x = 0; x < count; x++) {
            View childView = getChildAt(x);
            if (null != childView) {
                if (childView instanceof ViewPager) {
                    childViewPager = (ViewPager) childView;
                }
            }
        }
        super.onFinishInflate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float eventX = ev.getX();
        float eventY = ev.getY();
        // xDiff and yDiff measure total travel since ACTION_DOWN, not since the previous event.
        int xDiff = (int) Math.abs(eventX - mDownX);
        int yDiff = (int) Math.abs(eventY - mDownY);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts undecided but assumed vertical, drops any earlier disallow
                // request and stops a running fling, so the finger catches the content.
                mDisallowIntercept = false;
                needCheckUpdown = true;
                updown = true;
                mDownX = eventX;
                mDownY = eventY;
                mLastY = eventY;
                int yRawCoordinate = (int) eventY;//点击位置的y坐标
                // Both checks add scrollY to the touch y to get content coordinates, and compare
                // against the head height from the last measure.
                checkIsClickHead(yRawCoordinate, mHeadHeight, getScrollY());
                checkIsClickHeadExpand(yRawCoordinate, mHeadHeight, getScrollY());
                // The tracker is cleared so that the fling velocity covers only this gesture.
                initOrResetVelocityTracker();
                mVelocityTracker.addMovement(ev);
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A child asked not to be intercepted, so this layout ignores moves until the next
                // down.
                if (mDisallowIntercept) {
                    break;
                }
                initVelocityTrackerIfNotExists();
                mVelocityTracker.addMovement(ev);
                float curY = eventY;
                // dy is positive when the finger moves up, which scrolls content up: last y 500
                // and current y 480 give dy 20.
                float dy = mLastY - curY;

                if (needCheckUpdown) {
                    // The first direction to exceed the slop wins and stays locked for the rest of
                    // the gesture.
                    if (xDiff > mTouchSlop && xDiff > yDiff) {
                        needCheckUpdown = false;
                        updown = false;
                    } else if (yDiff > mTouchSlop && yDiff > xDiff) {
                        needCheckUpdown = false;
                        updown = true;
                    }
                }
                boolean isTop = false;
                // This layout moves only while it is not stuck, the helper reports isTop, or the
                // touch began in the expanded head area; otherwise the inner scrolling view
                // handles the drag.
                if (updown && ((yDiff > mTouchSlop) && ((yDiff > xDiff))) && (!isSticked() || mHelper.isTop() || isClickHeadExpand)) {
                    if (null != childViewPager) {
                        // Keeps the ViewPager from taking the gesture as a page swipe while this
                        // layout scrolls.
                        childViewPager.requestDisallowInterceptTouchEvent(true);
                    }
                    isTop = true;
                    // Adding 0.5 before the cast rounds positive steps to the nearest pixel;
                    // scrollBy then clamps the result into [minY, maxY].
                    scrollBy(0, (int) (dy + 0.5));
                }
                if (!isTop) {
                    // When this layout did not move, onSroll is still called so the bar can react
                    // to the inner view scrolling. The step here is positive for upward moves, the
                    // opposite sign to the one scrollTo passes, so animationStyle reads only its
                    // size.
                    onSroll(dy >= 0, (int) dy);
                }
                mLastY = curY;
                break;
            case MotionEvent.ACTION_UP:
                if (null != mOnScrollDirectionListener) {
                    // Only a mainly vertical release past the slop reports a direction; taps and
                    // sideways swipes report nothing.
                    if (Math.abs(eventY - mDownY) > Math.abs(eventX - mDownX)) {
                        if (eventY - mDownY < 0 && Math.abs(eventY - mDownY) > mTouchSlop)
                            mOnScrollDirectionListener.OnScrollDirection(true);
                        else if (eventY - mDownY > 0 && Math.abs(eventY - mDownY) > mTouchSlop) {
                            mOnScrollDirectionListener.OnScrollDirection(false);
                        }
                    }
                }
                // A fling starts only for gestures judged vertical whose total vertical travel
                // beats both the slop and the horizontal travel.
                if (updown && (yDiff > xDiff) && yDiff > mTouchSlop) {
                    //高速滑动过屏
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    // The velocity is in px per second, capped at the maximum, and negated so that
                    // a positive value means content moving up, matching a growing scrollY.
                    float yVelocity = -mVelocityTracker.getYVelocity();
                    boolean shouldAbort = false;
                    if (Math.abs(yVelocity) > mMinimumVelocity) {
                        mDirection = yVelocity > 0 ? DIRECTION.UP : DIRECTION.DOWN;
                        // No fling when moving up while already stuck at maxY, or moving down
                        // while not stuck and already at scrollY 0, because this layout is already
                        // at that end of its range.
                        shouldAbort = (mDirection == DIRECTION.UP && isSticked()) || (!isSticked() && getScrollY() == 0 && mDirection == DIRECTION.DOWN);
                        if (!shouldAbort) {
                            // The fling range is unbounded; computeScroll keeps it in range
                            // through the clamping scrollTo and by stopping or handing off at the
                            // ends.
                            mScroller.fling(0, getScrollY(), 0, (int) yVelocity, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                            mScroller.computeScrollOffset();
                            // Starting mLastScrollerY at the current scroll makes the first
                            // downward frame in computeScroll move by the real step.
                            mLastScrollerY = getScrollY();
                            invalidate();
                        }
                    }
                    //点击头布局或未吸顶时，以取消事件重新分发，避免子控件重复处理
                    if ((!shouldAbort && isClickHead) || !isSticked()) {
                        //再次分发本次touch事件时，手指已经离开屏幕了，所以更改Action类型
                        int actionStatus = ev.getAction();
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        boolean superDispatch = super.dispatchTouchEvent(ev);
                        // The original action is put back before returning, so the event is not
                        // left altered for whoever dispatched it.
                        ev.setAction(actionStatus);
                        return superDispatch;
                    }
                }
                break;
        }
        // Once a vertical drag is confirmed and the layout is not stuck, children get no more of
        // its events; earlier events, and those after sticking, still reach them.
        if (!needCheckUpdown && updown && !isSticked()) {
            //插手控制触摸事件
            return true;
        }
        // The children's result is ignored; this layout always reports the event handled, so it
        // keeps receiving the rest of the gesture.
        super.dispatchTouchEvent(ev);
        return true;
    }
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private int getScrollerVelocity(int distance, int duration) {
        if (null == mScroller) return 0;
        // On API 14 and up this returns the Scroller's current speed and ignores both arguments;
        // older versions divide the remaining distance by the remaining time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return (int) mScroller.getCurrVelocity();
        } else {
            return distance / duration;
        }
    }
    @Override
    public void computeScroll() {
        if (isSmoothMode) {
            // In smooth mode the Scroller position is applied as is, and a new frame is requested
            // until the Scroller finishes.
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
                postInvalidate();
            }
        } else {
            if (mScroller.computeScrollOffset()) {
                int curY = mScroller.getCurrY();
                // Upward fling: this layout follows the Scroller's absolute y until it sticks at
                // maxY, then passes the rest to the helper.
                if (mDirection == DIRECTION.UP) {
                    if (isSticked()) {
                        // Remaining distance and time at the moment of sticking: final y 1500 and
                        // current y 420 leave 1080 px, and a 1200 ms duration with 500 ms passed
                        // leaves 700 ms.
                        int dy = mScroller.getFinalY() - curY;
                        int duration = calcDuration(mScroller.getDuration(), mScroller.timePassed());
                        com.calbedor.uikit.scroll.ScrollableHelper scrollableHelper = getHelper();
                        {
                            int velocity = getScrollerVelocity(dy, duration);
                            // The helper carries the fling on in the inner scrolling view, and
                            // this Scroller is stopped, so the layout's own fling ends here.
                            scrollableHelper.smoothScrollBy(velocity, dy, duration);
                        }
                        mScroller.forceFinished(true);
                        return;
                    } else {
                        scrollTo(0, curY);
                    }
                } else {
                    // Downward fling: the layout moves only while the helper reports isTop or the
                    // touch began in the expanded head. It moves by the step since the last frame
                    // rather than to an absolute y, so it joins in smoothly when the inner view
                    // reaches its top mid-fling.
                    if (mHelper.isTop() || isClickHeadExpand) {
                        int dy = curY - mLastScrollerY;
                        scrollTo(0, getScrollY() + dy);
                        // Stops once fully expanded at minY; scrollTo has already clamped any
                        // overshoot.
                        if (mCurY <= minY) {
                            mScroller.forceFinished(true);
                            return;
                        }
                    }
                    // Keeps computeScroll running every frame, even while only the inner view is
                    // moving, so that mLastScrollerY stays one frame behind.
                    invalidate();
                }
                mLastScrollerY = curY;
            }
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        int curY = getScrollY();
        curY += y;
        if (curY >= maxY) {
            curY = maxY;
        } else if (curY <= minY) {
            curY = minY;
        }
        // Clamps the target, not the step: at scrollY 380 with maxY 400, a step of 50 becomes 20.
        y = curY - getScrollY();
        // super.scrollBy goes through the overridden scrollTo, so mCurY, the listener and onSroll
        // are updated on this path too.
        super.scrollBy(x, y);
    }

    @Override
    public void scrollTo(int x, int y) {
        if (y >= maxY) {
            y = maxY;
        } else if (y <= minY) {
            y = minY;
        }
        // mCurY is set before the view moves, so the listener, onSroll and isSticked already see
        // the new position.
        mCurY = y;
        if (null != onScrollListener) {
            onScrollListener.onScroll(y, maxY);
        }
        // onSroll runs only when the position actually changes. isTop is true when scrollY grows,
        // and the step passed is old minus new, which is negative when moving up.
        if (Math.abs(getScrollY() - y) > 0) {
            onSroll(getScrollY() < y, getScrollY() - y);
        }
        super.scrollTo(x, y);
    }
    /**
     * 根据当前滑动位置更新悬浮层的位置
     */
    public void onSroll(boolean isTop, int deltaY) {
        // Debug-only log of the values the two styles below work from.
        if (LogUtil.isDebug) {
            LogUtil.d("scrolllayout",
                    "   mCurY:" + mCurY + "   deltaY:" + deltaY + "   getScrollY():" + getScrollY() + "   getHelper().getOffsexY():" + getHelper().getOffsexY()
                            + "   (fixedHeight - (maxY - mCurY)):" + (fixedHeight - (maxY - mCurY)) + "   mHelper.isTop():" + mHelper.isTop() + "   isTop:" + isTop + "");
        }
        if (enableAnimation) {
            animationStyle(isTop, deltaY);
        } else {
            defaultStyle(isTop, deltaY);
        }
    }

    private void defaultStyle(boolean isTop, int deltaY) {
        // Three zones by mCurY: when stuck the bar is pinned at the top, in the last fixedHeight
        // pixels before maxY it slides with the scroll, and anywhere lower it stays in its
        // laid-out place. With head 300 and bar 100, mCurY 350 gives a translation of 100 - (400 -
        // 350) = 50. That puts the bar at content y 350, the top edge of the visible area.
        if (mCurY == maxY) {//吸顶
            //设置bootomView偏移
            fixedView.setTranslationY(fixedHeight);
        } else if (mCurY > (maxY - fixedHeight)) {
            //底部内容移动
            fixedView.setTranslationY(fixedHeight - (maxY - mCurY));
        } else {
            //滚动内容
            fixedView.setTranslationY(0);
        }
    }
    /**
     * Direction of the last started animation, true for up. It starts false, so while stuck the
     * first upward move animates, but a downward move animates only after an upward one.
     */
    boolean isTopAnimator = false;

    private void animationStyle(boolean isTop, int deltaY) {
        if (mCurY == maxY) {
            // Animates only when the direction changes by more than the slop, so repeated moves
            // the same way do not restart it.
            if ((isTop && !isTopAnimator) || (!isTop && isTopAnimator)) {
                if (Math.abs(deltaY) > mTouchSlop) {
                    startAnimator(isTop);
                    isTopAnimator = isTop;
                }
            }
        } else if (mCurY > (maxY - fixedHeight)) {
            //底部内容移动
            if (!isTop) {
                // Moving down in the sliding zone makes the bar track the scroll and drops any
                // animation; moving up there leaves the bar and any running animation alone.
                fixedView.setTranslationY(fixedHeight - (maxY - mCurY));
                cancelAnimator();
            }
        } else {
            //滚动内容
            fixedView.setTranslationY(0);
            // Below the sliding zone, any animation is dropped so it cannot move the bar away from
            // its laid-out place.
            cancelAnimator();
        }
    }
    private void startAnimator(boolean isTop) {
        // startY comes from the bar's current translation, so a new animation continues from
        // wherever the cancelled one stopped.
        cancelAnimator();
        // When stuck, mCurY - mHeadHeight equals fixedHeight, the translation that pins the bar at
        // the top. Moving up subtracts the bar's own height, so with bar 100 an upward move
        // animates to 0, parking the bar just above the visible area, and a downward move animates
        // to 100.
        int toY = mCurY - mHeadHeight;
        float startY = fixedView.getTranslationY();
        float endY = toY;
        if (isTop) {
            endY = toY - fixedView.getHeight();
        }
        fixedViewShowAnimator = ObjectAnimator.ofFloat(fixedView, "translationY", startY, endY);
        fixedViewShowAnimator.setDuration(300);
        fixedViewShowAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        fixedViewShowAnimator.start();
    }
    /**
     * 取消当前动画
     */
    private void cancelAnimator() {
        // Cancelling leaves the bar at whatever translation the animation had reached.
        if (fixedViewShowAnimator != null) {
            fixedViewShowAnimator.cancel();
        }
    }
    ObjectAnimator fixedViewShowAnimator;

    /**
     * 初始化或者重置滑动事件观察者
     */
    private void initOrResetVelocityTracker() {
        // Cleared rather than replaced on each down, so one tracker is reused across gestures.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        } else {
            mVelocityTracker.clear();
        }
    }

    /**
     * 初始化滑动事件观察者
     */
    private void initVelocityTrackerIfNotExists() {
        // Covers moves that arrive after the tracker was recycled on detach, with no new down in
        // between.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * 回收
     */
    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The tracker is obtained again on the next touch.
        recycleVelocityTracker();
        super.onDetachedFromWindow();
    }

    /**
     * Adds scrollY to the touch y to get content coordinates: with head 300, scrollY 250 and touch
     * y 40, the sum 290 lies within the head.
     */
    private void checkIsClickHead(int yRawCoordinate, int headHeight, int scrollY) {
        //head点击区域
        if ((yRawCoordinate + scrollY) > headHeight) {
            this.isClickHead = false;
        } else {
            this.isClickHead = true;
        }
    }

    /**
     * Same content-coordinate test against the head plus mExpandHeight: head 300 with an expand of
     * 80 counts touches down to content y 380.
     */
    private void checkIsClickHeadExpand(int yRawCoordinate, int headHeight, int scrollY) {
        //head点击区域(扩展区域)
        if (mExpandHeight <= 0) {
            this.isClickHeadExpand = false;
            return;
        }
        // The area reaches mExpandHeight past the head.
        if ((yRawCoordinate + scrollY) <= (headHeight + mExpandHeight)) {
            this.isClickHeadExpand = true;
        } else {
            this.isClickHeadExpand = false;
        }
    }

    /**
     * 滚动到顶部,头布局全部展开
     */
    public void smoothScroll2Top() {
        // Moves at once through scrollTo rather than through the Scroller, and does nothing until
        // the head child is known from inflation or measuring.
        if (null != mHeadView) {
            if (null != mScroller) {
                scrollTo(0, 0);
                invalidate();
            }
        }
    }

    public void smoothScroll2Fixed() {
        if (null != mHeadView) {
            if (null != mScroller) {
                // maxY - fixedHeight is the head height, where the head has just left the top and
                // the bar, at translation 0, sits at the top edge.
                scrollTo(0, maxY - fixedHeight);
                invalidate();
            }
        }
    }

    public boolean headViewIsVisible() {
        // getLocalVisibleRect overwrites the rect with the head's unclipped area, so the starting
        // bounds do not decide the result; it returns true while any part of the head is visible.
        Rect rect = new Rect(0, 0, ScreenUtils.getScreenWidth(mContext), maxY + 10);
        boolean isVisiblee = mHeadView.getLocalVisibleRect(rect);
        return isVisiblee;
    }

    public int getmCurY() {
        return this.mCurY;
    }

    public boolean isSticked() {
        // Stuck means fully scrolled to maxY; when both head and bar are gone, maxY is 0, so the
        // layout also counts as stuck at rest.
        return this.mCurY == this.maxY;
    }

    public void setClickHeadExpand(int expandHeight) {
        this.mExpandHeight = expandHeight;
    }

    public int getMaxY() {
        return this.maxY;
    }

    public boolean isHeadTop() {
        // True when fully expanded, at the smallest scroll position.
        return (mCurY == minY) ? true : false;
    }

    public boolean canPtr() {
        // True only when the current gesture is vertical, the layout is fully expanded at minY and
        // the helper reports isTop.
        return updown && mCurY == minY && mHelper.isTop();
    }

    public int getTopViewHight() {
        // After each measure this equals maxY in every visibility case, since a gone head or bar
        // contributes 0 to both.
        return fixedHeight + getHeadHeight();
    }
    /**
     * 作用于viewpager的，请在VIew pager滑动监听时调用
     */
    public void requestScrollableLayoutDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Passes the request up the parent chain and also sets mDisallowIntercept, which makes
        // ACTION_MOVE skip this layout's scrolling until the next ACTION_DOWN clears it.
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        mDisallowIntercept = disallowIntercept;
    }
    /**
     * 计算Scroller剩余的滚动时间
     *
     * @param duration   持续时间
     * @param timePassed 已经过去的时间
     * @return 剩余时间
     */
    private int calcDuration(int duration, int timePassed) {
        int dynamicDuration = duration - timePassed;
        return dynamicDuration;
    }
}
