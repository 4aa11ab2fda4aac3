/*
 * An ad container view that hosts a holder-built child layout and ties it to impression (PV)
 * tracking. The constructor wires a visibility wrapper to a state controller, which also holds the
 * report proxy and the PV data adapter, so visibility changes reach the controller while the
 * adapter keeps the ad data to report. Window attach resumes the wrapper and detach pauses it.
 * setPVData feeds the adapter, setContentView and setViewData rebuild or fill the holder's views,
 * and bindData combines both. removeVisibleStatistics drops the wrapper and adapter, and
 * addVisibleStatistics rebuilds them from the stored flags.
 */
package com.calbedor.advertsdk.common.view.base;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.advertsdk.common.view.interfaces.ScreenOrientationListener;
import com.calbedor.advertsdk.common.visibility.AdvertPVDataAdapter;
import com.calbedor.advertsdk.common.visibility.AdvertReportProxy;
import com.calbedor.advertsdk.common.visibility.AdvertStateController;
import com.calbedor.advertsdk.common.visibility.AdvertVisibilityWrapper;
import com.calbedor.advertsdk.common.visibility.IVisibilityListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 常规广告控件：集成时尽量嵌套调用接口。给予两种展现统计方式
 * 1。直接使用slot与广告数据调用bindData（），viewHolder在有数据后才初始化，并且广告统计使用内置方式统计。
 * 展现统计周期，可以手动维护，也可以自行设置。
 * 2。使用setViewHolderWithInit（）/setContentView（），使得viewHolder在setViewHolder后就可立即初始化。
 * 然后再调用带位置参数的bindData（）接口，在viewHolder中设置数据
 * 
 */
public class AdvertView extends FrameLayout {
	
	/**
	 * 具体slot的UI holder
	 */
	private AdvertLayoutBaseHolder mAdvertLayoutHolder;
	
	/**
	 * 可见性比较包装类
	 */
	private AdvertVisibilityWrapper mVisibilityWrapper;
	/**
	 * 广告状态机
	 */
	private AdvertStateController mAdvertStateController;
	/**
	 * 广告统计数据适配器
	 */
	private AdvertPVDataAdapter mPVDataAdapter;
	
	/**
	 * Called from onMeasure only when the portrait flag flips.
	 */
	private ScreenOrientationListener mScreenOrientationListener;
	/**
	 * Last orientation reported; it starts false, so the first measure in portrait already fires a
	 * callback.
	 */
	private boolean mIsPortrait;
	/**
	 * Kept here so a wrapper recreated by addVisibleStatistics gets the same setting.
	 */
	private boolean forceVisibleOnAxisZ = false;
	/**
	 * Pending delayed PV updates, created lazily; each runnable removes itself after it runs, so
	 * removePVDataWithDelay only cancels ones still queued.
	 */
	private List<Runnable> allPVDelayRunnable;
	public AdvertView(Context context) {
		this(context, null);
	}

	public AdvertView(Context context, AttributeSet attrs) {
		super(context, attrs);
		AdvertSDKConfig.initContext(context);
		// The controller is added to the wrapper before any listener passed to
		// addVisibilityListener.
		mAdvertStateController = new AdvertStateController();
		mAdvertStateController.setAdvertReportProxy(new AdvertReportProxy());
		// This wrapper is built with the statistics flag false, unlike the one
		// addVisibleStatistics creates from its argument.
		mVisibilityWrapper = new AdvertVisibilityWrapper(this, false);
		mVisibilityWrapper.addVisibilityListener(mAdvertStateController);
		
		mPVDataAdapter = new AdvertPVDataAdapter();
		mAdvertStateController.setAdvertPVDataAdapter(mPVDataAdapter);
	}
	
	public void setAdvertPVPadding(Rect padding) {
		mVisibilityWrapper.setAdvertPVPadding(padding);
	}
	
	public void setTargetHorizontalViewClass(Class<?> targetHorizontalView) {
		mVisibilityWrapper.setTargetHorizontalViewClass(targetHorizontalView);
	}

	public void setTargetVerticalViewClass(Class<?> targetVerticalView) {
		mVisibilityWrapper.setTargetVerticalViewClass(targetVerticalView);
	}
	public void setForceVisibleOnAxisZ(boolean forceVisibleOnAxisZ) {
		this.forceVisibleOnAxisZ = forceVisibleOnAxisZ;
		if (mVisibilityWrapper != null) {
			mVisibilityWrapper.setForceVisibleOnAxisZ(forceVisibleOnAxisZ);
		}
	}

