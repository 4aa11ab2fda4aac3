/*
 * Hosts an operation item's layout and ties it to exposure and click reporting. The constructor
 * pairs an OperateStateController with an OperateVisibilityWrapper that has the controller
 * registered as a visibility listener, so visibility computed by the wrapper drives show reports.
 * The wrapper is initialised and resumed on attach and paused on detach. Callers set a holder with
 * setViewHolderWithInit, or with setViewHolder followed by setContentView, then call bindData for
 * each item; clicks reach the controller through addClickListener or clickPv. Each measure pass
 * also checks screen orientation for an optional listener.
 */
package com.calbedor.operatesdk.common.view.base;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calbedor.operatesdk.common.bean.OperateItemBean;
import com.calbedor.operatesdk.common.util.OperateSDKConfig;
import com.calbedor.operatesdk.common.view.interfaces.ScreenOrientationListener;
import com.calbedor.operatesdk.common.visibility.IVisibilityListener;
import com.calbedor.operatesdk.common.visibility.OperateReportManager;
import com.calbedor.operatesdk.common.visibility.OperateStateController;
import com.calbedor.operatesdk.common.visibility.OperateVisibilityWrapper;

import java.util.List;

public class OperateView extends FrameLayout{

	/**
	 * Supplies the root view that setContentView adds; while it is null the view stays empty.
	 */
	private OperateLayoutBaseHolder mOperateLayoutHolder;
	private OperateStateController mOperateStateController;
	private OperateVisibilityWrapper mVisibilityWrapper;
	/**
	 * Starts false, so the first measure in portrait notifies the orientation listener, while a
	 * first measure in landscape does not.
	 */
	private boolean mIsPortrait;
	private ScreenOrientationListener mScreenOrientationListener;
	private List<Runnable> allPVDelayRunnable;
	private boolean forceVisibleOnAxisZ;
	
	public OperateView(Context context){
		this(context, null);
	}
	
	public OperateView(Context context, AttributeSet attrs){
		super(context, attrs);
		OperateSDKConfig.initContext(context);
		// The controller lasts for the view's whole life, even when the wrapper is removed and
		// recreated.
		mOperateStateController = new OperateStateController();
		// Created with autounbind false; addVisibleStatistics is the path that can choose another
		// value after removeVisibleStatistics.
		mVisibilityWrapper = new OperateVisibilityWrapper(this,false);
        mVisibilityWrapper.setForceVisibleOnAxisZ(forceVisibleOnAxisZ);
		mVisibilityWrapper.addVisibilityListener(mOperateStateController);
	}

