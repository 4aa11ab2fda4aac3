/*
 * Extends the base refresh view with an advertising header. When ads are enabled and the data
 * callback reports one, pulling past distance bands moves the header through AD_STATE_NONE,
 * AD_STATE_IN and AD_STATE_FULL, and this class scrolls the view itself instead of delegating to
 * the superclass. Releasing in the full state starts a landing sequence: flags are set, the header
 * expands to its measured height, a refresh runs after the animation, and listeners are told when
 * the display time ends. onCloseFullAdvert cancels pending steps and restores the normal state.
 * Listeners receive plain integer states.
 */
package com.calbedor.uikit.refresh.pull;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.calbedor.uikit.refresh.base.AHUIRefreshView;
import com.calbedor.uikit.utils.LogUtil;
import com.calbedor.commonlib.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新头部，支持带广告的效果
 */
public abstract class PullRefreshableView extends AHUIRefreshView {
    /**
     * 进入广告落地页时，手指划动满足以下条件：
     * 1.头部已进入`AD_STATE_FULL`状态
     * 2.继续下拉超过跳进广告落地页的触发距离
     */
    private PullRefreshHeader mAdvertRefreshHeader;
    /**
     * Source of the ad check; while null, hasAdvert is false and every pull takes the plain
     * superclass path.
     */
    private IDataCallback mAdvertDataCallback;
    /**
     * 是否正在显示全屏广告
     */
    private boolean isShowingFullAdvert;
    /**
     * 正在进行广告下拉动画
     */
    private boolean isAdvertPullScroll;
    /**
     * 进入全屏广告的准备状态
     */
    private int mPullHeightIntoAdvert;
    /**
     * 准备跳进广告落地页的触发滚动距离(touch 事件)
     */
    private int mPullHeightGotoFullAdvert;
    /**
     * 整个Header 头部的最大高度
     */
    private int mMaxHeaderHeight;
    /**
     * 开始跳进广告落地页动画时长
     */
    private int mGotoFullAnimDuration = 1000;
    /**
     * 全屏广告显示时长
     */
    private int mFullScreenAdvertShowDuration = 2000;
    /**
     * Cleared by setShowAdvert(false), which makes hasAdvert false whatever the callback reports.
     */
    private boolean needShow =true;

    public PullRefreshableView(Context context) {
        super(context);
        init(context);
    }