	/**
	 * 为状态控制器设置广告相关统计代理。代理用于具体广告数据的上报
	 * 
	 * @param proxy
	 */
	public void setAdvertReportProxy(AdvertReportProxy proxy) {
		if (mAdvertStateController != null) {
			mAdvertStateController.setAdvertReportProxy(proxy);
		}
	}

	/**
	 * 添加可见状态监听器。默认mAdvertStateController为第一个监听器，用于根据广告的可见状态设置广告的上报状态
	 * 
	 * @param vl
	 */
	public void addVisibilityListener(IVisibilityListener vl) {
		if (mVisibilityWrapper != null) {
			mVisibilityWrapper.addVisibilityListener(vl);
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mVisibilityWrapper != null) {
			// init runs on every attach, not only the first, and always before resume.
			mVisibilityWrapper.init(getContext());
			mVisibilityWrapper.resume();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mVisibilityWrapper != null) {
			mVisibilityWrapper.pause();
		}
	}


	/**
	 * 添加展现统计。
	 */
	public void addVisibleStatistics(boolean isSupportStatistics) {
		// Acts only after removeVisibleStatistics, because the constructor always creates a
		// wrapper; the stored Z-axis and attach/detach flags are reapplied to the new one.
		if (mVisibilityWrapper == null) {
			mVisibilityWrapper = new AdvertVisibilityWrapper(this, isSupportStatistics);
			mVisibilityWrapper.setForceVisibleOnAxisZ(forceVisibleOnAxisZ);
			mVisibilityWrapper.setSupportAttachDetach(isSupportAttachDetach);
			mVisibilityWrapper.addVisibilityListener(mAdvertStateController);
			// The adapter is recreated only when removeVisibleStatistics cleared it, and handed to
			// the controller so its reports read the new instance.
			if (mPVDataAdapter == null) {
				mPVDataAdapter = new AdvertPVDataAdapter();
				mAdvertStateController.setAdvertPVDataAdapter(mPVDataAdapter);
			}
			mVisibilityWrapper.init(getContext());
		}
	}

	public void setAutoUnbind(boolean autoUnbind) {
		if (mVisibilityWrapper != null) {
			mVisibilityWrapper.setAutoUnbind(autoUnbind);
		}
	}
	/**
	 * 移除展现统计。请确保在当前页面内，此视图不会被添加到窗口中时，才可调用，否则会造成统计异常。如：在列表中滚动过程中，切忌调用此函数
	 */
	public void removeVisibleStatistics() {
		if (mVisibilityWrapper != null) {
			// Afterwards setPVData, the tag and listener setters and the PV step of bindData(List)
			// do nothing until addVisibleStatistics runs.
			mVisibilityWrapper.onDestroyView();
			mVisibilityWrapper = null;
			mPVDataAdapter = null;
		}
	}
	/*************************************************** advertView UI 展现相关 ***************************************************************/
	public void setViewHolderWithInit(AdvertLayoutBaseHolder holder){
		setViewHolder(holder);
		setContentView();
	}
	/**
	 * 设置解析类
	 * @param holder
	 */
	public void setViewHolder(AdvertLayoutBaseHolder holder){
		this.mAdvertLayoutHolder = holder;
	}
	
	/**
	 * 设置统计唯一标识
	 * 
	 * @param tag
	 */
	public void setVisibleStatisticsTag(String tag) {
		if (mVisibilityWrapper != null) {
			// A null or empty tag becomes a fixed placeholder, so wrapper and controller always
			// get a non-empty tag; nothing is set while the wrapper is null.
			if (TextUtils.isEmpty(tag)) {
				tag = "???";
			}
			mVisibilityWrapper.setVisibleStatisticsTag(tag);
			mAdvertStateController.setSourceTag(tag);
		}
	}
	
	/**
	 * 设置数据：更新广告数据并且popuLayout
	 * @param bean：具体的广告数据
	 */
	public void bindData(AdvertItemBean bean) {
		// Full rebind: PV data under type 0, holder views rebuilt, then filled with size 0.
		setPVData(bean, 0);
		setContentView();
		setViewData(bean);
	}
	
	/**
	 * 设置数据：更新广告数据并且popuLayout
	 * @param bean：具体的广告数据
	 */
	public void bindData(List<AdvertItemBean> bean) {
		// The adapter takes the whole list; the views are rebuilt and bound from the list even
		// when the adapter is null.
		if (mPVDataAdapter != null) {
			mPVDataAdapter.setData(bean);
		}
		setContentView();
		if(mAdvertLayoutHolder != null){
			mAdvertLayoutHolder.bindData(bean);
		}
	}

	public void clearPVData() {
		if (mPVDataAdapter != null) {
			mPVDataAdapter.clearAll();
		}
	}

