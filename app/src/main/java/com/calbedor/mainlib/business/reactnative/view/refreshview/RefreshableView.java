/*
 * Wraps a React Native scroll view in a vertical LinearLayout and adds pull-to-refresh at the top
 * and load-more at the bottom. Touch events are intercepted in three cases: the scroll view sits
 * at scroll position 0 and the finger moves down, this layout is scrolled past zero, or the scroll
 * view has reported its bottom. In those cases the layout scrolls its own content to reveal a
 * header above the child or a footer below it. mHeaderState and mFooterState are shared by the
 * touch handlers, the scroll-view listener and the public completion methods. The scroll view is
 * located lazily during layout or interception. Host code must call onRefreshComplete or a footer
 * method to bring the states back to reset, while animated returns run through
 * SmoothScrollRunnable posted on the view.
 */
package com.calbedor.mainlib.business.reactnative.view.refreshview;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.commonlib.tools.LibLogUtil;
import com.calbedor.commonlib.view.refreshableview.AHNestedRefreshTool;
import com.calbedor.commonlib.view.refreshableview.AbsRefreshableHeaderView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.reactnative.view.refreshview.refreshfooter.AHRNRefreshFooterView;
import com.calbedor.mainlib.business.reactnative.view.refreshview.refreshfooter.RefreshFooterView;
import com.calbedor.uikit.refresh.base.AHUIRefreshView;
import com.facebook.react.views.scroll.ReactScrollView;

public class RefreshableView extends LinearLayout{

    /**  动画时长*/
    public static final int SMOOTH_SCROLL_DURATION_MS = 300;

    /** 触发刷新动作的最少移动值*/
    protected int mRefreshTransitionHeight = 250;// 默认刷新动作触发高度为250


    /**
     * Created in init and inserted as the first child only when addHeaderView is called.
     */
    protected RNRingAnimHeaderViewGroup mRNRingAnimHeaderViewGroup;

    /**
     * The ring header inside the group; every state change and pull progress value is sent to this
     * view.
     */
    protected AbsRefreshableHeaderView mRefreshableHeader;


    public static String TAG = "lsz RefreshableView";


    protected LinearLayout mHeaderLayout;

    /** 刷新回调*/
    protected PullToRefreshCallback mPullToRefreshCallback;


    /** 是否启用下拉刷新*/
    protected boolean mIsPullRefreshEabled = true;
    /** 是否启用加载更*/
    private boolean mIsLoadMoreEabled = true;
    /** 是否自动运行到底部刷新*/
    private boolean mIsAutoLoadMore = true;
    /** 是否显示加载更多的 Footer 组件*/
    private boolean mIsShowFooterWhileLoadMore = true;

    /**
     * Pull distance is always mInitialMotionY minus mLastMotionY, so a negative value means the
     * finger moved down from the anchor.
     */
    protected float mInitialMotionY;
    /**
     * The latest Y seen by onInterceptTouchEvent; the three readiness checks compare it against
     * mLastMotionY.
     */
    protected float mCurMotionY;
    protected float mLastMotionY;

    /**
     * 50dp converted to pixels; pull offsets below this publish no progress to the header.
     */
    private int mDefaultProgressOffset;

    private VelocityTracker velocityTracker;

    /**
     * Stays STATE_REFRESHING from startRefreshing until a reset, and while it does,
     * isDataRefreshing routes all touches to the superclass.
     */
    protected AHUIRefreshView.HeaderState mHeaderState = AHUIRefreshView.HeaderState.STATE_RESET;
    private RefreshFooterView.FooterState mFooterState = RefreshFooterView.FooterState.STATE_LOAD_RESET;

    private RefreshFooterView mRefreshableFooter ;

    protected boolean mIsBeingDragged = false;

    private SmoothScrollRunnable mSmoothScrollRunnable;

    /**
     * The threshold performPullAction uses to choose between pull-to-refresh and
     * release-to-refresh; init copies the computed transition height into it.
     */
    protected int mCurrentRefreshTransitionHeight = mRefreshTransitionHeight;

    public interface PullToRefreshCallback
    {
        /**
         * 下拉刷新
         */
        boolean onPullToRefresh(boolean fromYahooStyle);
    }


    private OnPullOffsetChangedListener mListener;

    public void setOnPullOffsetChangedListener(OnPullOffsetChangedListener l) {
        mListener = l;
    }

    /** 监听 HeaderScroll 的事件*/
    private HeaderScrollListener mHeaderScrollListener;

    public interface HeaderScrollListener{

        void onHeaderScroll(int dy);
    }

    public interface OnPullOffsetChangedListener {
        void onPullOffsetChanged(int offset);
    }

