/*
 * Collects list item clicks and timed visibility snapshots for page-view reporting; Builder
 * gathers names, indexes, the list and its original listeners, and build() runs onCreate to bind
 * an exposure assistant to a reporter. For a ListView it wraps the caller's click and scroll
 * listeners in reflective proxies that report and then forward, and the caller fetches and
 * installs them through the getters. For a RecyclerView it registers its own scroll listener and
 * exposes a click listener that reports and then forwards. Going idle and onResume restart a
 * visibility timer, while a drag, a touch scroll or onPause captures data, and onPause also
 * reports what was stored. Item snapshots from recordPositions are kept per list reference and
 * handed to the reporter through the assistant.
 */
package com.calbedor.pvlib;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calbedor.pvlib.bean.ItemReportEntity;
import com.calbedor.pvlib.bean.ReportModel;
import com.calbedor.pvlib.exposure.ExposureAssistantImpl;
import com.calbedor.pvlib.exposure.ExposureContract;
import com.calbedor.pvlib.exposure.ExposureReporterImpl;
import com.calbedor.pvlib.utils.FindSuperClassUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 自动采集Pv管理器，外部请调用Builder来构造该对象
 * 
 */
public final class CardPvManager {

	// 上报浏览量时所依赖的对象
	private ExposureContract.Assistant mAssistant;
	/**
	 * Null before onCreate and after onDestroy; each notify path checks it, so calls after
	 * onDestroy do nothing.
	 */
	private ExposureContract.Reporter mReporter;
	// 保存当前页面滚动时列表所展现的位置，上报浏览量时以参考
	private Map<Object, List<ItemReportEntity>> mMapPositionStore = new HashMap<Object, List<ItemReportEntity>>();

	/**
	 * Page name for exposure reports; PvReportUtils.pvListItemLight drops the whole report when it
	 * is null or empty.
	 */
	private String lightPageName;
	private String clickPageName;
	private String negativeName;
	// 打点参数的下标
	private int itemCountIndex;
	/**
	 * Builder defaults are 2 for the count index and 3 for the list index; both reach the
	 * listener's onReportLight unchanged.
	 */
	private int itemListIndex;
	
	/**
	 * Null until setOuterPvParams receives a non-null map; a later null argument leaves the
	 * previous map in place.
	 */
	private Map<String,String> mFirstParams;

	/**
	 * notifyCaptureData captures only when more than 1000 ms have passed since this was set; the
	 * initial 0 lets a capture through before any resume.
	 */
	private long mStartTime = 0;// 记录开始展现时的时间值（currentTime）
	/**
	 * Set by recordPositions; storePositions refreshes store params only when more than 1000 ms
	 * have passed since then, and the initial 0 lets the first call through.
	 */
	public long mPositionsStartTime = 0;// 记录最近一次记录位置时的时间值(currentTime)

	// 初始化传入数据
	private View mListView;

	// ListView 原监听类
	private AdapterView.OnItemClickListener mOriginListItemListener;
	private AbsListView.OnScrollListener mOriginListScrollListener;
	// RecyclerView 原监听类
	private OnItemClickListener mOriginRecyclerItemListener;
	private RecyclerView.OnScrollListener mOriginRecyclerScrollListener;

	// 代理后的监听类
	private AdapterView.OnItemClickListener mListItemListener;
	private AbsListView.OnScrollListener mListScrollListener;
	// RecyclerView 条目点击：先上报，再转发给原监听
	private OnItemClickListener mRecyclerItemListener = new OnItemClickListener() {

		@Override
		public void onItemClick(RecyclerView.ViewHolder holder, int position) {
			// Reports with the holder's root view, which PvReportUtils resolves to a PvView,
			// before the original listener sees the click.
			PvReportUtils.pvListItemClick(holder.itemView, clickPageName);
			if (mOriginRecyclerItemListener != null) {
				mOriginRecyclerItemListener.onItemClick(holder, position);
			}
		}
	};

