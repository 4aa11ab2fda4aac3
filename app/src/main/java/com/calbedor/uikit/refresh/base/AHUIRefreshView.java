/*
 * Stacks a pull-down header above a subclass-supplied AbsListView, and turns a downward drag at
 * the top of the list into header movement and a refresh callback. It also fires a load-more
 * callback when the list comes to rest on its last item, or when the footer is clicked. Touch
 * events pass from onInterceptTouchEvent, which claims a move once isReadyForPullAction allows it,
 * to onTouchEvent. That feeds performPullAction, and on release either refreshing starts or
 * SmoothScrollRunnable springs the header back. The header and footer state enums are the shared
 * state: REFRESHING makes the touch handlers defer to LinearLayout, and LOADING or LOAD_NO_MORE
 * blocks autoload and footer clicks. Callers must end each cycle with onRefreshComplete or
 * onLoadMoreComplete.
 */
package com.calbedor.uikit.refresh.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Observable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.calbedor.uikit.R;
import com.calbedor.uikit.nestedtool.AHNestedRefreshTool;
import com.calbedor.uikit.refresh.view.AHUINestedPullRefreshView;
import com.calbedor.uikit.tipview.AHUIRefreshableTopView;
import com.calbedor.uikit.utils.LogUtil;
import com.calbedor.commonlib.tools.ScreenUtils;

/**
 * 
* @ClassName: AHUIRefreshView
* @Description: 下拉刷新、上拉加载更多的列表容器<br>
* autoload：滚动到最后一项时自动加载更多 <br>
* header 上滑一直移动（有提示）<br>
* 下拉刷新高度：竖屏的高度/8 <br>
* 下拉刷新高度：横屏的宽度/8 <br>
* actionMove 操作达到一定的距离才开始下拉
* @param <T> 列表处理Widget对象类型
 */
public abstract class AHUIRefreshView<T extends AbsListView> extends LinearLayout implements IRefreshableTopViewHolder {
    
    protected static final String TAG = "AHUIRefreshView";
    
    /**
     * Divides the screen height in portrait, or the width in landscape, to size the header; a
     * 1920px-tall portrait screen gives a 240px header.
     */
    protected static final int REFRESH_TRANSITION_DIVIDER = 8;
    /** 是否支持下拉刷新 */
    public boolean mIsPullRefreshEabled = true;
    /** 是否支持上拉加载更多 */
    private boolean mIsLoadMoreEabled = true;
    /** 是否自动加载更多 */
    private boolean mIsAutoLoadMore = true;
    /** 加载更多时, 是否显示Footer View */
    private boolean mIsShowFooterWhileLoadMore = true;
    /** 滚动阻尼大小 */
    protected static float FRICTION = 2.0f;
    /** header状态 */
    protected HeaderState mHeaderState = HeaderState.STATE_RESET;
    /** footer状态 */
    private FooterState mFooterState = FooterState.STATE_LOAD_RESET;
    /** 是否正在拖动下拉 */
    protected boolean mIsBeingDragged = false;
    
    /** 下拉刷新高度 */
    protected int mFullRefreshOffset;
    /** 下拉超过该高度时松手即可刷新，默认60dp */
    protected int mRefreshTransitionHeight = 250;
    /** 与mRefreshTransitionHeight相同 */
    @Deprecated
    protected int mCurrentRefreshTransitionHeight = mFullRefreshOffset = mRefreshTransitionHeight;
    /** 下拉距离小于该值时不更新进度条 */
    private int mDefaultProgressOffset;
    /** 手指下滑超过该距离(dp)时才开始下拉 */
    private int mMinPullActionShift = 5;
    /** 列表中最后一个可见项位置 */
    private int mLastVisibleIndex = 0;
    
    /**
     * Read by each SmoothScrollRunnable when it is constructed, so the header slows as it nears
     * its target.
     */
    private Interpolator mScrollAnimationInterpolator = new DecelerateInterpolator();
    /** 扩展的ListView滚动监听 */
    private AbsListView.OnScrollListener mExternalOnScrollListener;
    
    /** 下拉刷新处理对象 */
    protected PullToRefreshCallback mPullToRefreshCallback;
    
    /** 下拉刷新Header View */
    protected AHUIRefreshHeaderView mRefreshableHeader;
    /** 下拉刷新Footer view */
    private AHUIRefreshFooterView mRefreshableFooter;
    /** 上拉加载更多处理对象 */
    protected LoadMoreCallback mLoadMoreCallback;
    /** Adapter中Items状态锁定接口，由外部控制 */
    private ListDataStatusAdapter mListDataStatusAdapter;
    /** HeaderView滚动监听器 */
    private HeaderScrollListener mHeaderScrollListener;
    
    /**
     * Exists only after tipInit runs. It holds just the refresh header, so moving the header's top
     * margin never shifts the tip view above it.
     */
    protected LinearLayout mHeaderLayout;
    
    /** 底层列表（ListView、ExpandableListView、GridView等）对象 */
    private T mAbsListView;
    
    /**
     * Created on first attach, unless this view is an AHUINestedPullRefreshView. After that it
     * receives the scroll Y from every scrollTo call.
     */
    private AHNestedRefreshTool mAHNestedRefreshTool;
    
    /**
     * Picks how offsets are applied: NATIVE scrolls this whole view, while WITH_TIP rewrites the
     * header's top margin. Most movement methods branch on it.
     */
    private Model mModel;
    /**
     * Created only by tipInit; scrollToY and the scroll listener call into it in WITH_TIP mode.
     */
    private AHUIRefreshableTopView mTopView;
    