    /* 数据是否完成*/
    public interface ListDataStatusAdapter
    {
        /**
         * listview是否数据完毕，是则显示加载完毕
         */
        boolean isDataFinish();
    }



    private Scroller scroller;

    /**最小滑动距离*/
    private int mMinPullActionShift = 5;


    // 加载更多回调
    protected LoadMoreCallback mLoadMoreCallback;

    private int mLastVisibleIndex = 0;

    private AbsListView.OnScrollListener mExternalOnScrollListener;

    /**
     * Finger movement is divided by this before scrolling the header, so a 300px downward drag
     * moves the layout 150px.
     */
    protected static float FRICTION = 2.0f;

    public interface LoadMoreCallback
    {
        /**
         * 加载更多
         */
        boolean onLoadMore(boolean fromYahooStyle);
    }

    /** Header刷新视图比例*/
    protected static final int REFRESH_TRANSITION_DIVIDER = 8;


    /** InterPolator用于滑动动画*/
    private Interpolator mScrollAnimationInterpolator = new DecelerateInterpolator();



    public RefreshableView(Context context) {
        super(context);
        init(context,null);
    }

    private ReactScrollView mScrollView;

    /**
     * Load-more starts disabled and is only switched on when addView receives an
     * AHRNRefreshFooterView, so the built-in footer created here never triggers loading by itself.
     */
    private void init(Context context, AttributeSet attrs)
    {
        scroller = new Scroller(context);
        mDefaultProgressOffset=  dpToPxInt(getContext(),50);
        // For example, a 2400px screen gives 300px, and a pad in landscape raises that to 350px.
        mRefreshTransitionHeight = ScreenUtils.getScreenHeight(context) / REFRESH_TRANSITION_DIVIDER;
        if (AHPadAdaptUtil.isPad(context)) {
            //PAD适配
            if (!ScreenUtils.isPortrait(context)) {

                mRefreshTransitionHeight += 50;
            }
        }
        mCurrentRefreshTransitionHeight = mRefreshTransitionHeight;
        setOrientation(LinearLayout.VERTICAL);



        mIsAutoLoadMore = true; //初始化加载更多，打开自动刷新
        //初始化footer
        mRefreshableFooter = new RefreshFooterView(context);
        mRefreshableFooter.setOnClickListener(mFooterOnClickListener);

        setLoadMoreEnabled(false);

        // 初始化header
        mRNRingAnimHeaderViewGroup = new RNRingAnimHeaderViewGroup(getContext());
        mRefreshableHeader = mRNRingAnimHeaderViewGroup.getRingAnimHeaderView();

        showFooter(false);//隐藏footer
    }