    public PullRefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullRefreshableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }



    /**
     * Thresholds are converted from dp to px once here. The listener list and handler are also
     * created here, so they exist before any listener can be added.
     */
    private void init(Context context) {
        mPullHeightIntoAdvert = ScreenUtils.dpToPxInt(context, 70);
        mPullHeightGotoFullAdvert = ScreenUtils.dpToPxInt(context, 105);
        mGotoFullAnimDuration = 1000;
        mFullScreenAdvertShowDuration = 2000;
        mPullListeners = new ArrayList<>();
        mainHandler = new Handler(Looper.getMainLooper());
        // Called from inside the constructor, so an override runs before the subclass's own field
        // initializers have been applied.
        mAdvertRefreshHeader = getRefreshHeaderView(context);
        mAdvertRefreshHeader.setAdvertLoadingStyle(getAdvertLoadingStyle());
        mAdvertRefreshHeader.initView(context);

        setRefreshableAdvertHeaderView();
        setBackgroundDrawable(null);
    }

    protected int getAdvertLoadingStyle() {
        return 0;
    }

    /**
     * Runs on every pull move, so the indicator style follows hasAdvert even if the callback's
     * answer changes mid-gesture.
     */
    public void tryToChangePullAdvertStyle() {
        if (hasAdvert()) {
            mAdvertRefreshHeader.setLightIndicatorStyle();
            mAdvertRefreshHeader.showAdvert(true);
        } else {
            mAdvertRefreshHeader.setDarkIndicatorStyle();
            mAdvertRefreshHeader.showAdvert(false);
        }
    }

    /**
     * 当用户下拉头部时的触发事件,当进入全屏广告显示时禁止触发下拉头部
     *
     * @param pullScrollY Y轴的滚动值
     */
    @Override
    protected void performPullAction(float pullScrollY) {
        // While the full ad is showing, pull moves are ignored completely, including the style
        // update.
        if (isShowingFullAdvert) {
            return;
        }
        tryToChangePullAdvertStyle();
        //如果没有广告，直接调用父类方法
        if (!hasAdvert()) {
            super.performPullAction(pullScrollY);
            return;
        }

        // Math.min drops upward drags to 0, and FRICTION damps the distance; for example, with a
        // FRICTION of 2 a pullScrollY of -300 gives -150 and a distance of 150.
        int newScrollVal = Math.round(Math.min(pullScrollY, 0) / FRICTION);
        int absScrollDistance = Math.abs(newScrollVal);
        boolean performSuper = true;


        // Bands are measured from the refresh transition height T. With T=200, IN=140 and FULL=210
        // px, a distance of 150 gives pull-to-refresh, 250 gives release-to-refresh, 360 gives
        // AD_STATE_IN and 420 gives AD_STATE_FULL. The FULL test must come before the IN test
        // because its range lies inside the IN range. In both ad bands, mHeaderState keeps the
        // value set by the last band that assigned it.
        if (absScrollDistance < mCurrentRefreshTransitionHeight) {
            mHeaderState = HeaderState.STATE_PULL_TO_REFRESH;
            mAdvertRefreshHeader.onStateAdvert(PullRefreshHeader.StateOnAdvert.AD_STATE_NONE);
        } else if (absScrollDistance >= mCurrentRefreshTransitionHeight + mPullHeightGotoFullAdvert) {//进入全屏广告的范围里
            performSuper = false;
            mAdvertRefreshHeader.onStateAdvert(PullRefreshHeader.StateOnAdvert.AD_STATE_FULL);
        } else if (absScrollDistance > mCurrentRefreshTransitionHeight + mPullHeightIntoAdvert) {
            performSuper = false;
            mAdvertRefreshHeader.onStateAdvert(PullRefreshHeader.StateOnAdvert.AD_STATE_IN);
        } else {
            mHeaderState = HeaderState.STATE_RELEASE_TO_REFRESH;
            performSuper = true;
        }
        //广告状态下自行滚动头部，否则交由父类处理
        if (performSuper) {
            super.performPullAction(pullScrollY);
        } else {
            absScrollDistance = Math.abs(newScrollVal);
            // In the ad bands, this class publishes progress and scrolls to the damped offset
            // itself, so the superclass never limits the header.
            publishProgresToHeader(absScrollDistance);
            scrollTo(0, newScrollVal);
        }
    }

    @Override
    protected void onPullRefreshActionUp() {
        //下拉状态进入刷新状态前，触发动画
        if (willGotoAdvertLanding()) {
            isAdvertPullScroll = true;
            mAdvertRefreshHeader.showPullTipView(false);
            onPullStateChanged(6);
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gotoAdvertLanding();
                }
            }, 100);
        } else {
            isAdvertPullScroll = false;
            super.onPullRefreshActionUp();
        }
    }

    private boolean willGotoAdvertLanding() {
        // getScrollY is negative while the header is pulled down. The check compares the raw
        // scroll against the full threshold alone, without adding T.
        return hasAdvert() && getScrollY() < -mPullHeightGotoFullAdvert
                && mAdvertRefreshHeader.getStateOnAdvert() == PullRefreshHeader.StateOnAdvert.AD_STATE_FULL;
    }

    private Handler mainHandler;

    //跳转进入落地页动画
    private void gotoAdvertLanding() {
        // super.smoothScrollTo is called directly because this class's override does nothing while
        // isAdvertPullScroll is set. Before the header's first layout mMaxHeaderHeight is still 0,
        // so the target is 0. Both later steps are posted to mainHandler so onCloseFullAdvert can
        // remove them. With the defaults, the refresh fires at 1000 ms and the final notice at
        // 3000 ms.
        isShowingFullAdvert = true;
        disableTouchScroll(true);
        super.smoothScrollTo(-mMaxHeaderHeight, mGotoFullAnimDuration);
        //动画结束后刷新数据
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLoadData();
            }
        }, mGotoFullAnimDuration);
        //全屏广告显示结束后通知监听者
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onPullStateChanged(7);
            }
        }, mGotoFullAnimDuration + mFullScreenAdvertShowDuration);
    }


    /**
     * A hook that does nothing here. The landing and close paths call it to block and restore
     * touch handling in subclasses.
     */
    public void disableTouchScroll(boolean disabled) {
    }


    @Override
    protected void smoothScrollTo(int newScrollValue, long duration) {
        //如果进入深堆就不需要顶部的弹性
        if (!isAdvertPullScroll) {
            super.smoothScrollTo(newScrollValue, duration);
        }
    }


    private void refreshLoadData() {
        super.onRefresh(true);
    }

    @Override
    public void onRefreshComplete() {
        //当进入深堆的时候是不需要进行刷新数据状态完成的调用了
        if (!isAdvertPullScroll) {
            super.onRefreshComplete();
        }
    }

    public void onCloseFullAdvert() {
        // Removes every pending post on mainHandler first, so a late refresh or notice cannot fire
        // after closing. Only this class posts to that handler.
        mainHandler.removeCallbacksAndMessages(null);
        onPullStateChanged(5);
        disableTouchScroll(false);
        // Scrolls back and resets the header before the flags clear, so the overrides above stay
        // blocked until the reset is done.
        scrollTo(0, 0);
        super.resetHeaderState();
        isShowingFullAdvert = false;
        isAdvertPullScroll = false;
    }

    public void setRefreshableAdvertHeaderView() {
        // Swaps the superclass header for the ad header and adds it at index 0. The layout
        // listener records the measured height and ignores 0 or unchanged values.
        removeView(mRefreshableHeader);
        //设置refreshabelheaderview
        mRefreshableHeader = mAdvertRefreshHeader;
        //计算刷新header的最大值
        mAdvertRefreshHeader.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                int maxHeaderHeight = v.getMeasuredHeight();
                if (maxHeaderHeight != 0 && maxHeaderHeight != mMaxHeaderHeight) {
                    mMaxHeaderHeight = maxHeaderHeight;
                    LogUtil.d("AdvertRefreshHeader", "mMaxHeaderHeight="
                            + mMaxHeaderHeight);
                }
            }
        });
        mAdvertRefreshHeader.adjustTopMargin(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableHeader, 0);

    }

    private boolean hasAdvert() {

        return needShow&&mAdvertDataCallback != null && mAdvertDataCallback.hasAdvert() ;
    }

    public void setShowAdvert(boolean showAdvert){
        needShow=showAdvert;
    }

    @Override
    public PullRefreshHeader getRefreshHeaderView(Context context){
        return new PullRefreshHeader(context);
    }
    /**
     * 广告的下拉状态监听者
     */
    private List<IPullStateListener> mPullListeners;

    /**
     * Null listeners are skipped, but duplicates are not, so a listener added twice gets each
     * state twice.
     */
    public void addAdvertPullStateListener(IPullStateListener listener) {
        if (listener != null) {
            mPullListeners.add(listener);
        }
    }

    public void removeAdvertPullStateListener(IPullStateListener listener) {
        // Removes one occurrence per call.
        mPullListeners.remove(listener);
    }

    /**
     * Delivers synchronously on the calling thread, in the order the listeners were added.
     */
    private void onPullStateChanged(int state) {
        for (IPullStateListener pullStateListener : mPullListeners) {
            if (pullStateListener != null) {
                pullStateListener.onPullStateChanged(state);
            }
        }
    }

    //广告数据来源回调方法（接入方自己实现）
    public void setAdvertDataCallback(IDataCallback advertDataCallback) {
        mAdvertDataCallback = advertDataCallback;
    }

    public PullRefreshHeader getAdvertRefreshHeader() {
        return mAdvertRefreshHeader;
    }
}
