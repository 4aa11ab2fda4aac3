package com.calbedor.commonlib.view.refreshableview;

import android.content.Context;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.OverScroller;


/**
 * Vertical layout that scrolls itself by up to the header height, taking vertical nested scrolls
 * from AHNestedScrollingChild_V3 targets.
 */
public abstract class AHNestedScrollGrandPa extends LinearLayout implements NestedScrollingParent {

    //0--- 顶部 ,100--- 展开
    public static final int HEADER_STATE_FULL_SHOW = 100;
    /**
     * Listeners receive 0 for FULL_SHOW and 1 for FULL_HIDE, not these values.
     */
    public static final int HEADER_STATE_FULL_HIDE = 0;
    public static final int HEADER_STATE_HALF = 50;

    private static final Interpolator sLinearInterpolator = new LinearInterpolator();
    private int mHeaderViewHeight;
    private View mHeaderView;
    private int mHeaderState = HEADER_STATE_FULL_SHOW;
    private View mContentView;
    private OverScroller mScroller;
    private int mOldY;

    private boolean isForceScrollToTop;
    private int mKeepForceHeight = -1;//强制隐藏header所做的保留位置
    private boolean isDisableScroll;

    private NestedScrollingParentHelper parentHelper = new NestedScrollingParentHelper(this);
    private NestedScrollObserver mScrollObserver;


    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Only AHNestedScrollingChild_V3 targets start a nested scroll with this layout.
        if(target instanceof AHNestedScrollingChild_V3) {
            return true;
        }
        return false;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        parentHelper.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    public void onStopNestedScroll(View child) {
        // Cleared when the nested scroll ends, so a disable from AHNestedRefreshTool does not
        // outlast the gesture.
        isDisableScroll = false;
        parentHelper.onStopNestedScroll(child);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Stops a running scroller animation so it does not compete with the finger.
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }

        // The whole dy is always reported as consumed, whether or not scrollTo moves the view.
        consumed[1] = dy;
        scrollBy(0, dy);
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
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }


    public AHNestedScrollGrandPa(Context context) {
        this(context, null);
    }

    public AHNestedScrollGrandPa(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHNestedScrollGrandPa(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        mScroller = new OverScroller(context, sLinearInterpolator);
        mScrollObserver = new NestedScrollObserver();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // getHeaderView must not return null here; it is used straight away.
        mHeaderView = getHeaderView();
        mHeaderView.addOnLayoutChangeListener(new OnLayoutChangeListener(){
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Header height is the upper scroll limit; until the header is first laid out it
                // is 0 and every scroll clamps to 0.
                onHeaderHeightChanged(v.getMeasuredHeight());
            }
        });
    }

    protected abstract View getHeaderView();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(null != mContentView){
            // The content view is measured with this view's incoming specs, not its measured size.
            mContentView.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setNestedRootView(View rootView) {
        mContentView = rootView;
    }

    private void onHeaderHeightChanged(int height) {
        if (height != mHeaderViewHeight) {
            mHeaderViewHeight = height;
        }
    }

    public void forceHide() {
        forceHide(true);
    }

    public void forceHide(boolean isForceScrollToTop) {
        // Saves the current offset for forceShow. A second call while still forced keeps the
        // offset saved first.
        if (!this.isForceScrollToTop) {
            mKeepForceHeight = getScrollY();
        }
        scrollTo(0, mHeaderViewHeight);
        // Set after scrolling, because scrollTo returns early while this flag is true.
        this.isForceScrollToTop = isForceScrollToTop;
    }

    public void forceShow() {
        // -1 means no saved offset, so the header is shown fully at 0. The flag is cleared first
        // so scrollTo is not blocked.
        int forceShowHeight = mKeepForceHeight == -1 ? 0 : mKeepForceHeight;
        isForceScrollToTop = false;
        scrollTo(0, forceShowHeight);
        mKeepForceHeight = -1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result =  super.dispatchTouchEvent(ev);
        int action = ev.getAction();
        switch(action){
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A disable set during the gesture is reset when it ends or is cancelled.
                isDisableScroll = false;
                break;
            case MotionEvent.ACTION_DOWN:

                break;
        }
        return result;
    }

    public void setDisableScroll(boolean disable) {
        isDisableScroll = disable;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Ignored while force-hidden, or while disabled with the header fully shown; when half
        // shown, the disable has no effect.
        if(isForceScrollToTop || (isDisableScroll && mHeaderState == HEADER_STATE_FULL_SHOW)){
            return;
        }
        // Clamps to [0, header height]. With a 300 header: -20 gives 0 (shown), 350 gives 300
        // (hidden), 120 gives half. State is notified on every clamped call, changed or not.
        if (y <= 0) {
            y = 0;
            mHeaderState = HEADER_STATE_FULL_SHOW;
            mScrollObserver.notifyScrollState(0);
        } else if (y >= mHeaderViewHeight) {
            y = mHeaderViewHeight;
            mHeaderState = HEADER_STATE_FULL_HIDE;
            mScrollObserver.notifyScrollState(1);
        } else {
            mHeaderState = HEADER_STATE_HALF;
        }
        internalScrollTo(x, y);
    }

    private void internalScrollTo(int x, int y) {
        // Repeated y values are skipped; observers get the new offset before the view actually
        // moves.
        if (mOldY != y) {
            mOldY = y;
            mScrollObserver.notify(getChildLayoutOffset());
            super.scrollTo(x, y);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Animated positions go through scrollTo so clamping and state updates still apply.
            scrollTo(0, mScroller.getCurrY());
            invalidate();
        }
    }

    public void register(NestedScrollObserver.ScrollListener listener) {
        mScrollObserver.register(listener);
    }

    public void unregister(NestedScrollObserver.ScrollListener listener) {
        mScrollObserver.unregister(listener);
    }

    //用于子View查询Grandpa的状态
    public int getCurrentScrollState() {
        return mHeaderState;
    }

    public int getChildLayoutOffset() {
        // Visible header height: header 300 scrolled by 120 gives 180; 300 when fully shown, 0
        // when hidden.
        return mHeaderViewHeight - mOldY;
    }

}