	/**
	 * The click is reported before the caller's listener runs, so the report goes out even if that
	 * listener throws.
	 */
	public void addClickListener(View v,View.OnClickListener listener){
		final View.OnClickListener ctnclickListener = listener;
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mOperateStateController.reportOperateClickPV();
				ctnclickListener.onClick(v);
			}
		});
	}
    public void setOperatePVPadding(Rect pRect){
        mVisibilityWrapper.setOperatePVPadding(pRect);
    }
	public void setTargetHorizontalViewClass(Class cls){
        mVisibilityWrapper.setTargetHorizontalViewClass(cls);
    }
	public void setTargetVerticalViewClass(Class cls){
        mVisibilityWrapper.setTargetVerticalViewClass(cls);
    }
	/**
	 * Stored as well as forwarded, so a wrapper recreated by addVisibleStatistics gets the same
	 * setting.
	 */
	public void setForceVisibleOnAxisZ(boolean forceVisibleOnAxisZ){
        this.forceVisibleOnAxisZ = forceVisibleOnAxisZ;
		mVisibilityWrapper.setForceVisibleOnAxisZ(forceVisibleOnAxisZ);
    }
	public void addVisibilityListener(IVisibilityListener listener){
		if(mVisibilityWrapper!=null)
			mVisibilityWrapper.addVisibilityListener(listener);
	}
	

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(mVisibilityWrapper!=null){
			// init runs on every attach, then resume restarts visibility tracking;
			// onDetachedFromWindow pauses it.
			mVisibilityWrapper.init(getContext());
			mVisibilityWrapper.resume();
		}
			
		
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(mVisibilityWrapper!=null)
			mVisibilityWrapper.pause();
	}
	
	
	/**
	 * 外部如果想调用OperateStateController，初始化这个,将
	 * autounbind 设置为false，后面自己控制。
	 */
	public void addVisibleStatistics(boolean autounbind){
		// Rebuilds only after removeVisibleStatistics has cleared the wrapper; the new wrapper is
		// initialised but not resumed until the next attach.
		if(mVisibilityWrapper==null){
			mVisibilityWrapper = new OperateVisibilityWrapper(this,autounbind);
			mVisibilityWrapper.setForceVisibleOnAxisZ(forceVisibleOnAxisZ);
			mVisibilityWrapper.addVisibilityListener(mOperateStateController);
			mVisibilityWrapper.init(getContext());
		}
	}
	
	public void setAutoUnbind(boolean autounbind){
		if(mVisibilityWrapper!=null){
			mVisibilityWrapper.setAutoUnbind(autounbind);
		}
	}
	
	public void removeVisibleStatistics(){
		if(mVisibilityWrapper!=null){
			mVisibilityWrapper.onDestroyView();
			// Nulling the field turns the null-guarded wrapper calls into no-ops until
			// addVisibleStatistics runs.
			mVisibilityWrapper=null;
		}
	}
	
	public void setViewHolderWithInit(OperateLayoutBaseHolder vh){
		setViewHolder(vh);
		setContentView();
	}
	
	public void setViewHolder(OperateLayoutBaseHolder vh){
		mOperateLayoutHolder = vh;
	}
	
	public void setVisibleStatisticsTag(String tag){
		if(mVisibilityWrapper!=null){
			// An empty or null tag is replaced by a fixed fallback string before it reaches the
			// wrapper.
			if("".equals(tag)||null==tag){
				tag="???";
			}
			mVisibilityWrapper.setVisibleStatisticsTag(tag);
		}
	}
	/**
	 * 开始绑定数据
	 */
	public void bindData(OperateItemBean d){
		bindData(d,null);
	}
	/**
	 * 开始绑定数据
	 */
	public void bindData(OperateItemBean d,OperateReportManager.AdvertReporter reporter){
		// Stats are cleared first, so the controller receives the wrapper's fresh final
		// visibility. If the view is already visible when a new item is bound, the controller
		// reports the show at once.
		mVisibilityWrapper.cleanStats();
		mOperateStateController.setData(d,reporter,mVisibilityWrapper.getFinalVisible());
	}
	
	public void clickPv() {
		mOperateStateController.reportOperateClickPV();
	}
	
	public void removePVDataWithDelay(){
		if(allPVDelayRunnable!=null){
			// Each pending runnable is removed from this view's message queue before the list is
			// emptied.
			for(Runnable r :allPVDelayRunnable){
				removeCallbacks(r);
			}
			allPVDelayRunnable.clear();
		}
	}
	
	public void setContentView() {
		//清除所有view
		removeAllViews();
		if(mOperateLayoutHolder!=null){
			//初始化holder
			mOperateLayoutHolder.initView();
			//addview
			View v = mOperateLayoutHolder.getRootView();
			if(v!=null)
				addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		
	}
	@Override
	public void setVisibility(final int visibility) {
		// The controller learns the new state before the framework applies it; any value other
		// than VISIBLE, including INVISIBLE, counts as hidden.
		mOperateStateController.onVisible(visibility == View.VISIBLE);
		super.setVisibility(visibility);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Runs after every measure pass, so a rotation is noticed through relayout without a
		// configuration callback.
		onScreenOrientationChanged(getContext());
	}
	protected void onScreenOrientationChanged(final Context context) {
		if (context == null || mScreenOrientationListener == null) {
			return;
		}
		final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Width smaller than height means portrait: 1080x1920 gives true and 1920x1080 gives
		// false, while a square screen counts as landscape.
		final boolean isPortrait = displayMetrics.widthPixels < displayMetrics.heightPixels;
		// The listener fires only when the orientation changes, not on every measure.
		if (isPortrait != mIsPortrait) {
			mIsPortrait = isPortrait;
			mScreenOrientationListener.onScreenOrientationChanged(mIsPortrait);
		}
	}
	/**
	 * 设置屏幕旋转监听
	 */
	public void setOnScreenOrientationListener(ScreenOrientationListener l) {
		mScreenOrientationListener = l;
	}
}
