/*
 * A ListView subclass that adds pull-to-refresh and paged "load more" through a footer holding a
 * button and a progress bar. The constructors call init(), which inflates the footer, makes the
 * view its own scroll listener and wires footer clicks to paging. A refresh starts in onUpdate,
 * reached from the pull view after setRefeshListListener or from doReload. It runs the
 * IRefeshListData callbacks through LoadDataTask and ends in refreshComplete. Paging starts from a
 * footer click, from onScroll reaching the last row, or from onOverScrolled, runs LoadMoreDataTask
 * and ends in loadMoreComplate. The flags mIsLoading, isEnd and mIsEnd, together with page, are
 * shared by these paths and gate which ones may start.
 */
package com.miravex.autohome.common.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.skin.ISkinUIObserver;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.util.SkinsUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class AHListView extends ListView implements AbsListView.OnScrollListener, ISkinUIObserver,
	AHPullView.UpdateHandle {

    /**
     * 刷新中的数据接口
     */
    public interface IRefeshListData {
	/**
	 * Called on the main thread from LoadDataTask.onPreExecute, before the refresh work starts.
	 */
	public void beginListData(AHListView listView);
	
	/**
	 * Called from LoadDataTask.doInBackground on a worker thread, so an implementation should not
	 * touch views here.
	 */
	public void onRefreshListData(AHListView listView); // 下啦刷新

	/**
	 * Called from LoadMoreDataTask.doInBackground on a worker thread.
	 */
	public void onLoadMoreListData(AHListView listView); // 翻页刷新

	/**
	 * Called from refreshComplete on the main thread, and only when mIsOpenThread is true.
	 */
	public void onRefreshListDataComplete(AHListView listView);

	/**
	 * Called from LoadMoreDataTask.onPostExecute, after loadMoreComplate has already updated the
	 * footer and the paging state.
	 */
	public void onLoadMoreListDataComplete(AHListView listView);
    }
    
    /**
     * Used only while isPrivateLetterSessionFlag is set: onScroll passes true when the last row is
     * visible and false otherwise.
     */
    public interface ILoadTimerListData {
	public void onLoadTimerListData(boolean flag);
    }
    

    /**
     * 对ListView刷新是否结束的监听
     */
    public interface IPullToRefresh {
	/**
	 * Called first in onUpdate, before the footer collapses and LoadDataTask starts.
	 */
	public void onBeginPullRefreshListData(AHListView pullView);

	/**
	 * Called on the main thread by both paging starters, before mIsLoading is set and the task is
	 * executed.
	 */
	public void onBeginLoadMoreListData(AHListView pullView);
    }

    /**
     * Starts true and is set true again in loadMoreComplate; getRefresh exposes it.
     */
    private boolean isRefresh = true;
    /**
     * Divider height kept by the setDividerHeight override. ListView.setDivider resets the height
     * to the drawable's intrinsic height, so the skin code reapplies this value after every new
     * divider.
     */
    private int mHeight = 1;
    /**
     * Read by onOverScrolled. mIsEnd, which onScroll reads, is the companion flag; onUpdate resets
     * only mIsEnd, so the overscroll path stays blocked after a refresh until setIsEnd(false) is
     * called.
     */
    boolean isEnd = false;
    /**
     * Advanced by loadMoreComplate only when a handler is set and temp is non-null, for example
     * from 1 to 2.
     */
    public int page = 1;
    /**
     * onScroll pages only once totalItemCount reaches PAGE_SIZE / 2 in integer division; with 20
     * that threshold is 10 rows.
     */
    public int PAGE_SIZE = 20;
    /**
     * setIsEnd uses this to pick the end text: with 35 the footer reads the count text around 35,
     * and with 0 it shows noDataWords.
     */
    public int totalNum;
    public int totalPage;
    /**
     * Must be non-null when a load finishes, or loadMoreComplate leaves page and mIsLoading
     * unchanged.
     */
    public List temp = null;// 临时数据
    /**
     * When false, setAdapter removes the footer view completely instead of collapsing it.
     */
    private boolean mShowFooterView = true;
    private String noDataWords = "未找到符合条件的信息";
    private String bottomDataWords0 = " 共  ";
    private String bottomDataWords1 = " 条结果";
    private String footerText = "点击查看更多";
    /**
     * True means onScroll triggers paging; false hands paging to onOverScrolled.
     */
    private boolean mIsAutoLoadData = true; // 是否自动加载数据
    /**
     * Set true by both paging starters and cleared only in loadMoreComplate, and only when temp is
     * non-null. While it stays true, neither the scroll path nor the overscroll path will page.
     */
    private boolean mIsLoading = false;
    private boolean mIsEnd = false;
    private boolean mIsShowProgressBar = true;
    /**
     * Gates only the onOverScrolled path; the onScroll path ignores it.
     */
    private boolean autoLoadMore = true; // 自动加载更多

    private boolean mIsKoubeiClickMore = false;// 是否点击了加载更多
    private boolean mIsScrollTop = false;// 是否自动滚动到第一条数据
    /**
     * Controls whether onUpdate collapses the footer and refreshComplete expands it again.
     * setIsEnd(true) clears it, so the footer stays collapsed after later refreshes.
     */
    private boolean mIsShowFooter = true;
    // 是否开启多线程
    private boolean mIsOpenThread = true;
    // 是否开启控件的缓存
    private boolean mIsCache = false;
    // 是否是布告栏详情的适配器
    private boolean mIsBulletin = false;
    // 车主(贴子，回帖，评论)
    private boolean mIsOwner = false;

    public AHPullView mPullView;
    public BaseAdapter adapter;
    public RelativeLayout footView;
    private LayoutInflater mInflater;
    private Button mFooterText;
    private ProgressBar mFooterProgress;
    private String mLastRefreshTime;
    private String mLastChineseRefreshTime;
    boolean isFirstRun = true;
    /**
     * The view registers itself as its own scroll listener, so callers hand theirs in through
     * addOnScrollListener. Both callbacks forward to it; replacing the listener with
     * setOnScrollListener would bypass the scroll-triggered paging.
     */
    private AbsListView.OnScrollListener mOnScrollListener;
    private IRefeshListData ionLoadMoreListData; // 刷新数据
    private IPullToRefresh iPullToRefresh; // 对数据刷新是否结束的监听
    /**
     * startAddData refuses to start while this task has not FINISHED; startAddDataForOnScroll does
     * not check it and relies on mIsLoading instead.
     */
    private LoadMoreDataTask mLoadMoreTask;
    private ILoadTimerListData iLoadTimeListData; 

    private Context ctx;
    /**
     * Updated on every onScroll; onOverScrolled requires it to be above 0, so overscrolling at the
     * very top never pages.
     */
    public int FirstVisibleItem;
    public int TAG;
    
    //私信的会话
    private boolean isPrivateLetterSessionFlag = false;
    
    /**
     * 添加滚动每一次
     * 
     * @param l
     */
    public void addOnScrollListener(AbsListView.OnScrollListener l) {
	mOnScrollListener = l;
    }

    public void setmIsOwner(boolean isOwner) {
	mIsOwner = isOwner;
    }

    /**
     * 是否为布告栏详情
     * 
     * @param isBulletin
     */
    public void setmIsBulletin(boolean isBulletin) {
	mIsBulletin = isBulletin;
    }

    public void setIsOpenThread(boolean isFlag) {
	mIsOpenThread = isFlag;
    }

    /**
     * 是否显示footer
     * 
     * @param isShowFooter
     */
    public void setShowFooter(boolean isShowFooter) {
	mIsShowFooter = isShowFooter;
    }

    /**
     * 是否自动滚动到第一条数据
     * 
     * @return
     */
    public boolean getScrollTop() {
	return mIsScrollTop;
    }

    /**
     * 是否自动滚动到第一条数据
     * 
     * @param mIsScrollTop
     */
    public void setScrollTop(boolean mIsScrollTop) {
	this.mIsScrollTop = mIsScrollTop;
    }

    /**
     * 是否点击了加载更多
     * 
     * @param flag
     */
    public void setKoubeiFlag(boolean flag) {
	mIsKoubeiClickMore = flag;
    }

    public boolean getkoubeiFlag() {
	return mIsKoubeiClickMore;
    }

    /**
     * 是否自动加载更多
     * 
     * @param autoLoad
     */
    public void setAutoLoadMore(boolean autoLoad) {
	autoLoadMore = autoLoad;
    }

    /**
     * 滚动刷新
     * 
     * @param iPullToRefresh
     */
    public void setOnPullRefreshListener(IPullToRefresh iPullToRefresh) {
	this.iPullToRefresh = iPullToRefresh;
    }

    /**
     * 定时的数据导入
     * 
     * @param iLoadTimeListData
     */
    public void setLoadTimerListDataListener(ILoadTimerListData iLoadTimeListData) {
	this.iLoadTimeListData = iLoadTimeListData;
    }
    
    public void setPrivateLetterSessionFlag(boolean flag) {
	isPrivateLetterSessionFlag = flag;
    }



    /**
     * 设置无数据显示文字
     * 
     * @param msg
     */
    public void setNoDataWords(String msg) {
	noDataWords = msg;
	// Writes the text to the footer at once as well as storing it for later empty states; the
	// footer exists from the constructor onward.
	mFooterText.setText(noDataWords);
    }

    public void setShowTipView(boolean flag) {
	mFooterText.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /**
     * 直接设置加载的文本
     * 
     * @param msg
     */
    public void setFootText(String msg) {
	mFooterText.setText(msg);
    }

    /**
     * 设置重新加载后底部显示的文字
     * 
     * @param msg
     */
    public void setAfterReloadFooterText(String msg) {
	footerText = msg;
    }

    /**
     * 设置页面尾部的状态
     * 
     * @param isEnable
     */
    public void setFootEnable(boolean isEnable) {
	footView.setEnabled(isEnable);
	mFooterText.setEnabled(isEnable);
    }

    public void setAutoLoadData(boolean isAutoLoadDate) {
	mIsAutoLoadData = isAutoLoadDate;
    }


    @Override
    protected void onDraw(Canvas canvas) {
	// Exceptions from the base drawing are printed and swallowed instead of propagating;
	// dispatchDraw and onLayout below follow the same pattern.
	try {
	    super.onDraw(canvas);
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
	try {
	    super.dispatchDraw(canvas);
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    /**
     * 判断是否是最后一页
     * 
     * @param isEnd
     */
    public synchronized void setIsEnd(boolean isEnd) {
	this.isEnd = isEnd;
	mIsEnd = isEnd;

	// The footer is turned into a disabled, unstyled label showing either the total count or the
	// no-data text.
	if (isEnd) {
	    footView.setEnabled(false);
	    mFooterText.setEnabled(false);
	    mFooterText.setVisibility(View.VISIBLE);
	    mFooterText.setBackgroundDrawable(null);
	    if (totalNum > 0) {
		mFooterText.setText(bottomDataWords0 + totalNum + bottomDataWords1);
		mIsEnd = true;
	    } else {
		mFooterText.setText(noDataWords);
	    }

	    // Collapses the footer and clears mIsShowFooter. The false branch re-enables the footer
	    // text but neither expands the footer nor restores mIsShowFooter.
	    showFooterView(false);
	    setShowFooter(false);
	} else {
	    footView.setEnabled(true);
	    mFooterText.setEnabled(true);
	    mFooterText.setText(footerText);

	}
    }

    /**
     * 显示或隐藏底部加载按钮区域
     * 
     * @param isShowFooterView
     */
    @SuppressWarnings("deprecation")
    public void showFooterView(boolean isShowFooterView) {
	// Never removes the footer. It collapses it by setting loadmore_view's height to 0, or expands
	// it to 44dp converted by screen density, for example 132 px at density 3.0.
	mShowFooterView = isShowFooterView;
	if (mShowFooterView) {
	    // The footer is re-added only when the list has no footers at all, so a second copy is not
	    // attached.
	    if (footView != null && getFooterViewsCount() == 0) {
		this.addFooterView(footView);
	    }
	    RelativeLayout headView = (RelativeLayout) footView.findViewById(R.id.loadmore_view);
	    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) headView.getLayoutParams();
	    params1.height = (int) (44 * this.getContext().getResources().getDisplayMetrics().density);
	    headView.setLayoutParams(params1);
	    footView.invalidate();
	} else {
	    // Collapsing is skipped until an adapter is set and a footer is attached.
	    if (footView != null && adapter != null && getFooterViewsCount() >= 1) {
		RelativeLayout headView = (RelativeLayout) footView.findViewById(R.id.loadmore_view);
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) headView.getLayoutParams();
		params1.height = 0;
		headView.setLayoutParams(params1);
		footView.invalidate();
	    }
	}
    }

    public boolean getRefresh() {
	return isRefresh;
    }


    /**
     * 初始化底部加载视图
     */
    @SuppressLint("NewApi")
    private void init() {
	// Probes by reflection whether AbsListView declares onOverScrolled with these four parameters;
	// if it does not, paging is forced onto the onScroll path.
	try {
	    Class<?> cType = null;
	    try {
		cType = Class.forName("android.widget.AbsListView");
	    } catch (ClassNotFoundException e) {
		e.printStackTrace();
	    }

	    try {
		cType.getDeclaredMethod("onOverScrolled",
			new Class[] { Integer.TYPE, Integer.TYPE, Boolean.TYPE, Boolean.TYPE });
	    } catch (NoSuchMethodException e) {
		mIsAutoLoadData = true;
	    }
	} catch (SecurityException e) {
	    e.printStackTrace();
	}

	mInflater = LayoutInflater.from(ctx);
	footView = (RelativeLayout) mInflater.inflate(R.layout.appmarket_bbs_ui_loadfail, null);

	mFooterProgress = (ProgressBar) footView.findViewById(R.id.freecarui_loadfail_pb);
	mFooterText = (Button) footView.findViewById(R.id.freecarui_loadfail_tv);
	// INVISIBLE keeps the progress bar's space, so the footer layout does not shift when loading
	// starts.
	mFooterProgress.setVisibility(View.INVISIBLE);
	mFooterText.setVisibility(View.VISIBLE);

	this.setOnScrollListener(this);
	// The footer is attached here, before any adapter is set.
	this.addFooterView(footView);
	mLastRefreshTime = "";
	mLastChineseRefreshTime = "";
	// Both the footer area and its button start the same click-driven paging.
	footView.setOnClickListener(new OnClickListener() {
	    public void onClick(View v) {
		startAddData();
	    }
	});
	mFooterText.setOnClickListener(new OnClickListener() {
	    public void onClick(View v) {
		startAddData();
	    }
	});
	// Runs while mIsBulletin and mIsOwner are still false, so the plain divider and selector are
	// applied; later setter calls take effect only on the next changeListViewBg or onSkinChanged.
	changeListViewBg(ctx);
    }

    public void changeListViewBg(Context context) {
	if (mIsBulletin) {
	    setDivider(new ColorDrawable(SkinsUtil.getColor(getContext(), "bgcolor33")));
	    setSelector(SkinsUtil.getDrawable(getContext(), "bg_comment_item"));
	}

	// One of these two branches always runs after the bulletin check, so its divider and selector
	// are what remain applied.
	if (mIsOwner) {
	    setDivider(new ColorDrawable(SkinsUtil.getColor(getContext(), "bgcolor33")));
	    setSelector(SkinsUtil.getDrawable(getContext(), "bg_list_item"));
	} else {
	    // 下划线
	    setDivider(new ColorDrawable(SkinsUtil.getColor(getContext(), "bgcolor04")));
	    setSelector(SkinsUtil.getDrawable(getContext(), "bg_list_item"));
	}
	setDividerHeight(mHeight);

    }

    @Override
    protected void onAttachedToWindow() {
	super.onAttachedToWindow();
	// Registration here is paired with unregistration in onDetachedFromWindow; onSkinChanged then
	// applies the current skin right away.
	MyApplication.getInstance().getAtSkinObserable().registered(this);
	onSkinChanged();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setAdapter(ListAdapter adapter) {
	super.setAdapter(adapter);
	// The adapter must be a BaseAdapter or null; any other ListAdapter type throws
	// ClassCastException here.
	this.adapter = (BaseAdapter) adapter;

	if (!mShowFooterView) {
	    if (footView != null && adapter != null) {
		this.removeFooterView(footView);
	    }
	}

	// An empty or null adapter leaves a disabled footer showing noDataWords; a non-empty one
	// restores the clickable footerText.
	if (this.adapter != null && this.adapter.getCount() > 0) {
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
    public void onLayout(boolean changed, int l, int t, int r, int b) {
	try {
	    super.onLayout(changed, l, t, r, b);
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	FirstVisibleItem = firstVisibleItem;

	// Example: with 5 rows visible starting at row 5 out of 10, 5 + 5 == 10 and 10 >= 10, so
	// paging starts; with only 8 rows it never starts.
	if (mIsAutoLoadData && firstVisibleItem + visibleItemCount == totalItemCount
		&& totalItemCount >= (PAGE_SIZE / 2) && mIsLoading == false && mIsEnd == false) {
	    startAddDataForOnScroll();
	}
	
	if (isPrivateLetterSessionFlag) {
	    if (firstVisibleItem + visibleItemCount == totalItemCount) {
		if (iLoadTimeListData != null) {
		    iLoadTimeListData.onLoadTimerListData(true);
		}
	    } else {
		if (iLoadTimeListData != null) {
		    iLoadTimeListData.onLoadTimerListData(false);
		}
	    }
	}

	if (isPrivateLetterSessionFlag) {

	}

	if (mOnScrollListener != null) {
	    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}
    }

    /**
     * Makes this view the pull view's update handle, so pulling calls onUpdate. It must run before
     * doReload, and before refreshComplete can update the pull view's time.
     */
    public void setRefeshListListener(IRefeshListData handler, int postion, AHPullView pullView) {
	ionLoadMoreListData = handler;
	TAG = postion;
	mPullView = pullView;
	mPullView.setUpdateHandle(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
	// When the user starts dragging, focus is cleared from whichever view holds it in the hosting
	// Activity.
	if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
	    if (ctx instanceof Activity) {
		View v = ((Activity) ctx).getCurrentFocus();
		if (v != null) {
		    v.clearFocus();
		}
	    }
	}
	if (mOnScrollListener != null) {
	    mOnScrollListener.onScrollStateChanged(view, scrollState);
	}
    }

    /**
     * Refresh pipeline: beginListData on the main thread, onRefreshListData on a worker thread,
     * then refreshComplete back on the main thread. The returned string is not used.
     */
    private class LoadDataTask extends AsyncTask<String, Void, String> {
	private String taskParam;

	@Override
	public void onPreExecute() {
	    if (null != ionLoadMoreListData) {
		ionLoadMoreListData.beginListData(AHListView.this);
	    }
	    super.onPreExecute();
	}

	@Override
	public String doInBackground(String... params) {
	    taskParam = params[0];
	    if (null == ionLoadMoreListData) {
		return "";
	    } else {
		LogUtil.d("AHListView", "onRefreshListData");
		ionLoadMoreListData.onRefreshListData(AHListView.this);// 调用控件的异步方法,传递下啦刷新的标志
		return taskParam;
	    }
	}

	@Override
	public void onPostExecute(String dtype) {
	    super.onPostExecute(dtype);
	    refreshComplete();
	}
    }

    /**
     * 下啦刷新
     */
    @Override
    public void onUpdate() {
	if (null != iPullToRefresh) {
	    iPullToRefresh.onBeginPullRefreshListData(AHListView.this);
	}
	// Resets only mIsEnd, which reopens scroll paging; isEnd keeps its value.
	mIsEnd = false;
	if (mIsShowFooter) {
	    showFooterView(false);
	}
	if (mIsOpenThread) {
	    new LoadDataTask().execute("");// 下啦刷新
	}
    }

    /**
     * Jumps to the top first. When the progress bar is enabled it also triggers the pull view's
     * update state, which needs setRefeshListListener to have run.
     */
    public void doReload() {
	setSelection(0);
	if (mIsShowProgressBar) {
	    mPullView.update();
	}
	onUpdate();
    }

    public void setHeaderShowProgressBar(boolean isShow) {
	mIsShowProgressBar = isShow;
    }

    /**
     * 夜间模式样式
     * 
     * @param isNightStyle
     */
    public void setFooterViewNightStyle(boolean isNightStyle) {
	// Only applies the night look; passing false leaves the current footer styling unchanged.
	if (isNightStyle) {
	footView.setBackgroundResource(R.drawable.freecarui_nightmode_listview_footer_bg);
	mFooterText.setTextColor(getResources().getColor(R.color.text_color_20));
	}
    }

    public void setFooterText(String txt) {
	mFooterText.setText(txt);
    }

    /**
     * 判断是否滑动到底部，调用加载翻页的数据
     * 
     * @param scrollX
     * @param scrollY
     * @param clampedX
     * @param clampedY
     */
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
	// Paging fires here only in manual mode, when autoLoadMore is on, the vertical overscroll was
	// clamped, the list is not at its end, no load is running and the list is scrolled past its
	// first item.
	if (autoLoadMore) {
	    LogUtil.d("TEST", "scrollX:" + scrollX + " scrollY:" + scrollY);
	    if (!mIsAutoLoadData) {
		if (clampedY) {
		    if (!isEnd && !mIsLoading && FirstVisibleItem > 0) {
			LogUtil.d("AHListView", "autoLoadMore  startAddData....");
			startAddData();
		    }
		}
	    }
	}
	super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    private class LoadMoreDataTask extends AsyncTask<String, Void, String> {
	private String taskParam;
	/**
	 * Holds 1 for click-started loads and 2 for scroll-started ones; nothing in this class reads
	 * it.
	 */
	private int mFlag;

	public LoadMoreDataTask(int flag) {
	    mFlag = flag;
	}

	@Override
	public void onPreExecute() {
	    LogUtil.d("AHListView", "startAddData....");
	    super.onPreExecute();
	}

	@Override
	public String doInBackground(String... params) {
	    taskParam = params[0];
	    if (null == ionLoadMoreListData) {
		return "";
	    } else {
		LogUtil.d("-----doInBackground--------", "onLoadMoreListData");
		ionLoadMoreListData.onLoadMoreListData(AHListView.this);// 调用控件的异步方法,传递翻页标志
		return taskParam;
	    }
	}

	@Override
	public void onPostExecute(String dtype) {
	    super.onPostExecute(dtype);
	    loadMoreComplate();

	    if (null != ionLoadMoreListData) {
		ionLoadMoreListData.onLoadMoreListDataComplete(AHListView.this);
	    }
	}

    }

    private void startAddData() {
	// A click while a previous load task is still pending or running is ignored.
	if (mLoadMoreTask != null && mLoadMoreTask.getStatus() != AsyncTask.Status.FINISHED) {
	    return;
	}
	mFooterText.setPressed(true);
	mFooterText.setText("正在加载数据...");
	mFooterText.setVisibility(View.VISIBLE);
	mFooterProgress.setVisibility(View.VISIBLE);
	mIsLoading = true;
	// 翻页数据加载之前的方法
	if (null != iPullToRefresh) {
	    iPullToRefresh.onBeginLoadMoreListData(AHListView.this);
	}
	if (mIsOpenThread) {
	    mLoadMoreTask = new LoadMoreDataTask(1);
	    mLoadMoreTask.execute("");
	}
    }

    /**
     * Has no task-status guard; repeat calls are kept out by onScroll's mIsLoading and mIsEnd
     * checks.
     */
    private void startAddDataForOnScroll() {
	// 翻页数据加载之前的方法
	if (null != iPullToRefresh) {
	    iPullToRefresh.onBeginLoadMoreListData(AHListView.this);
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

    public void refreshComplete() {
	try {
	    // The refresh time is formatted like 03-15 14:05 in the default style, or with year and
	    // seconds when the pull view asks for the long format.
	    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
	    Date curDate = new Date();
	    mLastRefreshTime = sdf.format(curDate);

	    if (mPullView.getChineseDateFormat()) {
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mLastChineseRefreshTime = sdf1.format(curDate);
		mPullView.setDateForChineseFormat(mLastChineseRefreshTime);
	    } else {
		mPullView.endUpdate(mLastRefreshTime);
	    }

	    // If no adapter has been set this throws. The catch below logs it and skips the remaining
	    // footer updates and the scroll to the top.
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

	    if (null != ionLoadMoreListData) {
		if (mIsOpenThread)
		    ionLoadMoreListData.onRefreshListDataComplete(AHListView.this);// 调用控件的异步方法,传递下啦刷新结束的标志
	    }

	    mFooterProgress.setVisibility(View.INVISIBLE);
	    if (mIsShowFooter) {
		showFooterView(true);
	    }
	    // Every completed refresh scrolls back to the first row.
	    setSelection(0);
	} catch (Exception ex) {
	    ex.printStackTrace();
	    LogUtil.e("AHListView", "ex:" + ex.toString());
	}
    }

    public void loadMoreComplate() {

	mFooterProgress.setVisibility(View.INVISIBLE);
	// In auto mode with network, the loading text stays until another state change; in manual mode
	// or offline, the clickable footer text is restored.
	if (!mIsAutoLoadData || !NetUtil.CheckNetState()) {
	    mFooterText.setText(footerText);
	    mFooterText.invalidate();
	}

	// With no handler or a null temp, nothing is advanced, so mIsLoading stays true and further
	// paging stays blocked.
	if (null == ionLoadMoreListData || null == temp) {

	} else {
	    page++;
	    isRefresh = true;
	    mIsLoading = false;
	}
    }

    @Override
    public void onSkinChanged() {
	LogUtil.i("oyLog", "onSkinChanged");
	if (mIsBulletin) {
	    setDivider(new ColorDrawable(SkinsUtil.getColor(getContext(), "bgcolor33")));
	    setSelector(SkinsUtil.getDrawable(getContext(), "bg_comment_item"));
	}

	if (mIsOwner) {
	    setDivider(new ColorDrawable(SkinsUtil.getColor(getContext(), "bgcolor33")));
	    setSelector(SkinsUtil.getDrawable(getContext(), "bg_list_item"));
	} else {
	    // 下划线
	    setDivider(new ColorDrawable(SkinsUtil.getColor(getContext(), "bgcolor04")));
	    setSelector(SkinsUtil.getDrawable(getContext(), "bg_list_item"));
	}
	setDividerHeight(mHeight);
	mFooterText.setTextColor(SkinsUtil.getColor(getContext(), "textcolor01"));
	NightModeHelper.getNightView(footView, getContext());
	if (adapter != null) {
	    adapter.notifyDataSetChanged();
	}
    }

    @Override
    public void setDividerHeight(int height) {
	super.setDividerHeight(height);
	mHeight = height;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onDetachedFromWindow() {
	super.onDetachedFromWindow();
	MyApplication.getInstance().getAtSkinObserable().unregistered(this);
    }

    public AHListView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	ctx = context;
	// Captures the divider height resolved from XML attributes, so skin changes keep it; the
	// context-only constructor keeps the default of 1.
	mHeight = getDividerHeight();
	init();
    }

    public AHListView(Context context, AttributeSet attrs) {
	super(context, attrs);
	ctx = context;
	mHeight = getDividerHeight();
	init();
    }

    public AHListView(Context context) {
	super(context);
	ctx = context;
	init();
    }

    public boolean getmIsCache() {
	return mIsCache;
    }

    public void setmIsCache(boolean mIsCache) {
	this.mIsCache = mIsCache;
    }
}
