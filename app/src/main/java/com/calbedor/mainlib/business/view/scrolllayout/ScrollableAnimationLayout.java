/*
 * Stacks its children vertically and scrolls itself so a head view can be pushed off the top while
 * the last child stays pinned below it. Child 0 is the head, child 1 the content and the last
 * child the fixed view; onMeasure derives maxY from their heights, and scrollTo and scrollBy clamp
 * scrolling to the range minY..maxY. dispatchTouchEvent decides, gesture by gesture, whether a
 * vertical drag scrolls this layout or goes to the children, asking ScrollableHelper whether the
 * inner scrollable is at its top. A release starts a Scroller fling that computeScroll drives;
 * once the layout is stuck at maxY, the fling is handed to the inner list. Each scrollTo that
 * changes the position moves the fixed view through onSroll, either directly or with an animation.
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

public class ScrollableAnimationLayout extends ViewGroup {
    private int mTouchSlop;//触发移动事件的最短距离，如果小于这个距离就不触发移动控件
    private VelocityTracker mVelocityTracker;//记录滑动速度
    private int mMinimumVelocity;//速度最小值 ,就是上滑时速度不能小于这个值
    private int mMaximumVelocity;//速度最大值 ,就是上滑时速度不能大于这个值
    /**
     * Finger position at ACTION_DOWN. Each later event of the gesture measures its total x and y
     * travel from here to decide between horizontal and vertical.
     */
    private float mDownX = 0;
    private float mDownY = 0;
    private float mLastY;//上一次触摸事件的y坐标

    private View mHeadView;//头部视图
    private Context mContext;
    /**
     * Lower scroll bound. It is public and nothing here changes it, so scrolling stops at 0 unless
     * a caller sets it.
     */
    public int minY = 0;//滚动的最小y值
    private int maxY = 0;//滚动的最大y值,等于头部高度加固定视图高度
    /**
     * computeScroll's plain branch, which only follows the Scroller, runs only when this is true.
     * Nothing here sets it, so the hand-off branch is the one in use.
     */
    private boolean isSmoothMode = false;//是否使用平滑模式
    private Scroller mScroller;//惯性滚动辅助类
    private ScrollableHelper mHelper;// 判断 listview scrollview webview 等是否在顶部
    private int mLastScrollerY;//上次Scroller的y轴位置,在computeScroll方法中更新
    /**
     * Reset on each ACTION_DOWN, so a request lasts only for the rest of one gesture.
     */
    private boolean mDisallowIntercept;// 默认值是false，如果是true 则不处理移动事件

    private boolean isClickHead;  //判断点击的是否是隐藏的头部
    /**
     * Stays false while mExpandHeight is 0 or less.
     */
    private boolean isClickHeadExpand;//判断点击的是否是超出头部一定范围  用于判断是否展开头部视图

    private int mExpandHeight;//头部视图展开块高度 默认0

    private DIRECTION mDirection;// 滑动方向

    private OnScrollDirectionListener mOnScrollDirectionListener; //滑动方向回调
    /**
     * The last clamped y given to scrollTo. isSticked, isHeadTop and the fixed view's position
     * read this value rather than getScrollY(), which scrollTo updates only afterwards.
     */
    public int mCurY;    //当前的y点

    /**
     * True when the current gesture is judged vertical. It starts true at ACTION_DOWN and can flip
     * once in ACTION_MOVE.
     */
    public boolean updown;//是否为上下滑动
    /**
     * True until the gesture's direction is decided. While it is true, every event still goes to
     * the children.
     */
    private boolean needCheckUpdown = false; //是否判断是上下滑动

    public ScrollableAnimationLayout(Context context) {
        super(context);
        init(context);
    }

    public ScrollableAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ScrollableAnimationLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScrollableAnimationLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * 获取头部view高度
     * @return  高度
     */
    public int getHeadHeight() {
        return mHeadHeight;
    }


    /**
     * 获取头部view，在onMeasure之后才有值
     */
    public View getHeadView() {
        return mHeadView;
    }

    /**
     * 设置展开动画
     */
    public void setEnableAnimation(boolean enableAnimation){
        this.enableAnimation = enableAnimation;
    }
    public boolean isEnableAnimation(){
        return this.enableAnimation;
    }

    /**
     * 设置滑动方向回调
     */
    public void setOnScrollDirectionListener(OnScrollDirectionListener l) {
        this.mOnScrollDirectionListener = l;
    }

    /**
     * 设置滑动回调监听
     */
    public void setOnScrollListener(OnScrollListener onScrollListener){
        this.onScrollListener = onScrollListener;
    }

    private OnScrollListener onScrollListener;
    public static interface OnScrollDirectionListener {
        void OnScrollDirection(boolean direction);
    }
    public static interface OnScrollListener {
        void onScroll(int curY,int maxY);
    }
    /**
     * 滚动方向
     **/
    enum DIRECTION {
        UP, DOWN
    }

    public ScrollableHelper getHelper() {
        return mHelper;
    }

    /**
     * Shared by all constructors. The touch slop and fling limits come from ViewConfiguration,
     * scaled to the device density.
     */
    private void init(Context context) {
        mContext = context;
        mHelper = new ScrollableHelper();
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();//触发移动事件的最短距离，如果小于这个距离就不触发移动控件
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();//速度最小值 ,就是上滑时速度不能小于这个值
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();//速度最大值, 上滑时速度不能大于这个值
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mHeadView = getChildAt(0);//获取头部测量头部视图
        measureChild(mHeadView, widthMeasureSpec, heightMeasureSpec);
        // maxY starts as the head's height, e.g. 300, or 0 when the head is GONE.
        if(View.GONE == mHeadView.getVisibility()){
            maxY = 0;
            mHeadHeight = 0;
        } else {
            maxY = mHeadView.getMeasuredHeight();
            mHeadHeight = mHeadView.getMeasuredHeight();
        }

        // The fixed view is taken from the last child only once, so children added later don't
        // change it.
        if(null == fixedView) {
            fixedView= getChildAt(getChildCount() - 1);
        }
        measureChild(fixedView, widthMeasureSpec, heightMeasureSpec);
        // When the fixed view is visible, maxY becomes head plus fixed height, e.g. 300 + 100 =
        // 400. When it is GONE, maxY stays the head height.
        if(View.GONE == fixedView.getVisibility()){
            fixedHeight = 0;
        } else {
            fixedHeight = fixedView.getMeasuredHeight();
            maxY = mHeadHeight + fixedHeight;
        }

        // Child 1 is cast to ViewGroup, so it has to be one.
        floatView= (ViewGroup) getChildAt(1);

        int childCount = getChildCount();//获取总子类个数
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = 0;
        int height = 0;

        for (int index = 0; index < childCount; ++index) {
            View childView = getChildAt(index);
            if (childView.getVisibility() != View.GONE) {
                measureChild(childView, widthMeasureSpec, heightMeasureSpec);
                // The cast works because generateLayoutParams hands out LinearLayout.LayoutParams,
                // which carry margins.
                ViewGroup.MarginLayoutParams params = (MarginLayoutParams) childView.getLayoutParams();
                width = Math.max(width, childView.getMeasuredWidth() + params.leftMargin + params.rightMargin);
                height += childView.getMeasuredHeight() + params.topMargin + params.bottomMargin;
            }
        }

        //测量自身的宽高
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : width, heightMode == MeasureSpec.EXACTLY ? heightSize + maxY : height + maxY);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int childTop = 0;
        for (int index = 0; index < childCount; ++index) {
            View childView = getChildAt(index);
            if (childView.getVisibility() != View.GONE) {
                // Child 1 goes below the head plus a gap the height of the last child (none while
                // it is GONE). The last child is laid into that gap at the head's bottom and does
                // not advance childTop.
                // With only two children, index 1 is also the last and this branch wins.
                if(index==1){
                    childTop+= getChildAt(childCount-1).getVisibility() == View.GONE ? 0 : getChildAt(childCount-1).getMeasuredHeight();
                    childView.layout(0, childTop, childView.getMeasuredWidth(), childTop+ childView.getMeasuredHeight());
                    childTop+=childView.getMeasuredHeight();
                } else if(index==childCount-1){
                    // The fixed view is placed at the head's bottom, e.g. 300..400, and
                    // defaultStyle or animationStyle then shift it with translationY.
                    childView.layout(0, getChildAt(0).getMeasuredHeight(),childView.getMeasuredWidth(), getChildAt(0).getMeasuredHeight()+childView.getMeasuredHeight());
                    continue;
                } else {
                    childView.layout(0, childTop, childView.getMeasuredWidth(), childTop + childView.getMeasuredHeight());
                    childTop += childView.getMeasuredHeight();
                }
            }
        }
    }

    @Override
    public android.view.ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Returning margin-carrying params is what lets onMeasure read the margins of inflated
        // children.
        return new LinearLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onFinishInflate() {
        mHeadView = getChildAt(0);
        if (mHeadView != null) {
            if (!mHeadView.isClickable())
                mHeadView.setClickable(true);
        }
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // If there are several ViewPager children, the last one wins. That one gets
            // disallow-intercept during vertical drags.
            if(child != null && child instanceof ViewPager){
                childViewPager = (ViewPager) child;
            }
        }
        super.onFinishInflate();
    }

    private ViewPager childViewPager;

    /**
     * Returns true for every event except a vertical release that is turned into a cancel.
     * Children see events only through the super calls below.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean consume = false;
        float deltaY = 0;

        float currX = ev.getX();
        float currY = ev.getY();
        // Distances are measured from the DOWN point. On ACTION_DOWN itself they use the previous
        // gesture's point and are not read.
        int deltaX = (int)Math.abs(currX - mDownX);
        int detalY = (int)Math.abs(currY - mDownY);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDisallowIntercept = false;
                needCheckUpdown = true;
                updown = true;
                mDownX = currX;
                mDownY = currY;
                mLastY = currY;
                // Hit tests use content coordinates (touch y plus current scroll), so a head that
                // is partly scrolled away is judged by where it really lies.
                checkIsClickHead((int) currY,mHeadHeight,getScrollY());
                checkIsClickHeadExpand((int) currY,mHeadHeight,getScrollY());
                initOrResetVelocityTracker();//初始化速度跟踪器
                mVelocityTracker.addMovement(ev);//记录滑动速度
                // Stops any running fling, so a touch catches the layout at its current position.
                mScroller.forceFinished(true);//停止滑动
                break;
            case MotionEvent.ACTION_MOVE:
                // After requestScrollableLayoutDisallowInterceptTouchEvent(true), moves skip all
                // scrolling and reach the children only through the check at the end.
                if(mDisallowIntercept) {
                    break;
                }
                initVelocityTrackerIfNotExists();//如果速度跟踪器没有初始化,就给初始化了
                mVelocityTracker.addMovement(ev);//如果已初始化就把移动距离算进来,记录速度
                // Positive when the finger moves up. For example, last 500 and now 480 gives 20,
                // which scrolls the layout 20 pixels further toward maxY.
                deltaY = mLastY - currY;//实际移动距离

                // The direction is fixed once, by whichever axis first passes the slop while
                // exceeding the other axis.
                if(needCheckUpdown){
                    if(deltaX>mTouchSlop&&deltaX>detalY){
                        needCheckUpdown = false;
                        updown = false;
                    } else if(detalY>mTouchSlop&&detalY>deltaX){
                        needCheckUpdown = false;
                        updown = true;
                    }
                }

                // The layout scrolls itself unless it is stuck at maxY with the inner view away
                // from its top and the touch outside the expand area. In that case the move is
                // left to the inner view.
                if(updown && (detalY > mTouchSlop && detalY > deltaX) && (!isSticked()||mHelper.isTop()|| isClickHeadExpand)){//如果移动距离大于最小距离,就触发移动事件
                    if(childViewPager!=null){
                        // Sets the disallow-intercept flag on the ViewPager and its ancestors, so
                        // the pager does not take the vertical drag as a page swipe.
                        childViewPager.requestDisallowInterceptTouchEvent(true);
                    }
                    // Adding 0.5 before the int cast rounds positive deltas. scrollBy then clamps
                    // the result to minY..maxY.
                    scrollBy(0, (int) (deltaY + 0.5));//移动到指定位置
                    consume = true;
                }

                if(!consume) {
                    // When the layout did not scroll, the fixed view still reacts to the finger's
                    // direction. This is how animationStyle shows or hides it while the layout is
                    // stuck.
                    onSroll(deltaY >= 0 ? true : false,(int)deltaY);//更新固定视图的位置
                }

                mLastY = currY;
                break;
            case MotionEvent.ACTION_UP:
                // Reports a swipe only when it is more vertical than horizontal and longer than
                // the slop: true for upward, false for downward.
                if(null!=mOnScrollDirectionListener&&Math.abs(currY - mDownY)>Math.abs(currX - mDownX)) {
                    if ((currY - mDownY) < 0&&Math.abs(currY - mDownY)>mTouchSlop) {//上拉
                        mOnScrollDirectionListener.OnScrollDirection(true);
                    } else if ((currY - mDownY) > 0&&Math.abs(currY - mDownY)>mTouchSlop) {
                        mOnScrollDirectionListener.OnScrollDirection(false);
                    }
                }

                if(updown && (detalY > deltaX) && detalY > mTouchSlop) {
                    boolean reachedEdge = false;//已到达滚动边界,不再惯性滚动
                    // Velocity is in pixels per second, capped at mMaximumVelocity. It is negated
                    // so that a positive value means the content moves up.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    float initialVelocity = -mVelocityTracker.getYVelocity();
                    if (Math.abs(initialVelocity) > mMinimumVelocity) {
                        mDirection = initialVelocity > 0 ? DIRECTION.UP : DIRECTION.DOWN;
                        // No fling starts when flinging up while already stuck, or flinging down
                        // while already at scroll 0, because this layout has nowhere to go.
                        if (mDirection == DIRECTION.UP && isSticked() || (!isSticked() && getScrollY() == 0 && mDirection == DIRECTION.DOWN)) {
                            reachedEdge = true;
                        } else {
                            // Bounds are unlimited here; scrollTo clamps the position and
                            // computeScroll hands the rest over to the inner view.
                            mScroller.fling(0, getScrollY(), 0, (int) initialVelocity, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                            mScroller.computeScrollOffset();
                            // mLastScrollerY starts at the current scroll, so computeScroll's
                            // first downward step measures its delta from here.
                            mLastScrollerY = getScrollY();
                            invalidate();
                        }
                    }
                    // The release reaches the children as ACTION_CANCEL when the layout is not
                    // stuck, or when a fling started from a touch on the head. The original action
                    // is put back afterwards because the caller still owns the event.
                    if ((!reachedEdge && isClickHead) || !isSticked()) {
                        int action = ev.getAction();
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        boolean dd = super.dispatchTouchEvent(ev);
                        ev.setAction(action);
                        return dd;
                    }
                }
                break;
        }
        // Children get the event while the direction is still open, for horizontal gestures, and
        // whenever the layout is stuck. A vertical drag of a layout that is not stuck is kept from
        // them.
        if(needCheckUpdown||!updown||isSticked()) {
            super.dispatchTouchEvent(ev);
        }
        return true;
    }


    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private int getScrollerVelocity(int distance, int time) {
        if (mScroller == null) {
            return 0;
        } else {
            int velocity = 0;
            // From API 14 the Scroller's own current velocity is used. Older versions use distance
            // over remaining time, e.g. 600 px over 200 ms gives 3.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                velocity = (int) mScroller.getCurrVelocity();
            } else {
                velocity = distance / time;
            }
            return velocity;
        }
    }

    @Override
    public void computeScroll() {
        if(isSmoothMode) {
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
                postInvalidate();
            }
        } else {
            // Upward flings move this layout until it is stuck, then pass the rest of the fling to
            // the inner list. Downward flings move this layout only while the inner view is at its
            // top or the touch began in the expand area.
            if (mScroller.computeScrollOffset()) {
                int finalY = mScroller.getCurrY();
                if (mDirection == DIRECTION.UP) {
                    if (isSticked()) {//当滑倒头的时候。交给里面的view 接着滑动
                        // The remaining time and distance go to the helper so the inner list
                        // carries the fling on. For example, a duration of 1000 with 400 elapsed
                        // leaves 600 ms.
                        int duration = calcDuration(mScroller.getDuration(), mScroller.timePassed());
                        int distanceY = mScroller.getFinalY() - finalY;
                        int velocity = getScrollerVelocity(distanceY, duration);
                        mHelper.smoothScrollBy(velocity, distanceY, duration);
                        mScroller.forceFinished(true);
                        return;
                    } else {
                        scrollTo(0, finalY);
                    }
                } else {
                    if (mHelper.isTop() || isClickHeadExpand) {//当第一个子view 滑动到顶部的时候，会返回true
                        // Applies only the Scroller's progress since the last frame.
                        // mLastScrollerY advances every frame, so a fling that waited for the
                        // inner view to reach its top does not jump.
                        int deltaY = finalY - mLastScrollerY;
                        scrollTo(0, getScrollY() + deltaY);
                        // Reaching minY ends the fling early.
                        if (mCurY <= minY) {
                            mScroller.forceFinished(true);
                            return;
                        }
                    }
                    invalidate();
                }
                mLastScrollerY = finalY;
            }
        }
    }

    /**
     * Clamps the target rather than the step, e.g. at 380 with maxY 400 a step of 50 becomes 20.
     * View.scrollBy then passes through the overridden scrollTo.
     */
    @Override
    public void scrollBy(int x, int y) {
        int fromY = getScrollY();
        int toY = y+fromY;
        if(toY>=maxY) {
            toY = maxY;
        } else if(toY<=minY){
            toY = minY;
        }
        super.scrollBy(x,toY-fromY);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll is clamped here, recorded in mCurY and reported to the listener before the
        // fixed view moves and the view actually scrolls.
        if(y>=maxY) {
            y=maxY;
        } else if(y<=minY){
            y=minY;
        }
        mCurY=y;

        if(null!=onScrollListener) {
            onScrollListener.onScroll(y,maxY);
        }

        // onSroll runs before super.scrollTo, so getScrollY() still holds the old value. The delta
        // is old minus new, which is negative for upward scrolling, unlike the touch delta.
        if(Math.abs(getScrollY() - y)>0) {
            onSroll(getScrollY() < y ? true : false,getScrollY() - y);
        }
        super.scrollTo(x,y);
    }

    /**
     * Called both by scrollTo and by touch moves that did not scroll the layout. b is true when
     * the content is moving up.
     */
    public void onSroll(boolean b,int deltaY){
        if(LogUtil.isDebug){
            LogUtil.d("lsz","   mCurY:"+mCurY+   "   deltaY:"+deltaY+   "   getScrollY():"+getScrollY()
                    +  "   getHelper().getOffsexY():"+getHelper().getOffsexY()+ "   (fixedHeight - (maxY - mCurY)):"+(fixedHeight - (maxY - mCurY))+
                    "   mHelper.isTop():"+mHelper.isTop()+"   isTop:"+b);
        }
        if(enableAnimation){
            animationStyle(b,deltaY);
        } else {
            defaultStyle(b,deltaY);
        }
    }

    /**
     * Keeps the fixed view at the layout's top once the head has scrolled under it. With head 300,
     * fixed 100 and mCurY 350, the translation is 50, so its screen top is 300 + 50 - 350 = 0.
     * Below maxY - fixedHeight it rests at its laid-out place.
     */
    private void defaultStyle(boolean b, int deltaY){
        if(mCurY==maxY) {
            fixedView.setTranslationY(fixedHeight);
        } else if(mCurY>maxY-fixedHeight) {
            fixedView.setTranslationY(fixedHeight - (maxY - mCurY));
        } else {
            fixedView.setTranslationY(0);
        }
    }

    private boolean enableAnimation = false;
    /**
     * While the layout is stuck, a move beyond the touch slop against the last animated direction
     * slides the fixed view: upward hides it and downward shows it. isTopAnimator remembers the
     * last direction, so repeating it does not restart the animation.
     */
    private void animationStyle(boolean b, int deltaY){
        if(mCurY==maxY) {
            if((b&&!isTopAnimator)||(!b&&isTopAnimator)) {
                if(Math.abs(deltaY)>mTouchSlop) {
                    startAnimator(b);
                    isTopAnimator = b;
                }
            }
        } else if(mCurY>maxY-fixedHeight) {
            // In the partly scrolled range the fixed view follows the scroll only when moving
            // down. Upward moves leave its current translation as it is.
            if(!b) {
                fixedView.setTranslationY(fixedHeight - (maxY - mCurY));
                cancelAnimator();
            }
        } else {
            fixedView.setTranslationY(0);
            cancelAnimator();
        }
    }

    boolean isTopAnimator = false;
    int fixedHeight = 0;

    View fixedView;
    ViewGroup floatView;

    private void startAnimator(boolean b){
        cancelAnimator();
        // While stuck, mCurY minus the head height equals fixedHeight (e.g. 400 - 300 = 100),
        // which keeps the view on screen. Subtracting its own height gives 0, its laid-out place,
        // which is then above the visible area.
        int targetY = mCurY-mHeadHeight;
        float from = fixedView.getTranslationY();
        if(b) {
            targetY -= fixedView.getHeight();
        }
        fixedViewShowAnimator = ObjectAnimator.ofFloat(fixedView, "translationY", from, targetY);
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

    ObjectAnimator fixedViewShowAnimator;
    private void cancelAnimator(){
        if(null!=fixedViewShowAnimator){
            fixedViewShowAnimator.cancel();
        }
    }

    /**
     * 初始化速度跟踪器
     */
    private void initOrResetVelocityTracker() {
        // The tracker is reused across gestures, with the previous gesture's samples cleared.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        } else {
            mVelocityTracker.clear();
        }
    }

    /**
     * 初始化速度跟踪器
     */
    private void initVelocityTrackerIfNotExists() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * 把速度跟踪器disable
     */
    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The tracker comes from the VelocityTracker.obtain pool and is recycled here. The next
        // ACTION_DOWN obtains a new one.
        recycleVelocityTracker();
        super.onDetachedFromWindow();
    }

    private int mHeadHeight;

    /**
     * 判断点击事件是不是点击到隐藏布局
     * @param dy    点击事件的y轴位置
     * @param headHeight    头部高度
     * @param y    当前滚动的y值
     */
    private void checkIsClickHead(int dy, int headHeight, int y) {
        // For example, with scroll 200 and a touch at 80, 280 <= 300 gives true.
        isClickHead = dy + y <= headHeight;
    }
    /**
     * 判断点击是不是在头部视图展开块
     * @param dy    点击事件的y轴位置
     * @param headHeight    头部高度
     * @param y    当前滚动的y值
     */
    private void checkIsClickHeadExpand(int dy, int headHeight, int y) {
        if(mExpandHeight<=0){
            isClickHeadExpand = false;
            return;
        }
        // For example, an mExpandHeight of 50 extends the area to 350 with a 300 head.
        isClickHeadExpand = dy + y <= headHeight+mExpandHeight;
    }


    /***
     * 滚动到顶部，不带动画
     */
    public void smoothScroll2Top() {
        if(null!=mHeadView&&null!=mScroller) {
            // scrollTo still updates mCurY, the listener and the fixed view. The null checks skip
            // the call before the head has been found.
            scrollTo(0, 0);
            invalidate();
        }
    }
    /***
     * 滚动到sticked，不带动画
     */
    public void smoothScroll2Fixed() {
        if(null!=mHeadView&&null!=mScroller) {
            // The target maxY - fixedHeight equals the head's full height, e.g. 300. This leaves
            // the fixed view at the top without the layout being stuck.
            scrollTo(0, getMaxY() - fixedHeight);
            invalidate();
        }
    }

    public boolean headViewIsVisible(){
        // getLocalVisibleRect overwrites the rect with the head's visible part, so its initial
        // size does not affect the result.
        Rect rect = new Rect(0,0, ScreenUtils.getScreenWidth(mContext),getMaxY()+10);
        return mHeadView.getLocalVisibleRect(rect);
    }
    public int getmCurY(){
        return mCurY;
    }

    /**
     * 判断mCurY是否等于MaxY
     */
    public boolean isSticked(){
        return mCurY==maxY;
    }


    public void setClickHeadExpand(int mExpandHeight){
        this.mExpandHeight = mExpandHeight;
    }

    public int getMaxY() {
        return maxY;
    }

    public boolean isHeadTop(){
        return mCurY==minY;
    }

    public boolean canPtr(){
        // True only for a vertical gesture with this layout at minY and the inner view at its top.
        return (updown&&mCurY==minY&&mHelper.isTop());
    }

    public int getTopViewHight(){
        // Equals maxY after each measure, since fixedHeight is 0 whenever the fixed view is GONE.
        return fixedHeight+getHeadHeight();
    }

    public void requestScrollableLayoutDisallowInterceptTouchEvent(boolean disallowIntercept){
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        // Also sets this layout's own flag, so its move handling stops until the next ACTION_DOWN
        // resets it.
        mDisallowIntercept = disallowIntercept;
    }

    private int calcDuration(int duration, int i) {
        // Time left in the fling: total duration minus time already passed.
        return duration - i;
    }

}
