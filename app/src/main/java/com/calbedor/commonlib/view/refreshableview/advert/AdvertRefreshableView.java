/*
 * Extends the pull-to-refresh view with an advert header: as the user pulls further, the header
 * moves from the normal refresh states into an advert state and then a full-screen state.
 * performPullAction picks the state from the pull distance and either hands off to the parent or
 * scrolls the view itself. On release, onPullRefreshActionUp decides whether to start the landing
 * sequence, which scrolls to the header's measured height, starts the refresh once the animation
 * ends and notifies listeners after a further dwell. While that runs, isAdvertPullScroll blocks
 * the parent's smooth scrolls and refresh completion until onCloseFullAdvert resets everything.
 */
package com.calbedor.commonlib.view.refreshableview.advert;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.uikit.refresh.base.AHUIRefreshView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 带有下拉刷新和广告功能的View
 * 
 */
public abstract class AdvertRefreshableView extends RefreshableView {

	/** 进入全屏的滑动距离 **/
	private int mPullHeightGotoFullAdvert;
	/** 进入广告状态的滑动距离 **/
	private int mPullHeightIntoAdvert;
	/** 是否正在展示全屏广告 **/
	private boolean isShowingFullAdvert;
	/** 跳转到全屏效果的时间，毫秒 **/
	private int mGotoFullAnimDuration = 1000;
	/** 跳转到全屏后停留的时间，毫秒 **/
	private int mFullScreenAdvertShowDuration = 2000;
	/** RefreshView能展示的最大高度 **/
	private int mMaxHeaderHeight;
	/** 有广告的头部刷新View **/
	private AdvertRefreshHeader mAdvertRefreshHeader;

	/**
	 * Listeners receive the integer state codes sent by onPullStateChanged;
	 * addAdvertPullStateListener never adds null.
	 */
	private List<IAdvertPullStateListener> mPullListeners;

	/**
	 * When false, hasAdvert reports no advert even if the callback has one.
	 */
	private boolean needShow = true;
	private IAdvertDataCallback mAdvertDataCallback;

	public AdvertRefreshableView(Context context) {
		super(context);
		init(context);
	}

    public AdvertRefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdvertRefreshableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private Handler mainHandler;
    
	/**
	 * Shared by all constructors, so the advert header is created and installed before any
	 * subclass constructor body runs.
	 */
	private void init(Context context) {

		mPullHeightIntoAdvert = ScreenUtils.dpToPxInt(context, 70);
		mPullHeightGotoFullAdvert = ScreenUtils.dpToPxInt(context, 105);
		mGotoFullAnimDuration = 1000;
		mFullScreenAdvertShowDuration = 2000;

		mPullListeners = new ArrayList<IAdvertPullStateListener>();

		// Bound to the main looper so the delayed landing steps run on the UI thread.
		mainHandler=new Handler(Looper.getMainLooper());
		
		mAdvertRefreshHeader = new AdvertRefreshHeader(context);
		mAdvertRefreshHeader.setAdvertLoadingStyle(getAdvertLoadingStyle());
		mAdvertRefreshHeader.initView(context);
		setRefreshableAdvertHeaderView();
		setBackgroundDrawable(null);
	}

	/** 设定该RefreshHeader下拉时否需要改变样式为有广告的样式 **/
	protected void tryToChangePullAdvertStyle() {
		if (hasAdvert()) {
			mAdvertRefreshHeader.setLightIndicatorStyle();
			mAdvertRefreshHeader.showAdvert(true);
		} else {
			mAdvertRefreshHeader.setDarkIndicatorStyle();
			mAdvertRefreshHeader.showAdvert(false);
		}
	}

	@Override
	protected void performPullAction(float perform) {
		if (isShowingFullAdvert) {
			return;
		}
		// The header style is checked on every pull, so a change in advert availability shows on
		// the next move.
		tryToChangePullAdvertStyle();
		if (!hasAdvert()) {
			super.performPullAction(perform);
			return;
		}

		// Pull deltas are negative when pulling down, and positive values clamp to 0, so y is the
		// pulled distance and is never negative.
		int offsetToSet = Math.round(Math.min(perform, 0) / FRICTION);
		boolean handleLocal = true;

		int y = -offsetToSet;

		// Example with a 100px transition height and 70px/105px thresholds at 1x density: y=80 is
		// pull to refresh, y=150 is release to refresh, y=180 enters the advert state and y=210
		// goes full. Only the last two scroll here instead of through the parent.
		if (y < mCurrentRefreshTransitionHeight) {
			mHeaderState = AHUIRefreshView.HeaderState.STATE_PULL_TO_REFRESH;
			handleLocal = false;
			mAdvertRefreshHeader.onStateAdvert(AdvertRefreshHeader.StateOnAdvert.AD_STATE_NONE);
		} else if (y < mCurrentRefreshTransitionHeight + mPullHeightGotoFullAdvert) {
			if (y > mCurrentRefreshTransitionHeight + mPullHeightIntoAdvert) {
				handleLocal = true;
				mAdvertRefreshHeader.onStateAdvert(AdvertRefreshHeader.StateOnAdvert.AD_STATE_IN);
			} else {
				mHeaderState = AHUIRefreshView.HeaderState.STATE_RELEASE_TO_REFRESH;
				handleLocal = false;
			}
		} else {
			handleLocal = true;
			mAdvertRefreshHeader.onStateAdvert(AdvertRefreshHeader.StateOnAdvert.AD_STATE_FULL);
		}

		if (!handleLocal) {
			super.performPullAction(perform);
		} else {
			publishProgresToHeader(Math.abs(offsetToSet));
			scrollTo(0, offsetToSet);
		}

	}