	// RecyclerView 滚动：停止时开始记录，拖动时采集数据，再转发给原监听
	private RecyclerView.OnScrollListener mRecyclerScrollListener = new RecyclerView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			// Going idle
			// restarts the visible timer; starting a drag captures what was on screen before it
			// moves. Other states (settling) only reach the original listener.
			if (newState == RecyclerView.SCROLL_STATE_IDLE) {
				notifyStoreVisible();
			} else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
				notifyCaptureData(false);
			}
			if (mOriginRecyclerScrollListener != null) {
				mOriginRecyclerScrollListener.onScrollStateChanged(recyclerView, newState);
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			// Scroll offsets trigger no reporting and are only forwarded.
			if (mOriginRecyclerScrollListener != null) {
				mOriginRecyclerScrollListener.onScrolled(recyclerView, dx, dy);
			}
		}
	};

	/**
	 * firstRequestNet clears this, so the next timed capture in notifyCaptureData is skipped once
	 * and the flag is set again.
	 */
	private boolean mIsCaptureData = true;

	/**
	 * The manager never attaches this listener itself; the caller wires it into its own item click
	 * handling.
	 */
	public OnItemClickListener getRecyclerItemListener() {

		return mRecyclerItemListener;
	}

	/**
	 * Null for RecyclerView setups, and for a ListView when onCreate could not build a matching
	 * proxy.
	 */
	public AdapterView.OnItemClickListener getItemClickListener() {
		return mListItemListener;
	}

	public AbsListView.OnScrollListener getListScrollListener() {
		return mListScrollListener;
	}

	/**
	 * Only copies builder state; the wiring happens in onCreate, which build() calls right after.
	 */
	private CardPvManager(Builder builder) {
		lightPageName = builder.lightPageName;
		clickPageName = builder.clickPageName;
		negativeName = builder.negativePageName;
		itemCountIndex = builder.itemCountIndex;
		itemListIndex = builder.itemListIndex;

		mOriginRecyclerScrollListener = builder.mOriginRecyclerScrollListener;
		mOriginRecyclerItemListener = builder.mOriginRecyclerItemListener;

		mOriginListScrollListener = builder.mOriginListScrollListener;
		mOriginListItemListener = builder.mOriginListItemListener;

		mListView = builder.mListView;
	}

	/**
	 * 普通 ListView 收集类
	 * 
	 * @param listView
	 * @param mOriginListItemListener
	 * @param mOriginListScrollListener
	 */
	private void collectListView(ListView listView,
			AdapterView.OnItemClickListener mOriginListItemListener,
			AbsListView.OnScrollListener mOriginListScrollListener) {

		if (listView != null) {
			this.mOriginListItemListener = mOriginListItemListener;
			this.mOriginListScrollListener = mOriginListScrollListener;

			// 创建InvocationHandler，以被代理对象所在类的类加载器和其实现的接口生成代理
			ScrollListenerProxy scrollProxy = new ScrollListenerProxy(
					mOriginListScrollListener);
			// The proxy implements only the interfaces the listener's class declares directly, and
			// the cast relies on OnScrollListener being one of them.
			mListScrollListener = (AbsListView.OnScrollListener) Proxy.newProxyInstance(
					mOriginListScrollListener.getClass().getClassLoader(),
					mOriginListScrollListener.getClass().getInterfaces(),
					scrollProxy);

			ItemClickListenerProxy clickProxy = new ItemClickListenerProxy(
					mOriginListItemListener);
			mListItemListener = (AdapterView.OnItemClickListener) Proxy.newProxyInstance(
					mOriginListItemListener.getClass().getClassLoader(),
					mOriginListItemListener.getClass().getInterfaces(),
					clickProxy);
		}

	}

	/**
	 * Registers the manager's own scroll listener, which forwards to the stored original; the
	 * click listener is only stored.
	 */
	private void collectRecyclerView(RecyclerView recyclerView,
			OnItemClickListener listener,
			RecyclerView.OnScrollListener scrollListener) {
		if (recyclerView != null) {
			this.mOriginRecyclerItemListener = listener;
			this.mOriginRecyclerScrollListener = scrollListener;
			recyclerView.addOnScrollListener(mRecyclerScrollListener);
		}
	}

	/**
	 * 通过Proxy的InvocationHandler 代理来实现方式
	 * 
	 * @return
	 */
	private CardPvManager onCreate() {

		// 创建ReportData依赖对象
		mAssistant = new ExposureAssistantImpl() {

			@Override
			public void reportExposureData(List<ReportModel> data) {
				// A null list reports nothing; the outer params from setOuterPvParams go along
				// with every exposure report.
				if (data != null) {
					PvReportUtils.pvListItemLight(lightPageName, data,
							itemCountIndex, itemListIndex,mFirstParams);
				}
			}

			@Override
			public List<ItemReportEntity> getPositions(Object listView) {

				// Returns a new list copied from the stored entry, so changes to it leave the
				// store untouched; a key with no entry yields an empty list.
				List<ItemReportEntity> positions = new ArrayList<ItemReportEntity>(
						mMapPositionStore.size());
				List<ItemReportEntity> tempPositions = mMapPositionStore
						.get(listView);
				if (tempPositions != null) {
					positions.addAll(tempPositions);
				}
				return positions;
			}

			@Override
			public void clear() {
				// Clears the snapshots of every list, not only the one this assistant was given.
				clearPositions();
			}
		};

		if (mListView != null) {

			mAssistant.setListView(mListView);

		}

		// 上报实现类实例
		mReporter = new ExposureReporterImpl();
		mReporter.bindDataCaptor(mAssistant);

		if (mListView != null) {

			// Both original listeners are dereferenced below, so a ListView setup needs non-null
			// click and scroll listeners.
			if (mListView instanceof AbsListView) {

				// 监听器采集代理
				ItemClickListenerProxy dynamicProxy = new ItemClickListenerProxy(
						mOriginListItemListener);

				// getFinalClass picks the class whose interfaces the proxy implements; a null
				// result, or a proxy without OnItemClickListener, leaves mListItemListener unset.
				Class c = FindSuperClassUtils.getFinalClass(
						mOriginListItemListener.getClass(),
						mOriginListItemListener, false);

				if (c != null) {

					Object finalListenerProxy = Proxy.newProxyInstance(
							c.getClassLoader(), c.getInterfaces(), dynamicProxy);

					if (finalListenerProxy instanceof AdapterView.OnItemClickListener) {

						mListItemListener = (AdapterView.OnItemClickListener) finalListenerProxy;
					}
				}

				ScrollListenerProxy scrollProxy = new ScrollListenerProxy(
						mOriginListScrollListener);
				// Same steps as the click proxy, with the last argument true; a failed match
				// leaves mListScrollListener unset.
				Class scroolClass = FindSuperClassUtils.getFinalClass(
						mOriginListScrollListener.getClass(),
						mOriginListScrollListener, true);

				if (scroolClass != null) {
					Object finalScrollListenerProxy = Proxy.newProxyInstance(
							scroolClass.getClassLoader(),
							scroolClass.getInterfaces(), scrollProxy);
					if (finalScrollListenerProxy instanceof AbsListView.OnScrollListener) {
						mListScrollListener = (AbsListView.OnScrollListener) finalScrollListenerProxy;
					}
				}
			} else if (mListView instanceof RecyclerView) {

				((RecyclerView) mListView).addOnScrollListener(mRecyclerScrollListener);
			}
		}

		return this;

	}

	/**
	 * Restarts the visibility timer and tells the reporter the current screen is visible.
	 */
	public void onResume(Context context) {
		notifyStoreVisible();

	}

	private void notifyStoreVisible() {
		mStartTime = System.currentTimeMillis();
		if(mReporter!=null){
			mReporter.notifyStoreVisible();
		}
	}

	/**
	 * Example: resume at 0 ms and drag at 1500 ms, then 1500 > 1000 and data is captured, or right
	 * after firstRequestNet it is skipped once and the flag is set again; a drag at 800 ms
	 * captures nothing. With isPause, stored visible data is reported whatever the elapsed time.
	 */
	private void notifyCaptureData(boolean isPause) {
		
		// Runs before the elapsed-time check, so store params may be refreshed even when no
		// capture follows.
		storePositions();
		long entryTime = System.currentTimeMillis();
		if(mReporter!=null){
			
			if (entryTime - mStartTime > 1000) {

				if (mIsCaptureData) {
					mReporter.notifyCaptureData();
				} else {
					mIsCaptureData = true;
				}
			}

			if (isPause) {
				// 暂停时上报已记录的可见数据
				mReporter.notifyReportVisible();
			}
		}
	}

	/**
	 * Captures the first screen at once, with no time check, and leaves mStartTime as it is;
	 * clearing mIsCaptureData turns the next timed capture into a no-op.
	 */
	public void firstRequestNet() {
		
		if(mReporter!=null){
			mReporter.notifyStoreVisible();
			// 存储当前位置
			storePositions();
			mReporter.notifyCaptureData();
			mIsCaptureData = false;
		}
		
	}

	public void onPause(Context context) {

		notifyCaptureData(true);

	}

	/**
	 * 负反馈点击上报
	 */
	public void pvNegativeItemClick(View view, String channelId,
			String newsId, String cardId) {
		// Reports only when the view resolves to a PvView with click params and a listener is
		// registered.
		PvReportUtils.pvNegativeClick(view, negativeName, channelId,
				newsId, cardId);
	}

	/**
	 * 外部调用中，上报必须实现Listener 区分不同ListView 的上报
	 * 
	 * @param view
	 */
	public void pvListItemClick(View view) {
		PvReportUtils.pvListItemClick(view, clickPageName);
	}

	/**
	 * 外部调用中，上报必须实现Listener 区分不同ListView 的上报 支持打点附加参数
	 * 
	 * @param view
	 * @param params
	 */
	public void pvListItemClick(View view, Map<String, String> params) {
		PvReportUtils.pvListItemClick(view, clickPageName, params);
	}

	/**
	 * Skips the PvView lookup; nothing is reported when params is null.
	 */
	public void pvListItemClick(String pvclick, Map<String, String> params) {
		PvReportUtils.pvListItemClick(clickPageName, pvclick, params);
	}

	/**
	 * 记录当前位置
	 */
	public void recordPositions(Object listRef, RecyclerView recyclerView, List<ItemReportEntity> reportDatas) {
		mPositionsStartTime = System.currentTimeMillis();

		// Replaces any earlier snapshot under a key equal to listRef, since HashMap matches keys
		// by equals and hashCode.
		mMapPositionStore.put(listRef, obtainExposureData(recyclerView, reportDatas));
	}

	/**
	 * 进入页面或者滑动RecyclerView 获取曝光数据
	 */
	private List<ItemReportEntity> obtainExposureData(RecyclerView recyclerView, List<ItemReportEntity> reportData) {
		List<ItemReportEntity> exposuredatas = new ArrayList<>();
		if (recyclerView != null) {
			RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
			// GridLayoutManager extends LinearLayoutManager, so grids also take this branch.
			if (lm instanceof LinearLayoutManager) {
				LinearLayoutManager manager = (LinearLayoutManager) lm;
				// With nothing laid out both ends are NO_POSITION (-1), so the loop runs once with
				// i = -1 and the i >= 0 check skips it.
				int firstItemPosition = manager.findFirstVisibleItemPosition();
				int lastItemPOsition = manager.findLastVisibleItemPosition();
				for (int i = firstItemPosition; i <= lastItemPOsition; i++) {

					// Visible adapter positions index straight into reportData; e.g. visible 2..4
					// with 4 entries yields entries 2 and 3.
					if (reportData != null && reportData.size() > i && i >= 0) {

						ItemReportEntity entity = reportData.get(i);
						// 有时候存在异常.期望先不要崩溃
						if (entity != null) {
							exposuredatas.add(entity);
						}
					}
				}
			// 瀑布流只取前两条
			} else if (lm instanceof StaggeredGridLayoutManager) {
				StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) lm;
				manager.findFirstVisibleItemPositions(null);

				// Only entries 0 and 1 are taken, whatever is on screen, and fewer if reportData
				// is shorter.
				for (int i = 0; i <= 1; i++) {

					if (reportData != null && reportData.size() > i) {
						ItemReportEntity entity = reportData.get(i);
						// 有时候存在异常.期望先不要崩溃
						if (entity != null) {
							exposuredatas.add(entity);
						}
					}
				}

			}

		}

		// Empty when recyclerView is null or uses another layout manager.
		return exposuredatas;
	}

	/**
	 * 存储当前位置,可以外部移动事件调用
	 */
	public void storePositions() {
		long endTime = System.currentTimeMillis();
		// 1. 设定间隔时间1S

		if (endTime - mPositionsStartTime > 1000) {
			// Example: recorded at 5000 ms, a call at 5800 does nothing and one at 6200 refreshes
			// the store params.
			changeStoreParam();
		}
	}

	/**
	 * 当列表发生改变时，该接口外部使用 例如：下拉刷新，加载更多，滑动释放加载等场景
	 */
	public void changeStoreParam() {
		// No time gate applies here, unlike storePositions.
		if(mReporter!=null)
		{
			mReporter.changeStoreParams();
		}
		
	}
	
	/**
	 * 设置父页面Pv打点
	 */
	public void setOuterPvParams(Map<String, String> params)
	{
		if(params!=null)
		{
			mFirstParams = params;
		}
		
	}

	/**
	 * ListView复用的情况下，配合setTag(viewHolder) 使用。
	 * 
	 * @param listView
	 */
	public void removePositions(Object listView) {
		// The key must equal the one passed to recordPositions.
		mMapPositionStore.remove(listView);
	}

	/**
	 * ListView复用的情况下，配合setTag(viewHolder) 使用。
	 */
	public void clearPositions() {
		// Drops the snapshots of all lists; the assistant's clear() also ends up here.
		mMapPositionStore.clear();
	}

	/**
	 * After this, notify paths find mReporter null and do nothing; the stored snapshots and the
	 * proxies are kept.
	 */
	public void onDestroy() {
		if (mReporter != null) {
			mReporter = null;
		}
		if (mListView != null) {
			mListView = null;
		}
	}

	/**
	 * Setters return the builder for chaining; both collect methods set mListView, so the last one
	 * called decides which branch onCreate takes.
	 */
	public static class Builder {

		private AdapterView.OnItemClickListener mOriginListItemListener;
		private AbsListView.OnScrollListener mOriginListScrollListener;
		private OnItemClickListener mOriginRecyclerItemListener;
		private RecyclerView.OnScrollListener mOriginRecyclerScrollListener;

		private View mListView;

		private int itemListIndex = 3;
		private int itemCountIndex = 2;

		private String lightPageName;
		private String clickPageName;
		private String negativePageName;

		public Builder setLightPageName(String name) {
			this.lightPageName = name;
			return this;
		}

		public Builder setClickPageName(String name) {
			this.clickPageName = name;
			return this;
		}

		public Builder setNegativePageName(String name) {
			this.negativePageName = name;
			return this;
		}

		public Builder setItemCountIndex(int index) {
			this.itemCountIndex = index;
			return this;
		}

		public Builder setItemListIndex(int index) {
			this.itemListIndex = index;
			return this;
		}

		/**
		 * onCreate runs inside build, so the list and listeners must be collected before calling
		 * it.
		 */
		public CardPvManager build() {
			CardPvManager manager = new CardPvManager(this);
			return manager.onCreate();
		}

		public Builder collectListView(ListView listView,
				AdapterView.OnItemClickListener listener,
				AbsListView.OnScrollListener scrollListener) {
			mOriginListItemListener = listener;
			mOriginListScrollListener = scrollListener;
			mListView = listView;
			return this;
		}

		public Builder collectRecyclerView(RecyclerView recyclerView,
				OnItemClickListener listener,
				RecyclerView.OnScrollListener scrollListener) {
			mOriginRecyclerItemListener = listener;
			mOriginRecyclerScrollListener = scrollListener;
			mListView = recyclerView;
			return this;
		}

	}

	/**
	 * RecyclerView has no item click callback of its own; the manager's implementation reports and
	 * then forwards to the caller's.
	 */
	public interface OnItemClickListener {

		public void onItemClick(RecyclerView.ViewHolder holder, int position);
	}

	/**
	 * For onItemClick(parent, view, position, id) it reports the clicked view in args[1] first;
	 * calls without arguments are forwarded directly.
	 */
	private class ItemClickListenerProxy implements InvocationHandler {

		private AdapterView.OnItemClickListener listener;

		public ItemClickListenerProxy(AdapterView.OnItemClickListener listener) {
			this.listener = listener;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args)
				throws Throwable {

			if (args != null && method.getName().equals("onItemClick")) {
				View view = (View) args[1];
				PvReportUtils.pvListItemClick(view, clickPageName);
			}

			return method.invoke(listener, args);
		}

	}

	private class ScrollListenerProxy implements InvocationHandler {

		private AbsListView.OnScrollListener scrollListener;

		public ScrollListenerProxy(AbsListView.OnScrollListener scrollListener) {
			this.scrollListener = scrollListener;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args)
				throws Throwable {

			if (args != null
					&& method.getName().equals("onScrollStateChanged")) {
				// The AbsListView states mirror the RecyclerView handling.
				AbsListView view = (AbsListView) args[0];
				// The state arrives boxed as an Integer; SCROLL_STATE_FLING matches neither branch
				// and is only forwarded.
				int scrollState = (Integer) args[1];
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					notifyStoreVisible();
				} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					notifyCaptureData(false);
				}
			}

			return method.invoke(scrollListener, args);
		}

	}

	/**
	 * 判断是否是主线程
	 * 
	 * @return
	 */
	private boolean isMainThread() {
		// A thread without a looper gets null from myLooper, which never equals the main looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {

			return true;
		}
		return false;

	}

}