    /**
     * Used both when the header opens for a refresh and when it closes afterwards.
     */
    public static final int SMOOTH_SCROLL_DURATION_MS = 300;
    
    /**View滚动实现对象*/
    private SmoothScrollRunnable mSmoothScrollRunnable;
    
    /** 初始滑动点y坐标 */
    protected float mInitialMotionY;
    /** 最后滑动点y位置**/
    protected float mLastMotionY;
    /** 当前滑动点y位置**/
    protected float mCurMotionY;
    
    /**
     * Each constructor ends in init. That means the overridable hooks (useListView,
     * createListView, useFooterView, getModel, getRefreshHeaderView) run before a subclass's field
     * initializers and constructor body.
     */
    public AHUIRefreshView(Context context) {
        super(context);
        init(context, null);
    }
    
    public AHUIRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    
    public AHUIRefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        init(context, attrs);
    }
    
    /**
     * 初始化界面基本元素结构
     * @param context
     * @param attrs
     */
    private void init(Context context, AttributeSet attrs) {
        // Drags shorter than this pixel value, 50dp, leave the header's progress untouched; see
        // publishProgresToHeader.
        mDefaultProgressOffset = dpToPxInt(getContext(), 50);
        // Must come before nativeInit or tipInit, because both use mFullRefreshOffset for the
        // header's height and its negative top margin.
        setHeightForScreenHeight(context);
        // attrs is null for the one-argument constructor; obtainStyledAttributes then returns only
        // defaults, so autoload falls back to true.
        final TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.AHUIRefreshView);
        // 列表显示，需要在header refresh view初始化之前
        setOrientation(LinearLayout.VERTICAL);

        // If useListView returns false, mAbsListView stays null. No scroll listener is attached,
        // and isReadyForPullAction then always allows a pull.
        if (useListView()) {
            mAbsListView = createListView(context, attrs);
            // The internal listener tracks the last visible index and triggers autoload. Outside
            // code must use setOnScrollListener or registerOnScrollListener rather than replacing
            // it on the list.
            mAbsListView.setOnScrollListener(mOnScrollListener);
            
            mIsAutoLoadMore = styledAttrs.getBoolean(R.styleable.AHUIRefreshView_autoLoadMoreEnabled, true);
        }
        if (useFooterView()) {
            mRefreshableFooter = new AHUIRefreshFooterView(context);
            mRefreshableFooter.setOnClickListener(mFooterOnClickListener);
            // Where the footer lands is up to the subclass; it starts hidden, with state
            // LOAD_HIDE.
            addLoadingFooterView(mRefreshableFooter);
            showFooter(false);
        }
        
        // The model is fixed here for the first layout; setModel can rebuild it later.
        mModel = getModel();
        if(mModel == Model.NATIVE){
            nativeInit(context);
        } else if(mModel == Model.WITH_TIP){
            tipInit(context);
        }
        setBackgroundColor(getResources().getColor(R.color.ahlib_common_bgcolor22));
        // Recycled only after the last attribute read, as TypedArray requires.
        styledAttrs.recycle();
    }
    /**
     * 原生样式的初始化，header，footer和listview，container
     * @param context
     */
    private void nativeInit(Context context){
        // Clears every child so setModel can switch layouts. getRefreshHeaderView is called again,
        // so a header installed through setRefreshableHeaderView is replaced by a fresh one.
        removeAllViews();
        mRefreshableHeader = getRefreshHeaderView(context);
        // 添加下拉View
        
        LinearLayout.LayoutParams paramsHeader = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, mFullRefreshOffset);
        // A negative top margin equal to the header's height hides it above this view's top edge.
        // Scrolling to -mFullRefreshOffset shows it fully; with a 240px header, a scroll Y of -240
        // shows all of it.
        paramsHeader.topMargin = -mFullRefreshOffset;
        
        addView(mRefreshableHeader, paramsHeader);
        
        // The list takes the remaining height, directly below the hidden header.
        if(mAbsListView != null){
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(mAbsListView, params);
        }
    }
    
    /**
     * 带有提示语样式的初始化，toptip, headerlayout，header，listview
     * @param context
     */
    private void tipInit(Context context){
        // Builds the fixed child order top view (0), header container (1) and list (2); the
        // explicit indexes keep that order.
        removeAllViews();
        
        mTopView = new AHUIRefreshableTopView(getContext());
        LayoutParams paramsTip = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        addView(mTopView, 0, paramsTip);
        mHeaderLayout = new LinearLayout(getContext());
        
        mHeaderLayout.setOrientation(VERTICAL);
        mRefreshableHeader = getRefreshHeaderView(context);
        
        // 添加下拉View
        
        LinearLayout.LayoutParams paramsHeader = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, mFullRefreshOffset);
        // Inside the WRAP_CONTENT container, the negative margin cancels the header's height, so
        // the container takes no space until scrollToY enlarges the margin and pushes the list
        // down.
        paramsHeader.topMargin = -mFullRefreshOffset;
        mHeaderLayout.addView(mRefreshableHeader, paramsHeader);
        
        LayoutParams paramsHeaderLayout = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        addView(mHeaderLayout, 1, paramsHeaderLayout);
        if(mAbsListView != null){
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(mAbsListView, 2, params);
        }
    }
    
    protected void setHeightForScreenHeight(Context context) {
        if (ScreenUtils.isPortrait(getContext())) {// 如果是竖屏的 就设置的高度 不然就是横屏的高度
            // Example: on a 2400px-tall portrait screen this gives 300px, the height the header
            // scrolls to while refreshing.
            mFullRefreshOffset =  ScreenUtils.getDeviceScreenHeight(getContext())/REFRESH_TRANSITION_DIVIDER;
        }else {
            mFullRefreshOffset = ScreenUtils.getDeviceScreenWidth(getContext())/REFRESH_TRANSITION_DIVIDER;
        }
        
        // The release threshold is a fixed 60dp, independent of screen size, and replaces the 250
        // field default.
        mRefreshTransitionHeight = ScreenUtils
                .dpToPxInt(context, 60.0f);
        mCurrentRefreshTransitionHeight=mRefreshTransitionHeight;
    }
    
    /**
     * 设置刷新头部View
     * @param header
     */
    public void setRefreshableHeaderView(AHUIRefreshHeaderView header) {
        // A null header is ignored. The old header is removed from whichever parent the current
        // model gave it.
        if (header != null) {
            if(mModel == Model.NATIVE){
                removeView(mRefreshableHeader);
            } else if(mModel == Model.WITH_TIP){
                mHeaderLayout.removeView(mRefreshableHeader);
            }
           
            mRefreshableHeader = header;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mFullRefreshOffset);
            params.topMargin = -mFullRefreshOffset;
            // In NATIVE the new header goes back to index 0 so it stays above the list. In
            // WITH_TIP it is appended to the container, which holds only the header.
            if(mModel == Model.NATIVE){
                addView(mRefreshableHeader, 0, params);
            } else if(mModel == Model.WITH_TIP) {
                mHeaderLayout.addView(mRefreshableHeader, params);
            }
        }
    }
    
    public AHUIRefreshHeaderView getRefreshableHeaderView() {
        return mRefreshableHeader;
    }
    
    public void setSelection(int firstVisibleItem) {
        if (mAbsListView != null) {
            mAbsListView.setSelection(firstVisibleItem);
        }
    }
    
    public T getListView() {
        return mAbsListView;
    }
    
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        if (mAbsListView != null) {
            mAbsListView.setOnItemClickListener(listener);
        }
    }
    
    /**
     * 开始刷新数据
     */
    public void startRefreshing() {
        startRefreshing(false);
    }
    
    /**
     * 开始刷新数据
     * @param isDraging 是否由用户下拉触发
     */
    public void startRefreshing(boolean isDraging) {
        // With pull refresh disabled, this does nothing: no state change, no animation and no
        // callback.
        if (mIsPullRefreshEabled) {
            // The state is set before the callback runs, so isDataRefreshing is already true
            // inside it. Both touch handlers then pass events straight to LinearLayout until the
            // state is reset.
            mHeaderState = HeaderState.STATE_REFRESHING;
            mRefreshableHeader.onState(mHeaderState);
            // The target -mFullRefreshOffset opens the header fully. In WITH_TIP, scrollToY turns
            // it into a top margin of -height - (-height) = 0.
            smoothScrollTo(-mFullRefreshOffset, SMOOTH_SCROLL_DURATION_MS);
            onRefresh(isDraging);
        }
    }
    
    /**
     * The callback's boolean result is not used by this class.
     */
    protected void onRefresh(boolean isDraging) {
        if (mPullToRefreshCallback != null) {
            mPullToRefreshCallback.onPullToRefresh(isDraging);
        }
    }
    
    /**
     * 刷新数据完成
     */
    public void onRefreshComplete() {
        // The state resets right away while the close animation is still running, so a new drag
        // can begin before the header has fully retracted.
        smoothScrollTo(0);
        resetHeaderState();
    }
    
    protected void resetHeaderState() {
        mHeaderState = HeaderState.STATE_RESET;
        mRefreshableHeader.onState(mHeaderState);
    }
    
    private void smoothScrollTo(int y) {
        smoothScrollTo(y, SMOOTH_SCROLL_DURATION_MS);
    }
    
    /**
     * False before any animation has been created, and also after the last one reached its target
     * or was stopped.
     */
    protected boolean isSmoothScrollRunning(){
        return mSmoothScrollRunnable == null ? false : mSmoothScrollRunnable.isRunning();
    
    }
    protected void smoothScrollTo(int y, long duration) {
        // Only one animation is ever active; the old one is stopped and its pending post is
        // removed, so two runnables never pull the header in different directions.
        if (null != mSmoothScrollRunnable) {
            mSmoothScrollRunnable.stop();
        }
        
        // Reads the current offset in scroll terms. NATIVE uses getScrollY. WITH_TIP inverts
        // scrollToY as -(topMargin + height): a margin of -240 on a 240px header gives 0, and a
        // margin of 0 gives -240.
        final int oldScrollY = mModel == Model.NATIVE ? getScrollY() : mModel == Model.WITH_TIP ? -(((LinearLayout.LayoutParams)mRefreshableHeader.getLayoutParams()).topMargin + mRefreshableHeader.getLayoutParams().height) : 0;
        
        // When the view is already at the target, no new runnable is posted; the previous one has
        // still been stopped.
        if (oldScrollY != y) {
            if (mScrollAnimationInterpolator == null) {
                // Default interpolator is a Decelerate Interpolator
                mScrollAnimationInterpolator = new DecelerateInterpolator();
            }
            mSmoothScrollRunnable = new SmoothScrollRunnable(oldScrollY, y, duration);
            // The first run only records the start time; movement begins from the second frame.
            post(mSmoothScrollRunnable);
        }
    }
    
    protected void scrollToY(int y){
        // NATIVE goes through the overridden scrollTo, which also informs the nested tool.
        if (mModel == Model.NATIVE) {
            scrollTo(0, y);
        }else if(mModel == Model.WITH_TIP){
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mRefreshableHeader.getLayoutParams();
            // Converts a scroll-style y into a margin: y = 0 gives -height (hidden), y = -height
            // gives 0 (fully shown), and a more negative y gives a positive margin that pushes the
            // list further down.
            layoutParams.topMargin = -mRefreshableHeader.getLayoutParams().height - y;
            mRefreshableHeader.setLayoutParams(layoutParams);
            // The top view is told the same y on every header movement, including animation
            // frames.
            mTopView.onScrollHeader(y);
        }
    }
    
    public void smoothScrollToPosition(int index){
        if(mAbsListView != null){
            mAbsListView.smoothScrollToPosition(index);
        }
    }
    
    /**
     * 设置下拉刷新回调
     * @param callback
     * 
     */
    public void setPullToRefreshCallback(PullToRefreshCallback callback) {
        Log.d("devuser-pull", "RefreshableView setPullToRefreshCallback");
        mPullToRefreshCallback = callback;
    }
    
    /**
     * 设置上拉加载更多回调
     * @param callback
     * 
     */
    public void setLoadMoreCallback(LoadMoreCallback callback) {
        mLoadMoreCallback = callback;
    }
    
    /**
     * 设置Adapter状态监听
     * @param listener
     */
    public void setListDataStatusAdapter(ListDataStatusAdapter listener) {
        mListDataStatusAdapter = listener;
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The nested tool is handed the parent on every attach; instances of the nested subclass
        // skip it entirely.
        if (!(this instanceof AHUINestedPullRefreshView)) {// do nested refrench
            if (mAHNestedRefreshTool == null) {
                mAHNestedRefreshTool = new AHNestedRefreshTool();
            }
            mAHNestedRefreshTool.onAttachedToWindow(getParent());
        }
    }
    
    @Override
    public void scrollTo(int x, int y) {
        // Forwards every scroll, including animation frames in NATIVE mode, to the nested tool.
        // The tool is null before the first attach and for the nested subclass.
        super.scrollTo(x, y);
        if (mAHNestedRefreshTool != null) {
            mAHNestedRefreshTool.onScroll(getScrollY());
        }
    }
    
    /**
     * 是否返回true，默认false。可以通过改写该方法来扩展下拉刷新的业务逻辑。
     * @return
     * 
     */
    protected boolean isCustomPullRefresh() {
        // Returning true makes both touch handlers use LinearLayout's defaults and makes
        // isReadyForPullAction return true.
        return false;
    }
    
    /**
     * 重写onInterceptTouchEvent，因为默认情况AbsListView的子类会消耗（consumed） pull手势动作。
     * 该方法为判断是否拦截点击事件，并决定是否给子view消化（内部处理函数是onTouchEvent），
     * 如果拦截（intercept）则把本次事件交给自己处理，也就是执行自己的onTouchEvent方法。
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isCustomPullRefresh()) {
            return super.onInterceptTouchEvent(event);
        }
        
        final int action = event.getAction();
        LogUtil.v(TAG, "onInterceptTouchEvent , action: " + action);
        //是否支持下拉刷新
        if (!mIsPullRefreshEabled) {
            LogUtil.v(TAG, "onInterceptTouchEvent , NOT enable Pull to Refesh!");
            return super.onInterceptTouchEvent(event);
        }
        //是否正在加载数据
        if (isDataRefreshing()) {
            LogUtil.v(TAG, "onInterceptTouchEvent , is loading data!");
            return super.onInterceptTouchEvent(event);
        }
        
        //手势结束或取消，不拦截
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            LogUtil.v(TAG, "onInterceptTouchEvent result ACTION_UP: ---> false");
            return false;
        }
        //非down事件，是否已在拖动
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            LogUtil.v(TAG, "onInterceptTouchEvent result: ---> true");
            return true;
        }
        
        //获取y轴坐标
        final float y = event.getY();
        
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // mCurMotionY is updated before the readiness check, which compares it with
                // mLastMotionY.
                mCurMotionY = y;
                
                //是否准备拉动手势
                if (isReadyForPullAction()) {
                    // mLastMotionY moves only once the pull starts, so the threshold is measured
                    // from the down point. With 5dp at density 3 (15px), a finger 16px below the
                    // down point starts the drag when the list's top is visible.
                    mLastMotionY = y;
                    mIsBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Down only records the anchor for both the threshold and the drag distance; a
                // drag never starts on down.
                mLastMotionY = mInitialMotionY = event.getY();
                if (isReadyForPullAction()) {
                    mIsBeingDragged = false;
                }
                break;
        }
        LogUtil.v(TAG, "onInterceptTouchEvent result: ---> " + mIsBeingDragged);
        return mIsBeingDragged;  
    }
    
    protected boolean isReadyForPullAction(){
        if(isCustomPullRefresh()){
            return true;
        }
        //判断是否滚动到顶部
        if (mAbsListView != null) {
            //没有adapter时，直接可下拉刷新
            if (mAbsListView.getAdapter() == null) {
                return true;
            }
            //第一个可见子View的top不小于0，且手指下滑超过最小距离时，才可下拉
            if (mAbsListView.getFirstVisiblePosition() <= 1) {
                final View firstVisibleChild = mAbsListView.getChildAt(0);
                // With no child laid out, for example an empty adapter, this falls through to
                // false, so the pull is refused.
                if (firstVisibleChild != null) {
                    return firstVisibleChild.getTop() >= 0
                            && mCurMotionY - mLastMotionY > ScreenUtils.dpToPxInt(getContext(), mMinPullActionShift);
                }
            }
            return false;
        }
        
        // Reached only when no list exists, for example when useListView returns false.
        return true;
    }
    
    /**
     * isReadyForPullAction converts this value from dp to pixels before comparing it.
     */
    public void setMinPullActionShift(int px){
        mMinPullActionShift = px;
    }
    public int getMinPullActionShift(){
        return mMinPullActionShift;
    }
    
    // 重写onTouchEvent事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //是否扩展下拉刷新
        if (isCustomPullRefresh()) {
            return super.onTouchEvent(event);
        }
        
        LogUtil.v(TAG, "onTouchEvent, action: " + event.getAction());
        //是否支持下拉刷新
        if(!mIsPullRefreshEabled){
            LogUtil.v(TAG, "onTouchEvent , NOT enable Pull to Refesh!");
            return super.onTouchEvent(event);
        }
        //是否在加载数据
        if (isDataRefreshing()) {
            LogUtil.v(TAG, "onTouchEvent , is loading data!");
            return super.onTouchEvent(event);
        }
        // A down touch flagged as starting at a screen edge is not handled here.
        if (MotionEvent.ACTION_DOWN == event.getAction()
                && event.getEdgeFlags() != 0) {
            return false;
        }
        
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on down keeps the rest of the gesture coming to this handler when
                // no child takes it.
                if (isReadyForPullAction()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    return true;
                }
                break;
            
            case MotionEvent.ACTION_MOVE:
                // Moves count only after onInterceptTouchEvent has set the drag flag. The offset
                // is always measured from the down anchor, so the threshold distance is included
                // in the pull.
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    performPullAction();
                    return true;
                } else {
                    return false;
                }
                
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Releasing after a drag lets the header state reached during the drag decide
                // between refreshing and springing back.
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    onPullRefreshActionUp();
                    return true;
                }
                
                break;
        }
        
        return false;
    }
    
    protected void onPullRefreshActionUp() {
        // Only a release past mRefreshTransitionHeight starts a refresh, and it passes isDraging =
        // true; any shorter pull animates back to 0.
        if (mHeaderState == HeaderState.STATE_RELEASE_TO_REFRESH) {
            startRefreshing(true);
        } else {
            onRefreshComplete();
        }
    }
    
    protected void performPullAction() {
        // The argument is anchor minus current Y, so a downward finger gives a negative value.
        performPullAction(mInitialMotionY - mLastMotionY);
    }
    
    /**
     * Example: down at 100 and finger at 500 gives -400; halved by FRICTION that is -200. At
     * density 3 the threshold is 180px, so 200 >= 180 selects STATE_RELEASE_TO_REFRESH. Upward
     * moves are clamped to 0, so the header never scrolls above its rest position.
     */
    protected void performPullAction(float topMargin) {
        //整个拉动位移的过程
        int scrollYBy = Math.round(Math.min(topMargin, 0) / FRICTION);
        
        //设置状态
        if (-scrollYBy < mRefreshTransitionHeight) {
            mHeaderState = HeaderState.STATE_PULL_TO_REFRESH;
        } else {
            mHeaderState = HeaderState.STATE_RELEASE_TO_REFRESH;
        }
        // The header receives its state on every move, even when the state is unchanged.
        mRefreshableHeader.onState(mHeaderState);
        
        //进度条
        publishProgresToHeader(Math.abs(scrollYBy));
        
        
        //移动整个容器，scrollTo --》onDraw，0，scrollYBy
        if (mModel == Model.NATIVE) {
            scrollTo(0, scrollYBy);
        }else if(mModel == Model.WITH_TIP){
            scrollToY(scrollYBy);
        }
        
        // Listeners see the same negative offset here as they do during animation frames.
        onHeaderScroll(scrollYBy);
    }
    
    /**
     * progress bar 的演示，回调到外层
     * @param offset
     * 
     */
    protected void publishProgresToHeader(int offset) {
        // Simplifies to (|offset| - D) / (T - D) * 100, where D is mDefaultProgressOffset and T is
        // mRefreshTransitionHeight. At density 3, D = 150 and T = 180, so an offset of 165 gives
        // 50. Offsets past T give values above 100, which are passed on unclamped.
        if (Math.abs(offset) < mDefaultProgressOffset) {
            return;
        }
        float currentProgress = 0;
        
        float previousProgressOffset = mRefreshTransitionHeight;
        
        currentProgress = Math.abs(offset) - mDefaultProgressOffset;
        
        float widgetHeight = mRefreshTransitionHeight-mDefaultProgressOffset;
        
        float currentHeightScale = widgetHeight/previousProgressOffset;
        
        currentProgress = currentProgress/(currentHeightScale*previousProgressOffset) *100;
        
        LogUtil.d(TAG, "progress:" + currentProgress);
        
        mRefreshableHeader.setProgress(currentProgress);
    }
    
    /**
     * Runs the internal bookkeeping first, then the single external listener, then the registered
     * observers, in that order for both callbacks.
     */
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            //判断是否滚动到listview列表到最后一条项目，状态变更
            if (null != mAbsListView && mAbsListView.getAdapter() != null) {
                // Autoload fires when scrolling stops with the last visible index on the adapter's
                // final item, as long as autoload is on and the footer is neither LOADING nor
                // LOAD_NO_MORE. Example: 18 items with item 17 visible gives 17 + 1 == 18.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && mLastVisibleIndex + 1 == mAbsListView.getAdapter()
                                .getCount() && mIsAutoLoadMore && !isDataLoadingMore()
                        && mFooterState != FooterState.STATE_LOAD_NO_MORE) {
                    startLoadMore(true);
                }
            }
            
            if (mExternalOnScrollListener != null) {
                mExternalOnScrollListener.onScrollStateChanged(view,
                        scrollState);
            }
            
            if (null != mExternalOnScrollListenerObserver) {
                mExternalOnScrollListenerObserver.onScrollStateChanged(view,
                        scrollState);
            }
        }
        
        // The last visible index is first + visible - 1; items 10 to 17 on screen give 17. It is
        // stored for the next idle check.
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            // 记录最后一个可见项
            mLastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
            if (mExternalOnScrollListener != null) {
                mExternalOnScrollListener.onScroll(view, firstVisibleItem,
                        visibleItemCount, totalItemCount);
            }
            
            if(mModel == Model.WITH_TIP && mTopView !=null){
                mTopView.onScroll(view, firstVisibleItem);
            }
            
            if (null != mExternalOnScrollListenerObserver) {
                mExternalOnScrollListenerObserver.onScroll(view,
                        firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    };
    
    /**
     * Holds only one listener, and a second call replaces the first; registerOnScrollListener adds
     * any number more.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        mExternalOnScrollListener = l;
    }
    
    /**
     * 扩展的滚动监听器
     */
    AHUIRefreshView<T>.ExternalOnScrollListenerObserver mExternalOnScrollListenerObserver = new ExternalOnScrollListenerObserver();
    
    /**
     * Builds on android.database.Observable, whose registerObserver throws on null or on a
     * duplicate and whose unregisterObserver throws on an unknown listener. Observers are called
     * newest-first because the loops run backwards.
     */
    class ExternalOnScrollListenerObserver extends
            Observable<AbsListView.OnScrollListener> implements AbsListView.OnScrollListener {
        
        public boolean isRegisterListener(AbsListView.OnScrollListener observer) {
            synchronized (mObservers) {
                // Uses indexOf, so membership follows the listener's equals method.
                return mObservers.indexOf(observer) == -1 ? false : true;
            }
        }
        
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            synchronized (mObservers) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onScrollStateChanged(view,
                            scrollState);
                }
            }
        }
        
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            synchronized (mObservers) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onScroll(view, firstVisibleItem,
                            visibleItemCount, totalItemCount);
                }
            }
        }
    }
    
    public void setAutoLoadMore(boolean enabled) {
        // Turns off only the idle-at-bottom trigger; footer clicks and startLoadMore still load.
        mIsAutoLoadMore = enabled;
    }
    
    public void setShowFooterWhileLoadMore(boolean isShowFooter) {
        mIsShowFooterWhileLoadMore = isShowFooter;
    }
    
    public void setLoadMoreEnabled(boolean enabled) {
        // When false, startLoadMore hides the footer and skips the callback.
        mIsLoadMoreEabled = enabled;
    }
    
    public void setPullRefreshEnabled(boolean enabled) {
        // When false, both touch handlers defer to LinearLayout and startRefreshing does nothing.
        mIsPullRefreshEabled = enabled;
    }
    
    /**
     * 加载更多
     */
    public void startLoadMore() {
        startLoadMore(false);
    }
    
    /**
     * 加载更多
     */
    public void startLoadMore(boolean mIsFromAuto) {
        // isFromAuto is true only from the scroll listener; footer clicks and the no-argument
        // overload pass false.
        if (mIsLoadMoreEabled) {
            if (mIsShowFooterWhileLoadMore) {
                mFooterState = FooterState.STATE_LOADING;
                if(mRefreshableFooter != null)mRefreshableFooter.onState(mFooterState);
            } else {
                // With the footer suppressed, the state becomes LOAD_HIDE rather than LOADING, so
                // isDataLoadingMore reports false while the callback's load runs.
                showFooter(false);
            }
            
            if (mLoadMoreCallback != null) {
                // The callback's boolean result is not used by this class.
                mLoadMoreCallback.onLoadMore(mIsFromAuto);
            }
        } else {
            showFooter(false);
        }
    }
    
    public void onLoadMoreComplete() {
        // Only a status adapter that reports finished data leads to LOAD_NO_MORE. A missing
        // adapter and unfinished data both hide the footer, so autoload stays possible.
        if (mListDataStatusAdapter == null) {//无adapter数据来源回调，切换到普通的footer显示
            showFooter(false);
        } else if (!mListDataStatusAdapter.isDataFinish()) {
            showFooter(false);
        } else {
            showFooterInfoNoMore();
        }
    }
    
    /**
     * 显示没有更多数据
     */
    public void showFooterInfoNoMore() {
        // Once set, this blocks autoload and footer clicks until showFooter or
        // showFooterSpecificInfo changes the state.
        mFooterState = FooterState.STATE_LOAD_NO_MORE;
        if(mRefreshableFooter != null)mRefreshableFooter.onState(mFooterState);
    }
    
    /**
     * 显示加载出错Footer View
     */
    public void showFooterInfoError() {
        // An error state still allows a footer click to retry, because only LOADING and
        // LOAD_NO_MORE block clicks.
        mFooterState = FooterState.STATE_LOAD_ERROR;
        if(mRefreshableFooter != null)mRefreshableFooter.onState(mFooterState);
    }
    
    public void showFooterSpecificInfo(String str) {
        // Resets the state but only replaces the footer's text; onState is not called here.
        mFooterState = FooterState.STATE_LOAD_RESET;
        if(mRefreshableFooter != null)mRefreshableFooter.setFooterInfo(str);
    }
    
    /**
     * 显示或隐藏FooterView视图
     * @param isShow 显示或隐藏
     */
    public void showFooter(boolean isShow) {
        // Both outcomes clear LOADING and LOAD_NO_MORE, so autoload and footer clicks work again.
        mFooterState = isShow ? FooterState.STATE_LOAD_RESET : FooterState.STATE_LOAD_HIDE;
        if(mRefreshableFooter != null)mRefreshableFooter.onState(mFooterState);
    }
    
    public AHUIRefreshFooterView getRefreshableFooter() {
        return mRefreshableFooter;
    }
    
    public void setLoadingDataInfoText(String msg) {
        if(mRefreshableFooter != null)mRefreshableFooter.setLoadingDataInfoText(msg);
    }
    
    public void setNoMoreDataInfoText(String msg) {
        if(mRefreshableFooter != null)mRefreshableFooter.setNoMoreDataInfoText(msg);
    }
    
    public void setLoadErrorInfoText(String msg) {
        if(mRefreshableFooter != null)mRefreshableFooter.setLoadErrorInfoText(msg);
    }
    
    public abstract void setAdapter(ListAdapter adapter);
    
    public abstract ListAdapter getAdapter();
    
    public abstract void addFooterView(View view);
    
    public abstract void addHeaderView(View view);
    
    public abstract void removeFooterView(View view);
    
    public abstract void removeHeaderView(View view);
    
    public abstract int getFooterViewsCount();
    
    public abstract int getHeaderViewsCount();
    
    /**
     * Called from init during construction, before a subclass's own fields are initialized.
     */
    protected abstract T createListView(Context context, AttributeSet attrs);
    
    /**
     * Receives the footer created in init; the subclass decides where it is attached.
     */
    protected abstract void addLoadingFooterView(View footerView);
    
    /**
     * Called again each time nativeInit or tipInit rebuilds the layout.
     */
    public abstract AHUIRefreshHeaderView getRefreshHeaderView(Context context);
    
    /**
     * 使用默认的ListView，并且复写createListView方法。
     * @return
     * 
     */
    protected boolean useListView() {
        return true;
    }
    
    /**
     * 默认使用原生样式
     * @return
     * 
     */
    protected Model getModel() {
        // Read once in init; setModel switches the model and rebuilds the children afterwards.
        return Model.NATIVE;
    }
    
    /**
     * 使用默认的FooterView，如需定制，复写该方法，并且复写addLoadingFooterView方法
     * @return
     * 
     */
    protected boolean useFooterView() {
        // Returning false leaves mRefreshableFooter null; every footer call in this class checks
        // for null first.
        return true;
    }
    
    public interface PullToRefreshCallback {
        /**
         * 刷新页面数据
         */
        public boolean onPullToRefresh(boolean isDraging);
    }
    
    public interface LoadMoreCallback {
        /**
         * 加载更多
         */
        boolean onLoadMore(boolean isFromAutoLoad);
    }
    
    /**
     * Consulted only by onLoadMoreComplete to choose between hiding the footer and showing
     * LOAD_NO_MORE.
     */
    public interface ListDataStatusAdapter {
        boolean isDataFinish();
    }
    
    /**
     * Receives each header offset, negative when pulled down, from both drags and animation
     * frames.
     */
    public interface HeaderScrollListener {
        void onHeaderScroll(int scrollY);
    }
    
    /** Header view状态 */
    public enum HeaderState {
        /** 默认状态 */
        STATE_RESET,
        /** 下拉刷新状态 */
        STATE_PULL_TO_REFRESH,
        /** 松手即可刷新状态 */
        STATE_RELEASE_TO_REFRESH,
        /** 正在刷新 */
        STATE_REFRESHING;
    }
    
    /** 显示模式 */
    public enum Model {
        /** 有提示 */
        WITH_TIP,
        /** 原生模式 */
        NATIVE;
    }
    
    /** Footer view状态 */
    public enum FooterState {
        /** 恢复文本到起始状态 */
        STATE_LOAD_RESET,
        /** 正在加载更多 */
        STATE_LOADING,
        /** 已加载完成,没有更多了 */
        STATE_LOAD_NO_MORE,
        /** 加载出错 */
        STATE_LOAD_ERROR,
        /** Footer隐藏*/
        STATE_LOAD_HIDE;
    }
    
    // 将dip/dp值转换为px值
    public static float dpToPx(Context context, float dp) {
        // A null context yields -1, which dpToPxInt turns into (int)(-0.5) = 0.
        if (context == null)
            return -1;
        return dp * context.getResources().getDisplayMetrics().density;
    }
    
    public static int dpToPxInt(Context context, float dp) {
        // Adds 0.5 before truncating to round positive values: 5dp at density 2.625 is 13.125,
        // which becomes 13.
        return (int) (dpToPx(context, dp) + 0.5f);
    }
    
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any exception from the superclass restore is printed and not rethrown, so the view keeps
        // its current state.
        try {
            super.onRestoreInstanceState(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 是否正在加载更多
     */
    public boolean isDataLoadingMore() {
        // Stays false during a load started with the footer suppressed, because that load sets
        // LOAD_HIDE.
        return mFooterState == FooterState.STATE_LOADING;
    }
    
    /**
     * 正在刷新
     */
    public boolean isDataRefreshing() {
        // True from startRefreshing until resetHeaderState runs, usually through
        // onRefreshComplete.
        return mHeaderState == HeaderState.STATE_REFRESHING;
    }
    
    @Override
    public AHUIRefreshableTopView getRefreshableTopView() {
        return mTopView;
    }
    
    public void setModel(Model model){
        // Does nothing when the model is unchanged. Otherwise the offset is first returned to 0
        // under the old model, so no NATIVE scroll or enlarged margin is left behind, and then the
        // children are rebuilt with a freshly created header.
        if(mModel != model){
            scrollToY(0);
            this.mModel = model;
            if(mModel == Model.NATIVE){
                nativeInit(getContext());
            } else if(mModel == Model.WITH_TIP){
                tipInit(getContext());
            }
        }
    }
    
    protected void onHeaderScroll(int scrollY) {
        if (mHeaderScrollListener != null) {
            mHeaderScrollListener.onHeaderScroll(scrollY);
        }
    }
    
    public void setHeaderScrollListener(HeaderScrollListener l) {
        mHeaderScrollListener = l;
    }
    
    public void registerOnScrollListener(AbsListView.OnScrollListener listener) {
        // The membership check stops Observable from throwing when the same listener is registered
        // twice.
        if (!mExternalOnScrollListenerObserver.isRegisterListener(listener)) {
            mExternalOnScrollListenerObserver.registerObserver(listener);
        }
    }
    
    public void unRegisterOnScrollListener(AbsListView.OnScrollListener listener) {
        // The membership check stops Observable from throwing when the listener is unknown.
        if (mExternalOnScrollListenerObserver.isRegisterListener(listener)) {
            mExternalOnScrollListenerObserver.unregisterObserver(listener);
        }
    }
    
    /**
     * A click starts a manual load, with isFromAuto false, unless one is already running or no
     * more data remains.
     */
    private OnClickListener mFooterOnClickListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            if (!isDataLoadingMore() && mFooterState != FooterState.STATE_LOAD_NO_MORE) {
                startLoadMore();
            }
        }
    };
    
    /** 平滑滑动处理类 */
    private final class SmoothScrollRunnable implements Runnable {
        
        private final int mScrollFromY;
        private final int mScrollToY;
        private final long mDuration;
        private final Interpolator mInterpolator;
        /**
         * Cleared by stop or once the target is reached; isRunning reports it.
         */
        private boolean mContinueRunning = true;
        /**
         * -1 marks that the first frame, which only records the time, has not run yet.
         */
        private long mStartTime = -1;
        /**
         * Stays -1 through the first frame, because no position is computed then.
         */
        private int mCurrentY = -1;
        public SmoothScrollRunnable(int fromY, int toY, long duration) {
            mScrollFromY = fromY;
            mScrollToY = toY;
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
                // The first frame records the time, and the check below reposts because mCurrentY
                // (-1) normally differs from the target.
                mStartTime = System.currentTimeMillis();
            }
            else {
                // 计算已经过的时间比例，范围0~1000
                long normalizedTime = (1000 * (System.currentTimeMillis() - mStartTime)) / mDuration;
                normalizedTime = Math.max(
                        Math.min(normalizedTime, 1000), 0);
                
                // From -240 to 0 at the halfway point, the default DecelerateInterpolator gives 1
                // - (1 - 0.5)^2 = 0.75. The delta is -240 * 0.75 = -180, so mCurrentY = -240 + 180
                // = -60. At 1000 the interpolation is 1, so the frame lands exactly on the target
                // and the loop ends.
                final int deltaY = Math
                        .round((mScrollFromY - mScrollToY)
                                * mInterpolator.getInterpolation(normalizedTime / 1000f));
                mCurrentY = mScrollFromY - deltaY;
                // The model is read on every frame, so an animation running during setModel
                // continues with the new model's movement method.
                if(mModel == Model.NATIVE){
                    AHUIRefreshView.this.scrollTo(0, mCurrentY);
                } else if(mModel == Model.WITH_TIP){
                    scrollToY(mCurrentY);
                }
                onHeaderScroll(mCurrentY);
            }
            
            // If we're not at the target Y, keep going...
            if (mContinueRunning && mScrollToY != mCurrentY) {
                // 约16ms后重新执行该runnable
                AHUIRefreshView.this.postDelayed(this, 16);
            }
            else {
                // Reached once the target is hit or stop was called; isRunning then reports false.
                mContinueRunning = false;
            }
            // Runs after every frame, including the first one, which passes -1.
            setCurrentScrollY(mCurrentY);
        }
        
        public void stop() {
            mContinueRunning = false;
            // Removing pending posts ensures a stopped runnable never moves the header again.
            AHUIRefreshView.this.removeCallbacks(this);
        }
        
        public boolean isRunning() {
            return mContinueRunning;
        }
    }
    
    /**
     * An empty hook for subclasses; SmoothScrollRunnable calls it after every frame with the
     * offset it applied.
     */
    protected void setCurrentScrollY(int y) {        
    }
}