	/**
	 * 设置数据：更新广告数据
	 * @param bean：具体的广告数据
	 */
	public void bindData(AdvertItemBean bean, int type){
		// Unlike the one-argument form this does not force a rebuild; setViewData rebuilds only
		// when there is no child yet, and type reaches the holder as its size argument.
		setPVData(bean, type);
		setViewData(bean, type);
	}
	
	/**
	 * 更新统计数据：更新广告数据用于统计，不更新view
	 * @param bean
	 */
	public void setPVData(AdvertItemBean bean, int type){
		if(bean != null && mPVDataAdapter != null){
			mPVDataAdapter.setData(type, bean);
		}
	}

	/**
	 * 延迟更新统计数据
	 * @param advertItemBean
	 * @param type
	 * @param millis
	 */
	public void setPVDataWithDelay(final AdvertItemBean advertItemBean, final int type, final int millis){
		if (allPVDelayRunnable == null) {
			allPVDelayRunnable = new ArrayList<Runnable>();
		}
		// Example: setPVDataWithDelay(bean, 1, 500) runs setPVData(bean, 1) on the view's handler
		// after 500 ms, then drops the runnable from the list.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				setPVData(advertItemBean, type);
				allPVDelayRunnable.remove(this);
			}
		};
		postDelayed(runnable, millis);
		allPVDelayRunnable.add(runnable);
	}

	/**
	 * 移除当前通过setPVDataWithDelay设置的runnable
	 */
	public void removePVDataWithDelay() {
		if (allPVDelayRunnable != null) {
			// Cancels each runnable still queued; the list is cleared so later calls see nothing
			// pending.
			for (Runnable runnable : allPVDelayRunnable) {
				AdvertView.this.removeCallbacks(runnable);
			}
			allPVDelayRunnable.clear();
		}
	}
	
	/**
	 * 广告设置自定义view（插件层面处理），由AdvertLayoutHolder根据adSDK提供的类型处理
	 */
	public void setContentView() {
		// Each call discards the current children and asks the holder to initView again, so holder
		// views are recreated, not reused.
		this.removeAllViews();
		if (mAdvertLayoutHolder != null) {
			mAdvertLayoutHolder.initView();
			View view = mAdvertLayoutHolder.getRootView();
			if (view != null) {
				this.addView(view, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			}
		}
	}
	
	/**
	 * 更新View数据
	 * @param bean：具体广告数据来源
	 */
	public void setViewData(AdvertItemBean bean){
		if(bean != null && mAdvertLayoutHolder != null){
			mAdvertLayoutHolder.bindData(bean, 0);
		}
	}
	
	/**
	 * 更新View数据
	 * @param bean：具体广告数据来源
	 */
	public void setViewData(AdvertItemBean bean, int size){
		// Builds the content first when no child exists, so binding does not target views that
		// were never added.
		if(getChildCount() == 0){
			setContentView();
		}
		if(bean != null && mAdvertLayoutHolder != null){
			mAdvertLayoutHolder.bindData(bean, size);
		}
	}
	
	// 设置子view的显示状态
	@Override
	public void setVisibility(int visibility){
		// Only the first child's visibility changes; the container's own visibility is not changed
		// by this method.
		View v = getChildAt(0);
		if(v != null){
			v.setVisibility(visibility);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Runs on every measure pass, so the orientation check follows layout passes.
		onScreenOrientationChanged(getContext());
	}

	/**
	 * 横竖屏检测：屏幕方向变化时通知监听器
	 */
	protected void onScreenOrientationChanged(Context context) {
		if (context != null && mScreenOrientationListener != null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// A square screen counts as landscape; e.g. 1080x1920 gives true, which differs from
			// the initial false, so the listener fires once with true.
			boolean isPortrait = dm.widthPixels < dm.heightPixels;
			if (isPortrait != mIsPortrait) {
				mIsPortrait = isPortrait;
				mScreenOrientationListener.onScreenOrientationChanged(mIsPortrait);
			}
		}
	}

	public void setOnScreenOrientationListener(ScreenOrientationListener listener) {
		mScreenOrientationListener = listener;
	}

	/**
	 * Stored so a wrapper recreated by addVisibleStatistics gets the same setting.
	 */
	private boolean isSupportAttachDetach;

	/**
	 * 设置可见性包装类是否处理onAttachedToWindow和onDetachedFromWindow
	 */
	public void setSupportAttachDetach(boolean supportAttachDetach) {
		isSupportAttachDetach = supportAttachDetach;
		if (mVisibilityWrapper != null) {
			mVisibilityWrapper.setSupportAttachDetach(isSupportAttachDetach);
		}
	}

}