	@Override
	protected void onPullRefreshActionUp() {

		// isAdvertPullScroll is set before the landing starts, so any smoothScrollTo or
		// onRefreshComplete call that reaches this view is ignored until onCloseFullAdvert.
		if (willGotoAdvertLanding()) {
			isAdvertPullScroll = true;
			mAdvertRefreshHeader.showPullTipView(false);
			onPullStateChanged(6);
			postDelayed(new Runnable() {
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

	private boolean isAdvertPullScroll;

	private boolean willGotoAdvertLanding() {
		if(!hasAdvert()){
			return false;
		}
		// Scroll is negative while the header is pulled down, so this needs more than the
		// full-advert distance and the header already in the full state.
		if (getScrollY() < -mPullHeightGotoFullAdvert
				&& mAdvertRefreshHeader.getStateOnAdvert() == AdvertRefreshHeader.StateOnAdvert.AD_STATE_FULL) {
			return true;
		}
		return false;

	}

	// 滚到全屏
	private void gotoAdvertLanding() {
		isShowingFullAdvert = true;
		disableTouchScroll(true);

		// Calls the parent directly, because this class's override drops scrolls while
		// isAdvertPullScroll is set; the target comes from the layout listener.
		super.smoothScrollTo(-mMaxHeaderHeight, mGotoFullAnimDuration);
		
		// The refresh starts when the 1000ms scroll ends, and listeners get state 7 after a
		// further 2000ms dwell, at 3000ms.
		mainHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				refreshLoadData();
			}
		}, mGotoFullAnimDuration);
		
		
		mainHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				onPullStateChanged(7);
			}
			
		}, mGotoFullAnimDuration + mFullScreenAdvertShowDuration);
		
	}

	/** 滚动到全屏的状态时是否允许手动滚动 **/
	public void disableTouchScroll(boolean disable) {
		// 由子类按需实现
	}

	@Override
	protected void smoothScrollTo(int newScrollValue, long duration) {
		if (!isAdvertPullScroll) {
			super.smoothScrollTo(newScrollValue, duration);
		}
	}

	/** 加载数据 **/
	private void refreshLoadData() {
		super.onRefresh(true);
	}

	@Override
	public void onRefreshComplete() {
		if (!isAdvertPullScroll) {
			super.onRefreshComplete();
		}
	}

	/** 点击全屏上的关闭按钮 **/
	public void onCloseFullAdvert() {
		// Drops the pending load and state-7 tasks so they cannot fire after an early close.
		mainHandler.removeCallbacksAndMessages(null);
		onPullStateChanged(5);
		disableTouchScroll(false);
		scrollTo(0, 0);
		super.resetHeaderState();
		isShowingFullAdvert = false;
		isAdvertPullScroll = false;
	}

	/** 设定带广告的headerView **/
	public void setRefreshableAdvertHeaderView() {
		// The default header is removed and the advert header is added at index 0, ahead of the
		// other children.
		removeView(mRefreshableHeader);
		mRefreshableHeader = mAdvertRefreshHeader;

		mRefreshableHeader.addOnLayoutChangeListener(new OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				// Zero heights from unmeasured passes are skipped, which keeps the last real
				// height as the full-screen scroll target.
				int mh = v.getMeasuredHeight();
				if (mh != 0 && mh != mMaxHeaderHeight) {
					mMaxHeaderHeight = mh;
					LogUtils.d("AdvertRefreshHeader", "mMaxHeaderHeight=" + mMaxHeaderHeight);
				}
			}
		});

		mAdvertRefreshHeader.adjustTopMargin(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				0));

		addView(mRefreshableHeader,0);
	}

	/**
	 * 是否有可展示的广告
	 */
	private boolean hasAdvert() {

		if (needShow && mAdvertDataCallback != null) {
			return mAdvertDataCallback.hasAdvert();
		}

		return false;
	}

	public void setShowAdvert(boolean show) {
		needShow = show;
	}

	/**
	 * 添加监听器
	 */
	public void addAdvertPullStateListener(IAdvertPullStateListener listener) {
		if (listener != null) {
			mPullListeners.add(listener);
		}
	}

	public void removeAdvertPullStateListener(IAdvertPullStateListener listener) {
		mPullListeners.remove(listener);
	}

	private void onPullStateChanged(int state) {
		for (Iterator<IAdvertPullStateListener> iterator = mPullListeners.iterator(); iterator.hasNext();) {
			IAdvertPullStateListener listener = iterator.next();
			if (listener != null) {
				listener.onPullStateChanged(state);
			}
		}
	}

	public void setAdvertDataCallback(IAdvertDataCallback advertDataCallback) {
		mAdvertDataCallback = advertDataCallback;
	}
	public AdvertRefreshHeader getAdvertRefreshHeader() {
		return mAdvertRefreshHeader;
	}

	// 子类可重写以指定加载样式
	protected int getAdvertLoadingStyle() {
		return 0;
	}

}
