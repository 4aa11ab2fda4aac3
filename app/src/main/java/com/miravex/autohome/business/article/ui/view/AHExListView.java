/*
 * Extends ListView with two features: a paged "load more" footer and a pull-down parallax header
 * image that starts a refresh. A load-more can be started three ways: by clicking the footer, by
 * over-scrolling at the bottom, or, in auto-load mode, by scrolling to the last row. Each runs
 * LoadMoreDataTask, which calls IRefreshListDataForImageUI.onLoadMoreListData off the UI thread;
 * loadMoreComplate then advances page. For refresh, overScrollBy stretches mImageView and tracks
 * mProgress; lifting the finger past 70 runs LoadDataTask, and ResetAnimimation then shrinks the
 * image back. setLoadActionFootView must run before setAdapter or any footer method, and the
 * parallax views must be set before the header is pulled.
 */
package com.miravex.autohome.business.article.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.skin.ISkinUIObserver;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHOilAnimView;
import com.miravex.autohome.common.view.NightModeHelper;
import com.miravex.autohome.common.view.RemoteImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class AHExListView extends ListView implements
		android.widget.AbsListView.OnScrollListener, ISkinUIObserver {

	/**
	 * Holds whatever setAdapter received, cast to BaseAdapter; the footer and refresh code read
	 * getCount from it.
	 */
	public BaseAdapter adapter;
	private LayoutInflater mInflater;

	/**
	 * Set back to true after each completed load-more; callers read it through getRefresh.
	 */
	private boolean isRefresh = true;

	/**
	 * 分割线高度
	 */
	private int mHeight = 1;

	/**
	 * 到数据底部了吗
	 */
	boolean isEnd = false;

	/**
	 * 当动作第几页，默认第一页
	 */
	public int page = 1;

	/**
	 * 每一页显示多少条数据
	 */
	public int PAGE_SIZE = 20;

	/**
	 * Stored by setRefeshListListener for callers to read.
	 */
	public int TAG = 0;

	/**
	 * 保存临时数据
	 */
	public List temp = null;

	/**
	 * 总数据
	 */
	public int totalNum;

	/**
	 * 第一条显示的item是
	 */
	public int FirstVisibleItem;

	/**
	 * Records the last value passed to showLoadActionFooterView or showFooterView.
	 */
	private boolean mShowFooterView = true;

	private ProgressBar mFooterProgress;

	private Button mFooterText;

	/**
	 * Shown in the footer when the adapter is empty, or when the data ends and totalNum is 0.
	 */
	private String noDataWords = "未找到符合条件的信息";

	/**
	 * Together with bottomDataWords1, wraps totalNum in the end-of-data footer text.
	 */
	private String bottomDataWords0 = " 共  ";

	private String bottomDataWords1 = " 条结果";

	/**
	 * Footer text restored after a load or refresh; setAfterReloadFooterText replaces it.
	 */
	private String footerText = "点击查看更多";

	/**
	 * 是否自动加载数据
	 */
	private boolean mIsAutoLoadData = false;

	/**
	 * 是否正在加载...
	 */
	private boolean mIsLoading = false;
	/**
	 * startAddData refuses to begin while this task is still pending or running.
	 */
	private LoadMoreDataTask mLoadMoreTask;

	/**
	 * 是否加载完毕
	 */
	private boolean mIsEnd = false;

	/**
	 * 判断是否显示自动加载数据条 默认显示
	 */
	private boolean mIsShowProgressBar = true;

	/**
	 * 判断是否自动加载数据 默认true
	 */
	private boolean autoLoadMore = true;

	/**
	 * 口碑抓屏更多按钮的标识
	 */
	private boolean mIsKoubeiClickMore = false;

	/**
	 * 点击屏幕顶部标识
	 */
	private boolean mIsScrollTop = false;

	/**
	 * 是否显示脚步
	 */
	private boolean mIsShowFooter = true;

	/**
	 * 判断是否开启加载线程 默认开启
	 */
	private boolean mIsOpenThread = true;

	/**
	 * 判断ListView数据是否需要缓存 true 不缓存 false 缓存
	 */
	private boolean mIsCache = false;

	/**
	 * 设置支持视差滚动的图片高度,默认为-1
	 */
	private int mDrawableMaxHeight = -1;

	/**
	 * 设置支持视差滚动的图片源高度,默认为-1
	 */
	private int mImageViewHeight = -1;

	/**
	 * Fallback resting height, read from a dimension in init, for when the image has not been laid
	 * out.
	 */
	private int mDefaultImageViewHeight = 0;

	/**
	 * 第一次进页面 默认为true
	 */
	boolean isFirstRun = true;

	/**
	 * 私信会话列表数据标识 默认为false
	 */
	private boolean isPrivateLetterSessionFlag = false;

	/**
	 * UI是否显示
	 */

	private boolean isVisibleUI = false;

	/**
	 * 手指点击屏幕的Y
	 */
	private float mDownY = 0.0f;

	/**
	 * 手指上次移动到的Y
	 */
	private float mMoveY = 0.0f;

	private Context ctx;

	/**
	 * Set to a "MM-dd HH:mm" timestamp by refreshComplete.
	 */
	private String mLastRefreshTime;

	private String mLastChineseRefreshTime;

	/**
	 * This constructor keeps the default divider height of 1, because there are no attributes to
	 * read.
	 */
	public AHExListView(Context context) {
		super(context);
		this.ctx = context;
		init();
	}

	public AHExListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.ctx = context;
		// Saves the XML divider height first, because init's changeListViewBg calls setDivider,
		// which resets the height from the new drawable, and then reapplies mHeight.
		mHeight = getDividerHeight();
		init();
	}

	public AHExListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.ctx = context;
		mHeight = getDividerHeight();
		init();
	}

	/**
	 * 是否打开线程
	 * 
	 * @param _mIsOpenThread
	 */
	public void setIsOpenThread(boolean _mIsOpenThread) {
		this.mIsOpenThread = _mIsOpenThread;
	}

	/**
	 * 是否显示重新加载
	 * 
	 * @param _mIsShowFooter
	 */
	public void setShowFooter(boolean _mIsShowFooter) {
		this.mIsShowFooter = _mIsShowFooter;
	}

	/**
	 * 是否点击屏幕顶部 默认为false
	 * 
	 * @return boolean
	 */
	public boolean getScrollTop() {
		return mIsScrollTop;
	}

	/**
	 * 点击屏幕顶部
	 * 
	 * @param _mIsScrollTop
	 */
	public void setScrollTop(boolean _mIsScrollTop) {
		this.mIsScrollTop = _mIsScrollTop;
	}

	/**
	 * 口碑是否点击更多
	 * 
	 * @param _mIsKoubeiClickMore
	 *            the mIsKoubeiClickMore to set
	 */
	public void setKoubeiFlag(boolean _mIsKoubeiClickMore) {
		this.mIsKoubeiClickMore = _mIsKoubeiClickMore;
	}

	/**
	 * 口碑是否点击更多
	 * 
	 * @return mIsKoubeiClickMore boolean
	 */
	public boolean getkoubeiFlag() {
		return this.mIsKoubeiClickMore;
	}

	/**
	 * 是否自动加载
	 * 
	 * @see {@link #autoLoadMore }
	 * 
	 * @param _auto
	 */
	public void setAutoLoadMore(boolean _auto) {
		this.autoLoadMore = _auto;
	}

	/**
	 * 开始加载更多时的监听器
	 */
	private IPullToRefresh iPullToRefresh;

	/**
	 * 下拉刷新接口
	 * 
	 */
	public interface IPullToRefresh {
		/**
		 * Called on the UI thread before a load-more task is created, even when mIsOpenThread is
		 * false.
		 */
		public void onBeginLoadMoreListData(AHExListView view);
	}

	/**
	 * 设置刷新监听器 默认为null
	 * 
	 * @param listener
	 */
	public void setOnPullRefreshListener(IPullToRefresh listener) {
		iPullToRefresh = listener;
	}

	/**
	 * 视差图片UI状态监听器
	 */
	private RefreshImageUIListener mRefreshImageUIListener;

	/**
	 * 视差图片UI状态接口
	 */
	public interface RefreshImageUIListener {

		/***
		 * 下拉视差图片时调用
		 */
		public void refreshImageUI();

		/***
		 * 视差图片恢复原高度时调用
		 */
		public void unRefreshImageUI();
	}

	/**
	 * 设置视差图片UI监听器 默认为null
	 * 
	 * @param listener
	 */
	public void setRefreshListener(RefreshImageUIListener listener) {
		mRefreshImageUIListener = listener;
	}

	private ILoadTimerListData iLoadTimeListData;

	/**
	 * 刷新数据接口
	 * 
	 */
	public interface ILoadTimerListData {
	}

	/**
	 * 刷新接口
	 * 
	 * @param listener
	 */
	public void setLoadTimerListDataListener(ILoadTimerListData listener) {
		iLoadTimeListData = listener;
	}

	/**
	 * 设置私信会话列表标识
	 * 
	 * @param _isPrivateLetterSessionFlag
	 */
	public void setPrivateLetterSessionFlag(boolean _isPrivateLetterSessionFlag) {
		this.isPrivateLetterSessionFlag = _isPrivateLetterSessionFlag;
	}

	public void setNoDataWords(String _noDataWords) {
		this.noDataWords = _noDataWords;
		// Updates the footer at once, so the footer must already be inflated.
		mFooterText.setText(_noDataWords);
	}

	public void setFootText(String txt) {
		mFooterText.setText(txt);
	}

	public void setAfterReloadFooterText(String text) {
		// Only stored here; it appears the next time a load or refresh completes.
		footerText = text;
	}

	/**
	 * 设置脚步的点击效果,如果数据出现异常,设置为false,默认为true
	 * 
	 * @param _enable
	 */
	public void setFootEnable(boolean _enable) {
		// Enables or disables both the footer row and its button, which both start a load when
		// clicked.
		footView.setEnabled(_enable);
		mFooterText.setEnabled(_enable);
	}

	/**
	 * 是否自动加载更多数据
	 * 
	 * @param mAutoLoadDate
	 */
	public void setAutoLoadData(boolean mAutoLoadDate) {
		mIsAutoLoadData = mAutoLoadDate;
	}

	/**
	 * 设置页面是否加载完成 ，加载完成后禁止继续加载，默认为false
	 * 
	 * @param _isEnd
	 */
	synchronized public void setIsEnd(boolean _isEnd) {
		// Synchronized on the view. When ending, the footer is disabled and its text hidden. With
		// totalNum 35 the text becomes " 共  35 条结果" and mIsEnd is set; with 0 the text is
		// noDataWords and mIsEnd stays false. The footer is then removed.
		this.isEnd = _isEnd;
		if (isEnd) {
			footView.setEnabled(false);
			mFooterText.setEnabled(false);

			mFooterText.setVisibility(View.GONE);
			mFooterText.setBackgroundDrawable(null);
			if (totalNum > 0) {
				mFooterText.setText(bottomDataWords0 + totalNum
						+ bottomDataWords1);
				mIsEnd = true;
			} else {
				mFooterText.setText(noDataWords);
			}
			showLoadActionFooterView(false);
		} else {
			mIsEnd = false;
			// Brings back the footer that ending removed.
			showFooterView(true);
			footView.setEnabled(true);
			mFooterText.setEnabled(true);
			mFooterText.setText(footerText);
		}
	}

	private RelativeLayout footView;

	/**
	 * 显示或关闭脚步操作
	 * 
	 * @param showFooterView
	 *            boolean
	 */
	public void showLoadActionFooterView(boolean showFooterView) {
		// Passing true adds footView and restores its 44dp content height; at density 3.0 that is
		// 132px. Passing false detaches it only when an adapter is set and a footer exists, then
		// collapses the content to 0.
		mShowFooterView = showFooterView;
		if (mShowFooterView) {
			if (footView != null) {
				addFooterView(footView);
				RelativeLayout header = (RelativeLayout) footView
						.findViewById(R.id.onloading_content_layout);
				android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) header
						.getLayoutParams();
				// Converts 44dp to pixels using the screen density.
				layoutParams.height = (int) (44f * this.getContext()
						.getResources().getDisplayMetrics().density);
				header.setLayoutParams(layoutParams);
				footView.invalidate();
			}
		} else {
			if (footView != null && adapter != null
					&& getFooterViewsCount() > 0) {
				removeFooterView(footView);
				RelativeLayout header = (RelativeLayout) footView
						.findViewById(R.id.onloading_content_layout);
				android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) header
						.getLayoutParams();
				layoutParams.height = 0;
				header.setLayoutParams(layoutParams);
				footView.invalidate();
			}
		}
	}

	/**
	 * 显示或关闭脚步操作
	 * 
	 * @param showFooterView
	 *            boolean
	 */
	public void showFooterView(boolean showFooterView) {
		// Unlike showLoadActionFooterView, false never detaches the footer; it only collapses its
		// content to 0 height, and only when exactly one footer is attached.
		mShowFooterView = showFooterView;
		if (mShowFooterView) {
			if (footView != null && getFooterViewsCount() == 0) {
				addFooterView(footView);
			}
			// footView is used here even when the add above was skipped, so setLoadActionFootView
			// must have run.
			RelativeLayout header = (RelativeLayout) footView
					.findViewById(R.id.onloading_content_layout);
			android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) header
					.getLayoutParams();
			layoutParams.height = (int) (44f * this.getContext()
					.getResources().getDisplayMetrics().density);
			header.setLayoutParams(layoutParams);
			footView.invalidate();
		} else {
			if (footView != null && adapter != null
					&& getFooterViewsCount() == 1) {
				RelativeLayout header = (RelativeLayout) footView
						.findViewById(R.id.onloading_content_layout);
				android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) header
						.getLayoutParams();
				layoutParams.height = 0;
				header.setLayoutParams(layoutParams);
				footView.invalidate();
			}
		}
	}

	public boolean getRefresh() {
		return isRefresh;
	}

	private void init() {
		// Reads the fallback image height, then applies the skin divider colour.
		mDefaultImageViewHeight = ctx.getResources().getDimensionPixelSize(
				R.dimen.def_imagViewHeight);
		changeListViewBg(ctx);
	}

	/**
	 * 设置加载视图的样式
	 */
	public void setLoadActionFootView() {
		// Inflates the footer and registers this view as its own scroll listener so that onScroll
		// runs. The progress bar stays hidden until a load starts.
		mInflater = LayoutInflater.from(ctx);
		footView = (RelativeLayout) mInflater.inflate(
				R.layout.onloading_pro_text, null);
		mFooterProgress = (ProgressBar) footView
				.findViewById(R.id.onloading_progress);
		mFooterText = (Button) footView.findViewById(R.id.onloading_footer_txt);

		mFooterProgress.setVisibility(View.INVISIBLE);
		mFooterText.setVisibility(View.VISIBLE);

		setOnScrollListener(this);
		// setAdapter here reads footView and mFooterText, so this method must run before it.
		addFooterView(footView);

		// Both timestamps start empty; refreshComplete fills mLastRefreshTime.
		mLastRefreshTime = "";
		mLastChineseRefreshTime = "";

		footView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startAddData();
			}
		});

		mFooterText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startAddData();
			}
		});
	}

	/**
	 * 设置分割线颜色
	 * 
	 * @param context
	 */
	public void changeListViewBg(Context context) {

		// Takes the divider colour from the skin key "bgcolor04", then reapplies mHeight because
		// setDivider changes the height.
		setDivider(new ColorDrawable(SkinsUtil.getColor(context, "bgcolor04")));
		setDividerHeight(mHeight);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registers for skin changes only while attached; onDetachedFromWindow unregisters, so
		// onSkinChanged runs only while on screen.
		MyApplication.getInstance().getAtSkinObserable().registered(this);
	}

	@Override
	public void setAdapter(ListAdapter _adapter) {
		super.setAdapter(_adapter);
		// Any adapter that is not a BaseAdapter fails this cast; a null adapter passes and takes
		// the empty branch below.
		this.adapter = (BaseAdapter) _adapter;
		if (!mShowFooterView && footView != null) {
		}

		// A non-empty adapter makes the footer a clickable load-more control; an empty or null one
		// turns it into a disabled no-data message.
		if (adapter != null && adapter.getCount() > 0) {
			footView.setEnabled(true);
			mFooterText.setEnabled(true);
			mFooterText.setText(footerText);
		} else {
			footView.setEnabled(false);
			mFooterText.setEnabled(false);

			mFooterText.setVisibility(View.VISIBLE);
			mFooterText.setBackgroundDrawable(null);
			mFooterText.setText(noDataWords);
		}
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Exceptions thrown while laying out children are printed and swallowed rather than
		// propagated.
		try {
			super.onLayout(changed, left, top, right, bottom);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Saved so onOverScrolled can ignore over-scrolls at the top of the list.
		FirstVisibleItem = firstVisibleItem;
		if (mIsAutoLoadData) {

			// totalItemCount includes the footer row. For example, with first 4, visible 8 and
			// total 12, the last row is on screen, and 12 is at least 20/2, so a load starts if
			// none is running and the data has not ended.
			if ((firstVisibleItem + visibleItemCount) == totalItemCount
					&& totalItemCount >= PAGE_SIZE / 2 && mIsLoading == false
					&& mIsEnd == false) {
				startAddDataForOnScroll();
			}
		}
	}

	/**
	 * 下拉刷新listener
	 * 
	 * @param view
	 */
	public void setRefeshListListener(IRefreshListDataForImageUI view, int tag) {
		// Stores the callback used by both background tasks, together with a caller-chosen tag.
		ionLoadMoreListData = view;
		TAG = tag;
	}

	/**
	 * 刷新及加载更多时调用
	 */
	private IRefreshListDataForImageUI ionLoadMoreListData;

	/**
	 * 刷新及加载更多时调用
	 * 
	 */
	public interface IRefreshListDataForImageUI {

		/**
		 * Runs inside LoadMoreDataTask.doInBackground, so off the UI thread;
		 * onLoadMoreListDataComplete follows on the UI thread once loadMoreComplate has run.
		 */
		public void onLoadMoreListData(AHExListView view);

		public void onLoadMoreListDataComplete(AHExListView view);

		/**
		 * Called from LoadDataTask.onPreExecute on the UI thread, before onRefreshListData.
		 */
		public void beginListData(AHExListView view);

		/**
		 * Runs inside LoadDataTask.doInBackground, off the UI thread.
		 */
		public void onRefreshListData(AHExListView view);

		/**
		 * Called from refreshComplete on the UI thread, and only when mIsOpenThread is true.
		 */
		public void onRefreshListDataComplete(AHExListView view);

	}

	/**
	 * 恢复UI
	 */
	private void resetUI() {
		// The test passes when the image is at or above its resting height. For example, with a
		// resting height of 300 and a current height of 420, the image animates down to 300 over
		// 300ms.
		if (mImageViewHeight - 1 < mImageView.getHeight()) {
			ResetAnimimation animation = new ResetAnimimation(mImageView,
					mImageViewHeight);
			animation.setDuration(300);
			mImageView.startAnimation(animation);
		}
	}

	/**
	 * 设置是否显示ProgressBar
	 * 
	 * @param mShow
	 */
	public void setHeaderShowProgressBar(boolean mShow) {
		this.mIsShowProgressBar = mShow;
	}

	/**
	 * 设置脚步视图的夜间主题效果
	 * 
	 * @param isNightStyle
	 */
	public void setFooterViewNightStyle(boolean isNightStyle) {
		// Only the night style is applied; passing false leaves the footer unchanged.
		if (isNightStyle) {
		footView.setBackgroundResource(R.drawable.onloading_content_shape_night);
		mFooterText
				.setTextColor(AHExListView.this.getResources().getColor(
						R.color.txt_color_41_night));
		}
	}

	/**
	 * 设置脚步视图文字内容
	 * 
	 * @param mInfo
	 */
	public void setFooterText(String mInfo) {
		mFooterText.setText(mInfo);
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
			boolean clampedY) {
		if (autoLoadMore) {
			LogUtil.d("TEST", "scrollX:" + scrollX + " scrollY:" + scrollY);
			// clampedY marks that the list has hit a scroll bound; FirstVisibleItem > 0 keeps a
			// pull at the top, which drives the parallax header, from also starting a load-more.
			if (!mIsAutoLoadData && clampedY && !isEnd && !mIsLoading
					&& FirstVisibleItem > 0) {
				LogUtil.d("AHExListView", "autoLoadMore  startAddData....");
				startAddData();
			}
		}
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}

	/**
	 * 开始加载数据
	 */
	private void startAddData() {
		// A task still pending or running blocks a second start; when mIsOpenThread is false, no
		// task is ever stored here.
		if (mLoadMoreTask != null && mLoadMoreTask.getStatus() != AsyncTask.Status.FINISHED) {
			return;
		}
		mFooterText.setPressed(true);
		mFooterText.setText("正在加载数据...");
		mFooterText.setVisibility(View.VISIBLE);
		mFooterProgress.setVisibility(View.VISIBLE);

		// While mIsLoading is set, the scroll and over-scroll triggers stay off until
		// loadMoreComplate clears it.
		mIsLoading = true;
		if (iPullToRefresh != null) {
			iPullToRefresh.onBeginLoadMoreListData(this);
		}
		if (mIsOpenThread) {
			// Flag 1 marks a click or over-scroll start and flag 2 a scroll start; the task only
			// stores it.
			mLoadMoreTask = new LoadMoreDataTask(1);
			mLoadMoreTask.execute("");
		}
	}

	/**
	 * 滚动到底部时自动加载数据
	 */
	private void startAddDataForOnScroll() {
		// Unlike startAddData, there is no check on the previous task here; onScroll's mIsLoading
		// and mIsEnd checks are the only guard.
		if (iPullToRefresh != null) {
			iPullToRefresh.onBeginLoadMoreListData(this);
		}
		mFooterText.setText("正在加载数据...");
		mFooterText.setVisibility(View.VISIBLE);
		mFooterProgress.setVisibility(View.VISIBLE);

		mIsLoading = true;
		if (mIsOpenThread) {
			mLoadMoreTask = new LoadMoreDataTask(2);
			mLoadMoreTask.execute("");
		}
	}

	/**
	 * 异步刷新数据
	 * 
	 */
	private class LoadDataTask extends AsyncTask<String, Void, String> {
		private String taskArgument;

		@Override
		public void onPreExecute() {
			// Shows the refreshing state, starts the oil animation and notifies beginListData, all
			// on the UI thread before the background call.
			pullingTxt();
			mOilView.start(2);
			if (ionLoadMoreListData != null) {
				ionLoadMoreListData.beginListData(AHExListView.this);
			}
			super.onPreExecute();
		}

		@Override
		public String doInBackground(String... params) {
			// With no callback registered, the background step does nothing and returns an empty
			// string.
			taskArgument = params[0];
			if (ionLoadMoreListData == null) {
				return "";
			}
			LogUtil.d("AHExListView", "onRefreshListData");
			ionLoadMoreListData.onRefreshListData(AHExListView.this);
			return taskArgument;
		}

		@Override
		public void onPostExecute(String dtype) {
			super.onPostExecute(dtype);
			// After the footer is reset, a still-stretched image is animated back to its resting
			// height.
			refreshComplete();

			if (mImageViewHeight - 1 < mImageView.getHeight()) {
				pullEndTxt();
				resetUI();
			}
		}
	}

	/**
	 * 加载更多任务
	 * 
	 */
	private class LoadMoreDataTask extends
			android.os.AsyncTask<String, Void, String> {
		private String taskArgument;

		private int mFlag;

		public LoadMoreDataTask(int flag) {
			mFlag = flag;
		}

		@Override
		public void onPreExecute() {
			LogUtil.d("AHExListView", "startAddData....");
			super.onPreExecute();
		}

		@Override
		public String doInBackground(String... params) {
			taskArgument = params[0];
			if (ionLoadMoreListData == null) {
				return "";
			}

			LogUtil.d("-----doInBackground--------", "onLoadMoreListData");
			ionLoadMoreListData.onLoadMoreListData(AHExListView.this);
			return taskArgument;
		}

		@Override
		public void onPostExecute(String dtype) {
			super.onPostExecute(dtype);
			// loadMoreComplate runs first so that onLoadMoreListDataComplete already sees the
			// advanced page.
			loadMoreComplate();
			if (ionLoadMoreListData != null) {
				ionLoadMoreListData.onLoadMoreListDataComplete(AHExListView.this);
			}
		}
	}

	/**
	 * 刷新数据完成后更新脚步视图
	 */
	public void refreshComplete() {
		try {
			// Records the refresh time in "MM-dd HH:mm" form.
			SimpleDateFormat sdfFormat = new SimpleDateFormat("MM-dd HH:mm");
			Date mathDate = new Date(System.currentTimeMillis());
			mLastRefreshTime = sdfFormat.format(mathDate);

			// A null adapter throws here; the catch below logs the exception and skips the rest of
			// the method.
			if (adapter.getCount() > 0) {
				footView.setEnabled(true);
				mFooterText.setEnabled(true);
				mFooterText.setText(footerText);
			} else {
				footView.setEnabled(false);
				mFooterText.setEnabled(false);

				mFooterText.setVisibility(View.VISIBLE);
				mFooterText.setBackgroundDrawable(null);
				mFooterText.setText(noDataWords);
			}

			if (ionLoadMoreListData != null && mIsOpenThread) {
				ionLoadMoreListData.onRefreshListDataComplete(this);
			}

			mFooterProgress.setVisibility(View.INVISIBLE);
			if (mIsShowFooter) {
				showFooterView(true);
			}

			// Jumps back to the first row so that refreshed data is shown from the top.
			setSelection(0);
		} catch (Exception ex) {
			ex.printStackTrace();
			LogUtil.e("AHExListView", "ex:" + ex.toString());
		}
	}

	/**
	 * 加载完毕后
	 */
	public void loadMoreComplate() {
		mFooterProgress.setVisibility(View.INVISIBLE);

		// In click mode the footer text always returns to footerText; in auto mode it stays as the
		// loading text unless NetUtil reports no network.
		if (!mIsAutoLoadData) {
			mFooterText.setText(footerText);
			mFooterText.invalidate();
		} else {
			if (!NetUtil.CheckNetState()) {
				mFooterText.setText(footerText);
				mFooterText.invalidate();
			}
		}
		// 加载完成后的动作判断
		if (ionLoadMoreListData != null && temp != null) {
			page++;
			isRefresh = true;
			mIsLoading = false;
		}
	}

	@Override
	public void onSkinChanged() {
		LogUtil.i("SkinLog", "onSkinChanged");
		// Reapplies the skin colours; the setDividerHeight(0) call also sets mHeight to 0 through
		// the override, so later changeListViewBg calls keep a height of 0. notifyDataSetChanged
		// then rebinds the rows with the new skin.
		setDivider(new ColorDrawable(SkinsUtil.getColor(getContext(),
				"bgcolor04")));
		setDividerHeight(0);
		mFooterText.setTextColor(SkinsUtil.getColor(getContext(),
				"textcolor01"));
		NightModeHelper.getNightView(footView, getContext());
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setDividerHeight(int height) {
		// Keeps mHeight equal to the height last applied.
		super.setDividerHeight(height);
		mHeight = height;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		MyApplication.getInstance().getAtSkinObserable().unregistered(this);
	}

	/**
	 * @return the mIsCache
	 */
	public boolean getmIsCache() {
		// Only stored and returned here.
		return mIsCache;
	}

	/**
	 * @param mIsCache
	 *            the mIsCache to set
	 */
	public void setmIsCache(boolean mIsCache) {
		this.mIsCache = mIsCache;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mImageView != null) {
			final View imageView = (View) mImageView.getParent();
			// When the image's parent scrolls above the top padding while the image is still
			// stretched, the image shrinks by the hidden amount, never below its resting height.
			// For example, with padding 0, parent top -40, height 420 and a resting height of 300,
			// the new height is 380.
			if (imageView.getTop() < getPaddingTop()
					&& mImageView.getHeight() > mImageViewHeight) {
				mImageView.getLayoutParams().height = Math.max(
						mImageView.getHeight()
								- (getPaddingTop() - imageView.getTop()),
						mImageViewHeight);
				imageView.layout(imageView.getLeft(), 0, imageView.getRight(),
						imageView.getHeight());
				mImageView.requestLayout();
			}
		}
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		boolean isCollapseAnimation = false;
		// When the parallax listener returns true because it shrank the image, the list itself
		// does not scroll for that delta.
		if (scrollByListener.overScrollBy(deltaX, deltaY, scrollX, scrollY,
				scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY,
				isTouchEvent) || isCollapseAnimation) {
			return true;
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
				scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY,
				isTouchEvent);
	}

	/**
	 * 设置支持视差滚动的图片源高度
	 * 
	 * @param zoomRatio
	 */
	public void setViewsBounds(double zoomRatio) {
		LogUtil.d("AHExListView", "setViewsBounds......");
		// Runs only once, while mImageViewHeight is still -1. The resting height is the measured
		// height, or the dimension fallback if the image has not been laid out.
		if (mImageViewHeight == -1) {
			mImageViewHeight = mImageView.getHeight();

			if (mImageViewHeight <= 0) {
				mImageViewHeight = mDefaultImageViewHeight;
			}
			double imageHeight = mImageView.getDrawable()
					.getIntrinsicWidth();
			double scale = imageHeight / mImageView.getWidth();
			mDrawableMaxHeight = (int) ((mImageView.getDrawable()
					.getIntrinsicHeight() / scale) * (zoomRatio > 1.0 ? zoomRatio
					: 1.0));

			WindowManager windowManager = (WindowManager) getContext()
					.getSystemService(Context.WINDOW_SERVICE);
			int width = windowManager.getDefaultDisplay().getWidth();
			// The maximum height is three quarters of the display width, so a 1080px-wide screen
			// gives 810.
			mDrawableMaxHeight = (int) (width * 0.75f);

			// The pull range, used as the denominator for progress; with 810 and 300 it is 510.
			maxPullHeight = mDrawableMaxHeight - mImageViewHeight;
		}

	}

	private interface OnTouchEventListener {
		public void onTouchEvent(MotionEvent event);
	}

	/**
	 * On ACTION_UP, a pull above 70 percent starts a refresh, and any smaller stretch is animated
	 * back. On an upward ACTION_MOVE that reaches the resting height, unRefreshImageUI is reported
	 * once.
	 */
	private OnTouchEventListener touchListener = new OnTouchEventListener() {

		@Override
		public void onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				LogUtil.d("PullRefresh", "mProgress:" + mProgress);
				if (mProgress > 70) {
					new LoadDataTask().execute("");
				} else if (mImageView.getHeight() > mImageViewHeight) {
					isVisibleUI = false;
					pullEndTxt();
					resetUI();
				}
			}

			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				if (event.getY() < mMoveY) {
					LogUtil.d("AHExListView", "ev.getY()  < mMoveY");
					if (mImageViewHeight == mImageView.getHeight()
							&& !isVisibleUI) {
						isVisibleUI = true;
						if (mRefreshImageUIListener != null) {
							mRefreshImageUIListener.unRefreshImageUI();
							// The oil view and text are hidden only when a listener is registered.
							pullOilAndTxtGone();
						}
					} else if (mImageViewHeight != mImageView.getHeight()) {
						isVisibleUI = false;
					}
				}
				// Updated after the comparison, so the next move is compared with this one.
				mMoveY = event.getY();
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The parallax logic sees every event first; the list's normal handling still runs
		// afterwards.
		touchListener.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	private interface OnOverScrollByListener {
		public boolean overScrollBy(int deltaX, int deltaY, int scrollX,
				int scrollY, int scrollRangeX, int scrollRangeY,
				int maxOverScrollX, int maxOverScrollY,
				boolean isOverScrollTop);
	}

	/**
	 * Stretch beyond the resting height as a percentage of maxPullHeight; values above 70 on
	 * release start a refresh.
	 */
	private float mProgress = 0.0f;

	private OnOverScrollByListener scrollByListener = new OnOverScrollByListener() {

		@Override
		public boolean overScrollBy(int deltaX, int deltaY, int scrollX,
				int scrollY, int scrollRangeX, int scrollRangeY,
				int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
			LogUtil.d("AHExListView", "overScrollBy....");
			// 拉伸动作
			if (mImageView != null
					&& mImageView.getHeight() <= mDrawableMaxHeight) {
				if (isTouchEvent) {
					if (deltaY < 0) {
						if (mRefreshImageUIListener != null) {
							mRefreshImageUIListener.refreshImageUI();
							pullStartTxt();
						}

						// A downward drag (negative deltaY) grows the image by half the delta,
						// using integer division. For example, with height 300 and deltaY -41, the
						// new height is 320, capped at the maximum; progress is (320-300)/510*100,
						// about 3.9.
						if (mImageView.getHeight() - deltaY / 2 >= mImageViewHeight) {
							int height = mImageView.getHeight() - deltaY / 2 < mDrawableMaxHeight ? mImageView
									.getHeight() - deltaY / 2
									: mDrawableMaxHeight;
							mImageView.getLayoutParams().height = height;
							float progress = ((float) height - mImageViewHeight)
									/ maxPullHeight * 100;
							LogUtil.d("AHExListView", "172   progress:"
									+ progress);
							mProgress = progress;
							// The oil view is given 101 once progress exceeds 99, while mProgress
							// keeps the raw value.
							if (progress > 99) {
								progress = 101;
							}

							mOilView.setProgress(progress);
							mImageView.requestLayout();
						}

					} else {
						// 回缩动作
						if (mImageView.getHeight() > mImageViewHeight) {
							// An upward drag shrinks the image by the full delta, no lower than
							// the resting height, and returns true so the list does not scroll at
							// the same time.
							mImageView.getLayoutParams().height = mImageView
									.getHeight() - deltaY > mImageViewHeight ? mImageView
									.getHeight() - deltaY
									: mImageViewHeight;
							mImageView.requestLayout();
							return true;
						}
					}

				}
			}
			return false;
		}
	};

	private void pullStartTxt() {
		// Shown while the header is being pulled.
		mOilView.setVisibility(View.VISIBLE);
		mOilViewText.setVisibility(View.VISIBLE);
		mOilViewText.setText("下拉刷新");
	}

	private void pullingTxt() {
		// Shown while LoadDataTask is running.
		mOilView.setVisibility(View.VISIBLE);
		mOilViewText.setVisibility(View.VISIBLE);
		mOilViewText.setText("正在刷新");
	}

	private void pullEndTxt() {
		// Shown just before the image is animated back.
		mOilView.setVisibility(View.VISIBLE);
		mOilViewText.setVisibility(View.VISIBLE);
		mOilViewText.setText("释放刷新");
	}

	private void pullOilAndTxtGone() {
		// Both views become INVISIBLE, so they keep their layout space.
		mOilView.setVisibility(View.INVISIBLE);
		mOilViewText.setVisibility(View.INVISIBLE);
	}

	/**
	 * 加载数据
	 */
	public void reload() {
		// Starts a refresh without a gesture: the image jumps to its maximum height, the oil view
		// shows full progress, and LoadDataTask runs. setViewsBounds must already have set the
		// bounds.
		if (mRefreshImageUIListener != null)
			mRefreshImageUIListener.refreshImageUI();
		mImageView.getLayoutParams().height = mDrawableMaxHeight;
		mImageView.requestLayout();
		pullStartTxt();
		float progress = 101;
		mOilView.setProgress(progress);

		new LoadDataTask().execute("");
	}

	/**
	 * Set back to 0 when ResetAnimimation returns the image to its resting height.
	 */
	private int pullStatus = 0;

	/**
	 * The pull range between the resting and maximum heights; setViewsBounds computes it.
	 */
	private int maxPullHeight = 0;

	/**
	 * Animates a view's height linearly from its height at construction to targetHeight, updating
	 * the progress as it goes.
	 */
	public class ResetAnimimation extends Animation {

		View mView;

		/**
		 * 目标高度
		 */
		int targetHeight;

		/**
		 * 初始高度
		 */
		int originalHeight;

		/**
		 * 变化的高度
		 */
		int extraHeight;

		protected ResetAnimimation(View view, int targetHeight) {
			this.mView = view;
			this.targetHeight = targetHeight;
			originalHeight = view.getHeight();
			extraHeight = this.targetHeight - originalHeight;
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			// For example, with an original height of 420 and a target of 300, extraHeight is
			// -120; at time 0.5 the height is 360, and at time 1.0 it is 300.
			int pullHeight = (int) (targetHeight - extraHeight
					* (1 - interpolatedTime));
			mView.getLayoutParams().height = pullHeight;
			// Reaching the resting height resets all pull state and stops the oil animation;
			// intermediate frames only update the progress.
			if (mView.getLayoutParams().height == mImageViewHeight) {
				if (mRefreshImageUIListener != null)
					mRefreshImageUIListener.unRefreshImageUI();
				pullStatus = 0;
				pullOilAndTxtGone();
				mProgress = 0;
				mOilView.stop();
			} else {
				float progress = ((float) pullHeight - mImageViewHeight)
						/ maxPullHeight * 100;
				mProgress = progress;
				mOilView.setProgress(progress);
			}
			mView.requestLayout();
		}
	}
	
	private RemoteImageView mImageView;
	private AHOilAnimView mOilView;
	private TextView mOilViewText;
	/**
	 * 设置支持视差滚动的图片
	 * @param iv
	 */
	public void setParallaxImageView(RemoteImageView iv) {
		mImageView = iv;
		// Loads the skin drawable "bg_640_480"; setViewsBounds later reads this drawable's
		// intrinsic size. CENTER_CROP lets a stretched image crop rather than distort.
		mImageView.setImageDrawable(SkinsUtil.getDrawable(ctx, "bg_640_480"));
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}
	
	public void setParallaxOilView(AHOilAnimView iv) {
		// Used by the pull text helpers, the progress updates and LoadDataTask, so it must be set
		// before any pull.
		mOilView = iv;
	}
	
	public void setParallaxOilText(TextView tv) {
		// Text label toggled by the pull helpers; it must be set together with the oil view.
		mOilViewText = tv;
	}
	
}