    /**
     * A footer arriving from React Native replaces the built-in footer and enables load-more.
     * Measuring with 0 for both specs means UNSPECIFIED, so the footer reports its natural height,
     * which then becomes a fixed layout height.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if(child instanceof AHRNRefreshFooterView){
            child.measure(0, 0);
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, child.getMeasuredHeight());
            // Index 2 places the footer after the header at 0 and the scroll view at 1, so at
            // least two children must already be present for the insert to succeed.
            index=2;
            mRefreshableFooter = (RefreshFooterView) child;
            setLoadMoreEnabled(true);
        }
        super.addView(child, index, params);
    }

       /**
        * Adds the header group at most once. Its negative top margin equal to its height hides it
        * above the content, and a negative scrollY on this layout pulls it into view.
        */
       public void addHeaderView(){//add headView
           boolean isContais =false;
           for(int i=0;i<getChildCount();i++){
               if(getChildAt(i) instanceof RNRingAnimHeaderViewGroup){
                   isContais = true;
                   break;
               }
           }
           if(!isContais){
               LinearLayout.LayoutParams headerLayout = new LinearLayout.LayoutParams(
                       ViewGroup.LayoutParams.MATCH_PARENT, mRefreshTransitionHeight);
               headerLayout.topMargin = -mRefreshTransitionHeight;
               addView(mRNRingAnimHeaderViewGroup, 0, headerLayout);
           }
       }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        ensureScrollView();
        super.onLayout(changed, left, top, right, bottom);
    }


    /**
     * Caches the first ScrollView child and registers the bottom-detection listener on it. The
     * search runs only while the cache is null, so a scroll view swapped in later is not picked
     * up.
     */
    private void ensureScrollView(){

        if(mScrollView == null){
            for (int i= 0; i < getChildCount(); i++){
                View child = getChildAt(i);
                if(child.equals(mRefreshableHeader)){

                }else {//不是mRefreshableHeader
                    if(child instanceof ScrollView){
                        mScrollView = (ReactScrollView) child;
                        mScrollView.setScanScrollChangedListener(iSmartScrollChangedListener);
                        return;
                    }
                }
            }
        }

    }



    /** 手动刷新*/
    public void startRefreshing(boolean fromYahooStyle) {
        // The inner scroll view is reset to the top and the layout animates to minus the
        // transition height, which shows the full header. The refresh callback fires immediately
        // rather than after the animation ends, and mScrollView must already have been found by a
        // layout pass.
        if (mIsPullRefreshEabled){
            mHeaderState = AHUIRefreshView.HeaderState.STATE_REFRESHING;
            mRefreshableHeader.onState(mHeaderState);
            mScrollView.scrollTo(0,0);
            smoothScrollTo(-mRefreshTransitionHeight, SMOOTH_SCROLL_DURATION_MS);
            onRefresh(fromYahooStyle);
        }

    }


    protected void onRefresh(boolean fromYahooStyle) {
        PullToRefreshCallback listener = mPullToRefreshCallback;
        if (listener != null) {
            listener.onPullToRefresh(fromYahooStyle);
        }
    }


    /**
     * 刷新完成
     */
    public void onRefreshComplete() {
        // Animates the header out and returns both states to reset, which also makes
        // isDataRefreshing false again so touches are intercepted once more.
        smoothScrollTo(0);
        resetHeaderState();
        resetFooterState();
    }

    public void loadMoreData() {
        smoothScrollTo(0);
        resetHeaderState();
        resetFooterState();
        // Also clears the bottom flag, so reaching the end again can start another automatic load.
        isScrolledToBottom =false;
    }


    /**
     * 没有更多数据
     */
    public void setFooterNoMoreData(boolean isAllData) {

        // With false the whole view is reset as if a refresh had completed, including a scroll
        // back to 0.
        if(isAllData) {
            mFooterState = RefreshFooterView.FooterState.STATE_LOAD_NO_MORE;
            mRefreshableFooter.onState(mFooterState);
        }else {
            // 其他情况设为完成
            onRefreshComplete();
        }
    }

    /**
     * 重置Header状态
     */
    protected void resetHeaderState(){
        mHeaderState = AHUIRefreshView.HeaderState.STATE_RESET;
        mRefreshableHeader.onState(mHeaderState);
    }

    /**
     * 重置footer状态
     */

    protected void resetFooterState(){
        mFooterState = RefreshFooterView.FooterState.STATE_LOAD_RESET;
        mRefreshableFooter.onState(mFooterState);
    }


    private void smoothScrollTo(int y) {
        smoothScrollTo(y, SMOOTH_SCROLL_DURATION_MS);
    }

    /**
     * Any running animation is stopped first. If the layout is already at y, nothing new is posted
     * and the layout stays where the stopped animation left it.
     */
    protected final void smoothScrollTo(int y, long duration) {
        if (null != mSmoothScrollRunnable) mSmoothScrollRunnable.stop();

        int oldY = getScrollY();
        if (oldY != y) {
            if (null == mScrollAnimationInterpolator) {
                mScrollAnimationInterpolator = new DecelerateInterpolator();
            }

            mSmoothScrollRunnable = new SmoothScrollRunnable(oldY, y, duration);
            post(mSmoothScrollRunnable);
        }
    }


    protected void scrollToY(int y) {
        scrollTo(0, y);
    }



    /**
     * 判断是否已滑到底部并向上拖动
     */
    private boolean isReadyForUpAction() {
        // True only when the finger has moved up more than 5dp since mLastMotionY and the scroll
        // view has reported its bottom. At density 2, that means more than 10px upward.
        boolean result = mCurMotionY - mLastMotionY < -ScreenUtils.dpToPxInt(getContext(), mMinPullActionShift);
        boolean isScrollDown = isScrolledToBottom;
        LibLogUtil.v(TAG, "isReadyForUpAction result: ---> " + (mCurMotionY - mLastMotionY));
        return isScrollDown && result;
    }

    private boolean isReadyFooterNormalForUpAction() {

        // Detects the finger moving down by more than 5dp while this layout is scrolled into the
        // footer area (scrollY above 0), so the drag can push the footer back out.
        boolean result = mCurMotionY - mLastMotionY > ScreenUtils.dpToPxInt(getContext(), mMinPullActionShift);
        boolean isScrollDown = getScrollY() > 0;
        LibLogUtil.v(TAG, "isReadyFooterNormalForUpAction result: ---> " + getScrollY());
        return isScrollDown && result;
    }


    /**
     * 判断是否Top
     */
    protected boolean isReadyForPullAction() {

        if (null == mScrollView) {

            return false;
        }

        // The scroll view must be exactly at its top and the finger must have moved down more than
        // 5dp; a null scroll view always yields false.
        boolean result = mScrollView.getScrollY() == 0 && (mCurMotionY - mLastMotionY > ScreenUtils.dpToPxInt(getContext(), mMinPullActionShift));

        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        // 拦截事件处理
        LibLogUtil.v(TAG, "onInterceptTouchEvent , action: " + action);


        // With refresh disabled or a refresh in progress, nothing is intercepted, and the child
        // scroll view receives the whole gesture.
        if (!mIsPullRefreshEabled) {
            // 没有下拉刷新事件，交给子View处理
            LibLogUtil.v(TAG, "onInterceptTouchEvent , NOT enable Pull to Refesh!");
            return super.onInterceptTouchEvent(ev);
        }

        if (isDataRefreshing()) {
            //数据更新，交给子View完成
            LibLogUtil.v(TAG, "onInterceptTouchEvent , is loading data!");
            return super.onInterceptTouchEvent(ev);
        }

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {

                // Ending the gesture clears the drag flag without intercepting, so the child still
                // receives its own UP or CANCEL.
                this.mIsBeingDragged = false;

                LibLogUtil.v(TAG, "onInterceptTouchEvent result ACTION_UP: ---> false");

                return false;
            }
        }

        // Once a drag has been captured, every later event except a new DOWN goes to onTouchEvent
        // without re-running the checks.
        if (action != MotionEvent.ACTION_DOWN && this.mIsBeingDragged) {

            LibLogUtil.v(TAG, "onInterceptTouchEvent result: ---> true");

            return true;

        }

        ensureScrollView();

        float y = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                // mLastMotionY is only moved when a check passes, so until capture each comparison
                // measures the total distance from the DOWN point. For example, two 4px moves add
                // up to 8px.
                mCurMotionY = y;

                if (isReadyForPullAction()) {
                    // Resetting both anchors to the capture point starts the pull distance at 0,
                    // so the header does not jump by the slop already travelled.
                    mLastMotionY = y;
                    mInitialMotionY = y;
                    mIsBeingDragged = true;

                }else if(isReadyFooterNormalForUpAction()){//处理footerNormal页面scroll

                    mLastMotionY = y;
                    mInitialMotionY = y;
                    mIsBeingDragged = true;


                } else if (isReadyForUpAction()) {
                    mLastMotionY = y;
                    mInitialMotionY = y;
                    mIsBeingDragged = true;
                }
                break;
            }

            case MotionEvent.ACTION_DOWN: {
                mLastMotionY = mInitialMotionY = ev.getY();

                if (isReadyForPullAction()) {
                    mIsBeingDragged = false;
                }

                if (isReadyForUpAction()) {
                    // 初始化可能即处于滑动底部，不进入快速滑动模式
                    mIsBeingDragged = false;
                }
                // Records the layout's own scroll at gesture start; the footer methods add finger
                // movement to this base.
                downScrollY = getScrollY();
                break;
            }
        }

        LibLogUtil.v(TAG, "onInterceptTouchEvent result: ---> " + mIsBeingDragged);
        return mIsBeingDragged;

    }


    /**
     * Hands the parent to the nested refresh tool, and scrollTo keeps reporting the layout's
     * scroll offset to the same tool.
     */
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //使用到的地方必须调用
        mAHNestedRefreshTool.onAttachedToWindow(getParent());
    }

    private   AHNestedRefreshTool mAHNestedRefreshTool = new AHNestedRefreshTool();


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LibLogUtil.v(TAG, "onTouchEvent, action: " + event.getAction());
        if (!mIsPullRefreshEabled) {
            LibLogUtil.v(TAG, "onTouchEvent , NOT enable Pull to Refesh!");
            return super.onTouchEvent(event);
        }

        if (isDataRefreshing()) {
            LibLogUtil.v(TAG, "onTouchEvent , is loading data!");
            return super.onTouchEvent(event);
        }


        // A DOWN that touches a screen edge is refused, so this view receives no further events
        // from that gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && event.getEdgeFlags() != 0) {
            return false;
        }

        // One tracker lives for the duration of a captured drag and is recycled on UP or CANCEL.
        if(velocityTracker == null){
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(event);

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: {

                if (!scroller.isFinished()) {//如果处于滚动状态 则强行停下来

                    scroller.abortAnimation();
                }

                // Returning true on DOWN at the top or bottom keeps the rest of the gesture on
                // this view.
                if (isReadyForPullAction()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    return true;
                }

                if (isReadyForUpAction()) {
                    mLastMotionY = mInitialMotionY = event.getY();

                    return true;
                }

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();

                    int scrollY = mScrollView.getScrollY();

                    // At the scroll view's top, the movement drives the header. Otherwise it only
                    // drives the footer while the footer is loading or finished, because in the
                    // reset state the move is consumed but nothing scrolls.
                    if(scrollY == 0){//判断处于头部位置
                        performPullAction();
                    }else {
                        if (mFooterState != RefreshFooterView.FooterState.STATE_LOAD_RESET) {
                            // Calculate the scroll distance
                            float diff = mInitialMotionY - mLastMotionY;
                            // When the finger moves up while the layout rests at 0, the anchor
                            // moves to the current finger position, so later moves measure from
                            // here instead of from the original press.
                            if (diff > 0 && getScrollY()==0) {   // 往上滑动
                                // Moving while footer are not fully showing
                                mInitialMotionY = mLastMotionY;
                            }
                            performFooterNormalAction(event,diff);

                        }
                    }

                    return true;
                }

                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    int scrollY = mScrollView.getScrollY();

                    if (scrollY == 0) {//判断处于头部位置
                        // Releasing at the top either starts a refresh or animates the header
                        // away, depending on how far the header was pulled.
                        onPullRefreshActionUp();
                    } else if(mFooterState == RefreshFooterView.FooterState.STATE_LOAD_NO_MORE || mFooterState == RefreshFooterView.FooterState.STATE_LOADING ){

                            if(this.getScrollY() == 0){
                                // With units of 1000, the velocity is in pixels per second; the Y
                                // velocity is negated because a downward finger fling scrolls the
                                // content toward its start.
                                velocityTracker.computeCurrentVelocity(1000);

                                mScrollView.superFling((int) -velocityTracker.getYVelocity());
                                LibLogUtil.d(TAG, "superFling:" + velocityTracker.getYVelocity()*2);

                                int initialVelocity = (int) velocityTracker.getXVelocity();

                                scroller.fling(0, (int) mInitialMotionY, 0, initialVelocity, 0, 0, 0, 99999999);
                                scroller.computeScrollOffset();

                            }
                    }

                    velocityTracker.recycle();
                    velocityTracker = null;
                    return true;
                }

                break;
            }

        }
        return false;
    }

    @Override
    public void computeScroll() {
        // Only logs the scroller's position; it moves no view.
        if (scroller.computeScrollOffset()) {

            LibLogUtil.d(TAG, "computeScroll:" + scroller.getCurrX() + "  scroller.getCurrVelocity(): " + " " + scroller.getCurrVelocity());
        }
    }


    /**
     * 处理Header释放操作
     */
    protected void onPullRefreshActionUp() {

        // Release-to-refresh is set only after the pull reached the threshold; any shorter pull
        // snaps back and resets both header and footer.
        if (mHeaderState == AHUIRefreshView.HeaderState.STATE_RELEASE_TO_REFRESH) {
            // 释放开始刷新
            startRefreshing(true);

        } else {
            onRefreshComplete();
        }
    }



    protected void performPullAction() {
        float finalScrollY = mInitialMotionY - mLastMotionY;
        performPullAction(finalScrollY);
    }

    protected void performPullAction(float moveSum) {
        // Math.min drops upward movement, so only downward pulls move the header. A 600px downward
        // drag gives moveSum -600 and a scroll of -300; with a 240px threshold, 300 is at least
        // 240, so the state becomes release-to-refresh.
        int newScrollValue = Math.round(Math.min(moveSum, 0) / FRICTION);



        //Header状态判断
        if (-newScrollValue < mCurrentRefreshTransitionHeight) {
            mHeaderState = AHUIRefreshView.HeaderState.STATE_PULL_TO_REFRESH;
        } else {
            mHeaderState = AHUIRefreshView.HeaderState.STATE_RELEASE_TO_REFRESH;
        }

        if (mHeaderState == AHUIRefreshView.HeaderState.STATE_PULL_TO_REFRESH
                || mHeaderState == AHUIRefreshView.HeaderState.STATE_RELEASE_TO_REFRESH){

           // Any header pull clears the bottom flag, so an automatic load cannot start from a
           // stale bottom report.
           isScrolledToBottom=false;
        }




        mRefreshableHeader.onState(mHeaderState);

        // The header is updated with both its state and its progress before the layout moves.
        publishProgresToHeader(Math.abs(newScrollValue));

        scrollTo(0, newScrollValue);

        onHeaderScroll(newScrollValue);
    }


    /**
     * 移动View内容
     *
     * @param x x
     * @param y y
     */
    @Override
    public void scrollTo(int x, int y) {
        // Every scroll, including each animation frame, is reported to the nested tool. Offset
        // listeners hear only positions at or above the top, as a positive distance.
        super.scrollTo(x, y);
        mAHNestedRefreshTool.onScroll(getScrollY());
        if (y <= 0 && null != mListener) {
            mListener.onPullOffsetChanged(Math.abs(y));
        }
    }



    // pullProgress是由百分之多少显示的，需要将他转化为scrollOffset单位，并且将scrollOffset进行约束调整
    protected void publishProgresToHeader(int scrollOffset) {
        int gapHeight = Math.abs(scrollOffset);
        int minHeight = mDefaultProgressOffset;
        int maxHeight = mRefreshTransitionHeight;
        if (gapHeight < minHeight) {
            return;
        }
        // s times maxHeight equals maxHeight minus minHeight, so progress is (offset - min) / (max
        // - min) * 100. With min 150 and max 300, an offset of 225 gives 50. Offsets past max give
        // values above 100, and offsets below min send nothing, so the header keeps its last
        // value.
        float s = ((float) (maxHeight - minHeight) / maxHeight);
        float z = s * maxHeight;
        float y = (float) Math.abs(scrollOffset) - minHeight;
        float progress = y / z;
        progress *= 100;
        LibLogUtil.d(TAG, "progress:" + progress);
        mRefreshableHeader.setProgress(progress);
    }

    /**
     * 更新header位置和状态
     */
    private void updatePos() {

        if (mLastMotionY < mInitialMotionY) {
            return;
        }

        int headerHeight = mRefreshableHeader.getHeight();

        float progress = headerHeight == 0 ? 0 :
                ((mLastMotionY - mInitialMotionY) * 1.0f / headerHeight);

        if (progress < 1) {
            //缩放Header
            mRefreshableHeader.setPivotX(mRefreshableHeader.getWidth() / 2);
            mRefreshableHeader.setPivotY(mRefreshableHeader.getHeight());
            mRefreshableHeader.setScaleX(progress);
            mRefreshableHeader.setScaleY(progress);
        }
    }

    /**
     * Set by the scroll view's bottom callback. It is cleared by any scroll callback, any header
     * pull, loadMoreData, and a load attempt while load-more is disabled.
     */
    boolean isScrolledToBottom=false;
    ReactScrollView.ISmartScrollChangedListener iSmartScrollChangedListener = new ReactScrollView.ISmartScrollChangedListener() {
        @Override
        public void onScrolledToTop() {
        }

        @Override
        public void onScrolledToBottom() {
            // Requiring a positive scroll position keeps content that is shorter than the viewport
            // and still at its top from counting as the bottom.
            if(mScrollView.getScrollY()>0) {

                isScrolledToBottom = true;
                performFooterNormalin=false;
                // An automatic load starts only while the header is idle and the footer is neither
                // loading nor finished, so repeated bottom reports do not stack loads.
                if(mHeaderState == AHUIRefreshView.HeaderState.STATE_RESET && mFooterState != RefreshFooterView.FooterState.STATE_LOAD_NO_MORE && mFooterState != RefreshFooterView.FooterState.STATE_LOADING)
                    startLoading();
            }
        }

        @Override
        public void onScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
            isScrolledToBottom=false;
        }

        @Override
        public void onScrollStart(int scrollX) {
        }

        @Override
        public void onScrollEnd(int scrollX) {
        }

    };


    int downScrollY=0;
    boolean performFooterNormalin = false;

    /**
     * moveSum is positive when the finger moves up. originalScrollY is the layout scroll at press
     * time plus that movement, capped at the footer height, so the footer can never be exposed
     * further than its own height.
     */
    protected boolean performFooterNormalAction(MotionEvent event ,float moveSum) {
        int newScrollValue = Math.round(moveSum);

        int originalScrollY = downScrollY+newScrollValue;

        int originalScrollTo =0;


        if(originalScrollY > mRefreshableFooter.getHeight())
            originalScrollY =mRefreshableFooter.getHeight();



          // When the drag would take the layout below 0, the excess is handed to the scroll view,
          // measured back from its maximum scroll. For example, content 3000, viewport 1000,
          // downScrollY 100 and moveSum -250 place the scroll view at 1850.
          if((originalScrollY<0)&&(getScrollY()<=0))//进入 滚动 scrollView
          {
              if(getScrollY()!=0) {
                  scrollTo(0, 0);
              }

              originalScrollTo =(int) (mScrollView.getChildAt(0).getHeight() - mScrollView.getHeight()+(moveSum+downScrollY));
              mScrollView.scrollTo(0, originalScrollTo);
              LibLogUtil.d(TAG, "mScrollView.scrollBy:"+(mScrollView.getHeight()*3+(moveSum+downScrollY)));

              performFooterNormalin = true;
              return false;
          }


        // Otherwise the scroll view is pinned to its last position and the layout shows the
        // footer. With downScrollY 0, moveSum 80 and a 120px footer, the layout scrolls to 80;
        // with moveSum 200, it is capped at 120.
        originalScrollTo =mScrollView.getChildAt(0).getHeight() - mScrollView.getHeight();
        mScrollView.scrollTo(0, originalScrollTo);

        scrollTo(0, Math.max(originalScrollY,0));

        return true;

    }



    /**
     * 定制自己的Footer 行为
     */

    protected void performFooterAction(float moveSum) {

        // Only upward movement counts, at half speed. In the no-more state the layout builds on
        // its press-time scroll and stops at the footer height; in any other state it moves by the
        // halved amount alone.
        int newScrollValue = Math.round(Math.max(moveSum, 0) / FRICTION);
        newScrollValue = Math.abs(newScrollValue);

        if (mFooterState == RefreshFooterView.FooterState.STATE_LOAD_NO_MORE) {

            int toValue = downScrollY+newScrollValue;

            toValue = toValue>mRefreshableFooter.getHeight()? mRefreshableFooter.getHeight():toValue;

            scrollTo(0, toValue);
        }else {
            LibLogUtil.d(TAG, "performFooterAction-newScrollValue:" + newScrollValue);
            scrollTo(0, newScrollValue);
        }
    }

    // 启动加载更多监听器
    public void startLoading() {
        // When load-more is disabled, both bottom flags are cleared instead, so the next bottom
        // report is evaluated again from scratch.
        if(mIsLoadMoreEabled) {
            mFooterState = RefreshFooterView.FooterState.STATE_LOADING;
            mRefreshableFooter.onState(mFooterState);

            LoadMoreCallback listener = mLoadMoreCallback;
            if (listener != null) {
                listener.onLoadMore(false);
            }
        }else {
            isScrolledToBottom =false;
            performFooterNormalin = false;
        }


    }


    public void setOnScrollListener(AbsListView.OnScrollListener l) {

        mExternalOnScrollListener = l;
    }

    public void setAutoLoadMore(boolean enable) {
        mIsAutoLoadMore = enable;
    }

    public void setShowFooterWhileLoadMore(boolean enable) {
        mIsShowFooterWhileLoadMore = enable;
    }

    /**
     * 设置是否启用加载更多功能
     *
     * @param enable 是否启用
     */
    public void setLoadMoreEnabled(boolean enable) {
        mIsLoadMoreEabled = enable;
    }

    public void setPullRefreshEnabled(boolean enable) {
        mIsPullRefreshEabled = enable;
    }

    public void startLoadMore() {
        startLoadMore(false);
    }

    public void startLoadMore(boolean flag) {
        if(mIsLoadMoreEabled) {
            // When the footer should be shown, the layout scrolls down by the footer height to
            // reveal it; the callback receives the caller's flag either way.
            if (mIsShowFooterWhileLoadMore) {
                mFooterState = RefreshFooterView.FooterState.STATE_LOADING;
                mRefreshableFooter.onState(mFooterState);
                scrollBy(0, mRefreshableFooter.getHeight());

            } else {
                showFooter(false);
            }
            LoadMoreCallback listener = mLoadMoreCallback;
            if (listener != null) {
                listener.onLoadMore(flag);
            }
        }else {
            showFooter(false);
        }
    }

    public void onLoadMoreComplete() {
        // Only resets the footer state; it does not scroll the layout back to 0.
        showFooter(false);
    }


    /**
     * 设置Footer已经加载完全部数据
     */
    public void showFooterInfoNoMore() {
        mFooterState = RefreshFooterView.FooterState.STATE_LOAD_NO_MORE;
        mRefreshableFooter.onState(mFooterState);
    }

    /**
     * 设置Footer错误信息
     */
    public void showFooterSpecificInfo(String infoDes) {
        // The state is reset without calling onState, so the footer changes only its text and not
        // its visual state.
        mFooterState = RefreshFooterView.FooterState.STATE_LOAD_RESET;
        mRefreshableFooter.setFooterInfo(infoDes);
    }

    /**
     * 显示Footer
     *
     * @param error 是否错误状态
     */
    public void showFooter(boolean error) {
        // The argument is not consulted; every call sets the footer to the reset state.
        mFooterState = RefreshFooterView.FooterState.STATE_LOAD_RESET;
        mRefreshableFooter.onState(mFooterState);
    }

    public RefreshFooterView getRefreshableFooter() {
        return mRefreshableFooter;
    }


    public void setLoadingDataInfoText(String text) {
        mRefreshableFooter.setLoadingDataInfoText(text);
    }


    public void setNoMoreDataInfoText(String text) {
        mRefreshableFooter.setNoMoreDataInfoText(text);
    }

    public void setLoadErrorInfoText(String text) {
        mRefreshableFooter.setLoadErrorInfoText(text);
    }

    public static int dpToPxInt(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 50dp at density 3 gives 150.5, which becomes
        // 150. A null context yields -1, which rounds to 0.
        return (int) (dpToPx(context, dp) + 0.5f);
    }

    public static float dpToPx(Context context, float dp) {
        if (context == null) {
            return -1;
        }
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * 容错：恢复状态出现异常时忽略
     */
    @Override
    protected void onRestoreInstanceState(Parcelable parcelable) {
        // Any exception thrown while restoring saved state is printed and dropped, so the view
        // keeps its current state instead of failing to restore.
        try
        {
            super.onRestoreInstanceState(parcelable);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 是否正在加载更多
     */
    public boolean isDataLoadingMore() {
        return mFooterState == RefreshFooterView.FooterState.STATE_LOADING;
    }

    /**
     * 是否完成存在刷新动作
     */
    public boolean isDataRefreshing() {
        boolean isLoading = false;

        // A header refresh always blocks interception. A footer load blocks it only while the
        // bottom flag is false, so a footer drag at the bottom still works during a load.
        if (mHeaderState == AHUIRefreshView.HeaderState.STATE_REFRESHING) {
            isLoading = true;
        }

        //只有footer没有底了才能出现header动画
        if ((mFooterState == RefreshFooterView.FooterState.STATE_LOADING) &&(isScrolledToBottom==false)) {
            isLoading = true;
        }

        return isLoading;
    }

    protected void onHeaderScroll(int scrollY) {
        HeaderScrollListener listener = this.mHeaderScrollListener;
        if (listener != null) {
            listener.onHeaderScroll(scrollY);
        }
    }

    public void setHeaderScrollListener(HeaderScrollListener listener) {
        mHeaderScrollListener = listener;
    }

    /**
     * Animates the layout's scrollY from one value to another on the UI thread, with one frame
     * posted about every 16ms.
     */
    private final class SmoothScrollRunnable implements Runnable {
        private final Interpolator mInterpolator;
        private final int mScrollToY;
        private final int mScrollFromY;
        private final long mDuration;

        private boolean mContinueRunning = true;
        private long mStartTime = -1;
        private int mCurrentY = -1;

        public SmoothScrollRunnable(int fromY, int toY, long duration) {
            mScrollFromY = fromY;
            mScrollToY = toY;
            // The interpolator is captured at construction, so replacing the field later does not
            // affect an animation already running.
            mInterpolator = mScrollAnimationInterpolator;
            mDuration = duration;
        }

        @Override
        public void run() {

            /**
             * Only set mStartTime if this is the first time we're starting,
             * else actually calculate the Y delta
             */
            if (mStartTime == -1) {
                // The first run only records the start time, so actual movement begins on the next
                // posted frame.
                mStartTime = System.currentTimeMillis();
            } else {

                /**
                 * We do do all calculations in long to reduce software float
                 * calculations. We use 1000 as it gives us good accuracy and
                 * small rounding errors
                 */
                long normalizedTime = (1000 * (System.currentTimeMillis() - mStartTime)) / mDuration;
                // normalizedTime runs from 0 to 1000. Scrolling from -240 to 0 over 300ms, at
                // 150ms it is 500; the decelerating curve gives 0.75, deltaY is -180, and the
                // layout sits at -60.
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

                final int deltaY = Math
                        .round((mScrollFromY - mScrollToY) * mInterpolator.getInterpolation(normalizedTime / 1000f));
                mCurrentY = mScrollFromY - deltaY;
                scrollTo(0, mCurrentY);
                // Header listeners hear every animation frame, not only the end position.
                onHeaderScroll(mCurrentY);
            }

            // If we're not at the target Y, keep going...
            if (mContinueRunning && mScrollToY != mCurrentY) {
                // Frames keep being posted until the rounded position exactly equals the target;
                // clamping at 1000 ensures the last frame lands on it.
                RefreshableView.this.postDelayed(this, 16);
            } else {
                mContinueRunning = false;
            }
        }

        public void stop() {
            mContinueRunning = false;
            // Removing pending callbacks keeps a cancelled animation from running one more frame
            // against a newly started one.
            RefreshableView.this.removeCallbacks(this);
        }

        public boolean isRunning() {
            return mContinueRunning;
        }
    }

    public void setPullToRefreshCallback(PullToRefreshCallback pullToRefreshCallback) {
        this.mPullToRefreshCallback = pullToRefreshCallback;
    }

    public void setLoadMoreCallback(LoadMoreCallback loadMoreCallback) {
        this.mLoadMoreCallback = loadMoreCallback;
    }

    public AbsRefreshableHeaderView getRefreshableHeader() {
        return mRefreshableHeader;
    }


    private View.OnClickListener mFooterOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the footer starts a manual load unless a load is already running or all data
            // has been loaded.
            if (isDataLoadingMore()) {
                return;
            }
            if (mFooterState == RefreshFooterView.FooterState.STATE_LOAD_NO_MORE) {
                return;
            }
            startLoadMore();

        }
    };


}
