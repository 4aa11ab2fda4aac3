/*
 * Wraps ListView with two background loads: a pull-to-refresh started by an enclosing AHPullView
 * through onUpdate, and a load-more started by tapping a footer row or, when enabled, by scrolling
 * to the end. Each load runs as an AsyncTask that calls the registered listener's data method on a
 * worker thread, then passes the result and a success flag to its complete method on the UI
 * thread. Both tasks share the isLoadingData flag, so while one runs the other is not started. The
 * footer's visibility, clickability and isCanLoadData change together through setIsShowFooterView,
 * which both tasks also call.
 */
package com.miravex.autohome.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.common.skin.ISkinUIObserver;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.util.SkinsUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
* @Description: 自定义listview实现下来刷新，下拉加载
 */
public class AHCustomListView<T> extends ListView implements
		AbsListView.OnScrollListener, ISkinUIObserver, AHPullView.UpdateHandle {
	/**
	 * 下拉加载监听
	 * 
	 * @param <T>
	 * 
	 */
	public interface IDragLoadMoreListener<T> {
		/**
		 * 在后台加载数据
		 * 
		 * @return 结果
		 */
		T onDragLoadMoreData();

		/**
		 * 加载成功
		 * 
		 * @param obj
		 *            数据
		 * @param isOk
		 *            加载结果
		 */
		void onDragLoadMoreDataComplete(T obj, boolean isOk);
	}

	/**
	 * 刷新监听
	 * 
	 * @param <T>
	 * 
	 */
	public interface IPullRefreshListener<T> {
		/**
		 * 在后台加载数据
		 * 
		 * @return 结果
		 */
		T onRefreshListData();

		/**
		 * 加载成功
		 * 
		 * @param obj
		 *            数据
		 * @param isOk
		 *            加载结果
		 */
		void onRefreshListDataComplete(T obj, boolean isOk);
	}

	/**
	 * Caller's scroll listener; the list registers itself with the framework and forwards every
	 * event here, so a caller cannot switch off load-more detection.
	 */
	private OnScrollListener mScrollListener;
	private boolean isAllowAutoLoadMore = false;// 默认不允许自动加载
	private boolean isLoadingData = false;// 正在加载数据
	private boolean isCanLoadData = false;// 没有获取有效数据，不进行请求
	private boolean isScrollEnd = false;// 表示是否滑动到底部
	/**
	 * When false, onSkinChanged uses a fixed light grey divider instead of the skin's divider
	 * colour.
	 */
	private boolean isCanNightMode = true;

	private IDragLoadMoreListener<T> mIDragLoadMoreListener;
	private IPullRefreshListener<T> mIPullRefreshListener;
	private Context mContext;
	/**
	 * Set explicitly or, on attach, taken from the direct parent when that is an AHPullView;
	 * refresh completion reports the time through it.
	 */
	private AHPullView mAHPullView;
	private RelativeLayout mFooterViewLayout;
	private TextView mFooterViewTextView;
	private ProgressBar mFooterViewProgressBar;

	public AHCustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	@SuppressLint("NewApi")
	public AHCustomListView(Context context,
			AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews(context);
	}

	public AHCustomListView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public AHCustomListView(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * Every constructor funnels here; the footer is added once, hidden and not clickable, and only
	 * becomes active after setIsShowFooterView(true).
	 */
	private void initViews(Context context) {
		mContext = context;
		// 设定默认滑动监听
		super.setOnScrollListener(this);
		this.setCacheColorHint(context.getResources().getColor(
				R.color.transparent));// 黑色断层
		// 初始化底部信息显示
		initFooterView();
		addFooterView(mFooterViewLayout);
		// 默认设置为false
		mFooterViewLayout.setClickable(false);
		mFooterViewLayout.setVisibility(View.GONE);
		onSkinChanged();
	}

	/**
	 * 初始化底部listview信息
	 */
	private void initFooterView() {
		// Also called by setIsShowFooterView when no footer is attached, so each call replaces the
		// footer, text and progress references with new views.
		mFooterViewLayout = (RelativeLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.layout_loadmore_listview_footview, null);
		mFooterViewTextView = (TextView) mFooterViewLayout
				.findViewById(R.id.text_loading_listview_footview);
		mFooterViewTextView.setText("点击查看更多");
		mFooterViewProgressBar = (ProgressBar) mFooterViewLayout
				.findViewById(R.id.loading_listview_footview);
		mFooterViewProgressBar.setVisibility(View.GONE);
		mFooterViewLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMoreDataTask();
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Adopts the parent only once; a pull view already set through setmAHPullView is kept.
		if (mAHPullView == null) {
			ViewParent mParantView = getParent();
			if (mParantView instanceof AHPullView) {
				AHPullView mTempAHPullView = (AHPullView) mParantView;
				this.setmAHPullView(mTempAHPullView);
			}
		}
	}

	/**
	 * 加载更多数据
	 */
	private void loadMoreDataTask() {
		// One flag guards both load-more and refresh, so a tap during a refresh is dropped, not
		// queued.
		if (!isLoadingData && mIDragLoadMoreListener != null) {
			isLoadingData = true;// 正在加载数据
			OnDragLoadMoreTask mLoadMoreTask = new OnDragLoadMoreTask();
			// On API 11 and later the pool executor is chosen explicitly, because plain execute
			// there runs tasks one at a time on a shared serial executor.
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				mLoadMoreTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						(Void) null);
			} else {
				mLoadMoreTask.execute();
			}
		}
	}

	/**
	 * 刷新拉去列表
	 */
	public void autoRefresh() {
		// Jumps to the first row, asks the pull view to show its updating state, then starts the
		// refresh; with no pull view nothing is loaded.
		setSelectionAfterHeaderView();
		if (mAHPullView != null) {
			mAHPullView.update();
			onUpdate();
		}
	}

	/**
	 * 刷新数据
	 */
	private void onRefreshDataTask() {
		if (!isLoadingData && mIPullRefreshListener != null) {
			isLoadingData = true;// 正在加载数据
			OnReFreshTask mOnReFreshTask = new OnReFreshTask();
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				mOnReFreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						(Void) null);
			} else {
				mOnReFreshTask.execute();
			}
		}
	}

	/**
	 * Both branches set the same selector, divider height, footer night styling and footer text
	 * colour; only the divider colour differs, taken from the skin when night mode is allowed.
	 * Runs at construction and each time the footer is shown or hidden.
	 */
	@Override
	public void onSkinChanged() {
		if (isCanNightMode) {
			setDivider(new ColorDrawable(SkinsUtil.getColor(getContext(),
					"bgcolor04")));
			setSelector(SkinsUtil.getDrawable(getContext(), "bg_list_item"));
			setDividerHeight(mContext.getResources().getDimensionPixelOffset(
					R.dimen.item_deviaderheight));
			NightModeHelper.getNightView(mFooterViewLayout, mContext);
			mFooterViewTextView.setTextColor(SkinsUtil.getColor(getContext(),
					"textcolor01"));
		} else {
			setDivider(new ColorDrawable(Color.rgb(233, 233, 233)));
			setSelector(SkinsUtil.getDrawable(getContext(), "bg_list_item"));
			setDividerHeight(mContext.getResources().getDimensionPixelOffset(
					R.dimen.item_deviaderheight));
			NightModeHelper.getNightView(mFooterViewLayout, mContext);
			mFooterViewTextView.setTextColor(SkinsUtil.getColor(getContext(),
					"textcolor01"));
		}
	}

	/**
	 * Called by the pull view through the handle registered in setmAHPullView, and by autoRefresh.
	 */
	@Override
	public void onUpdate() {
		LogUtil.d("JIMMY", "刷新开始");
		onRefreshDataTask();
	}

	/**
	 * 控制listview底部是否显示
	 * 
	 * @param isShowFooterView
	 */
	public void setIsShowFooterView(boolean isShowFooterView) {
		// Showing rebuilds and re-adds the footer if it was removed, then makes it visible; hiding
		// removes it from the list. For example, a refresh hides it (footer count 1 to 0), and the
		// next load-more's onPreExecute rebuilds it.
		try {
			synchronized ("正在加载数据") {
				// 设置点击事件
				mFooterViewLayout.setClickable(isShowFooterView);
				// 设置是否能加载数据
				isCanLoadData = isShowFooterView;
				if (isShowFooterView) {
					// getFooterViewsCount counts every footer, so any other footer added to this
					// list also stops the rebuild here.
					if (this.getFooterViewsCount() == 0) {
						// 显示footerview
						initFooterView();
						addFooterView(mFooterViewLayout);
					}
					mFooterViewLayout.setVisibility(View.VISIBLE);
				} else {
					if (this.getFooterViewsCount() > 0) {
						// 移除footerview
						removeFooterView(mFooterViewLayout);
					}
				}
				onSkinChanged();
			}
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores rather than registers, so this list remains the framework's listener and hands each
	 * event to the stored one first.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
		// Auto load-more needs all four: enabled by setAllowAutoLoadMore, footer shown, the last
		// onScroll reporting the end, and the final position visible. getCount includes the
		// footer, so with 20 rows the count is 21 and position 20 must be visible.
		int lastVisibleIndex = view.getLastVisiblePosition();// 最后一个可见子项的索引
		int viewCount = view.getCount();// listview总项目
		// 在底部并且可以加载数据
		if (isAllowAutoLoadMore && isCanLoadData && isScrollEnd
				&& lastVisibleIndex == viewCount - 1) {
			loadMoreDataTask();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
		// True when the visible window reaches the last item, e.g. first 15 plus 6 visible equals
		// 21 total.
		isScrollEnd = (firstVisibleItem + visibleItemCount == totalItemCount);
	}

	/**
	 * 设置是否允许自动加载更多数据，默认当滚动等于最后一个item时，进行网络请求
	 * 
	 * @param isAllowAutoLoadMore
	 */
	public void setAllowAutoLoadMore(boolean isAllowAutoLoadMore) {
		this.isAllowAutoLoadMore = isAllowAutoLoadMore;
	}

	/**
	 * 设置是否可以进行夜间模式
	 * 
	 * @param isCanNightMode
	 */
	public void setIsCanNightMode(boolean isCanNightMode) {
		this.isCanNightMode = isCanNightMode;
	}

	public void setmIPullRefreshListener(
			IPullRefreshListener<T> mIPullRefreshListener) {
		this.mIPullRefreshListener = mIPullRefreshListener;
	}

	public void setmIDragLoadMoreListener(
			IDragLoadMoreListener<T> mIDragLoadMoreListener) {
		this.mIDragLoadMoreListener = mIDragLoadMoreListener;
	}

	/**
	 * 加载更多数据异步任务
	 * 
	 */
	private class OnDragLoadMoreTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Filled on the worker thread and read in onPostExecute; stays null when the network check
		 * fails.
		 */
		private T t = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Re-attaches the footer if a refresh removed it, so the progress bar and text set
			// next belong to the view the list shows.
			setIsShowFooterView(true);
			mFooterViewProgressBar.setVisibility(View.VISIBLE);
			mFooterViewTextView.setText("正在加载数据");
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Without a network the listener's data method is skipped and the complete callback
			// gets null with false.
			if (NetUtil.CheckNetState()) {
				t = mIDragLoadMoreListener.onDragLoadMoreData();
				return true;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			mFooterViewProgressBar.setVisibility(View.GONE);
			mFooterViewTextView.setText("点击查看更多");
			mIDragLoadMoreListener.onDragLoadMoreDataComplete(t, result);
			// Cleared only after the listener's callback, so a load started from inside that
			// callback is ignored.
			isLoadingData = false;// 重置标志位
		}

	}

	/**
	 * Refresh counterpart of the load-more task; it first hides the footer, so load-more stays off
	 * until the caller shows it again.
	 */
	private class OnReFreshTask extends AsyncTask<Void, Void, Boolean> {
		private T t = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 点击刷新不加载数据，有滚动事件触发
			setIsShowFooterView(false);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			if (NetUtil.CheckNetState()) {
				t = mIPullRefreshListener.onRefreshListData();
				return true;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Order matters: the listener updates its data, the list scrolls to the top, the flag
			// clears, then the pull view is told the refresh has finished.
			mIPullRefreshListener.onRefreshListDataComplete(t, result);
			setSelection(0);// 滚动到第一项
			isLoadingData = false;// 重置标志位
			refreshComplete();
		}

		/**
		 * The pull view picks the format: when getChineseDateFormat is true it gets a
		 * year-to-second timestamp through setDateForChineseFormat, otherwise a month-day
		 * hour:minute string through endUpdate. Any exception is only printed.
		 */
		private void refreshComplete() {
			try {
				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
				Date currentDate = new Date();
				String mLastRefreshTime = format.format(currentDate);
				if (mAHPullView.getChineseDateFormat()) {
					SimpleDateFormat formatForChinese = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String mLastChineseRefreshTime = formatForChinese
							.format(currentDate);
					mAHPullView
							.setDateForChineseFormat(mLastChineseRefreshTime);
				} else {
					mAHPullView.endUpdate(mLastRefreshTime);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public AHPullView getmAHPullView() {
		return mAHPullView;
	}

	/**
	 * 设置下拉刷新视图
	 */
	public void setmAHPullView(AHPullView mAHPullView) {
		// Registers this list as the handle first, so the pull view's update calls reach onUpdate.
		mAHPullView.setUpdateHandle(this);
		this.mAHPullView = mAHPullView;
	}

}
