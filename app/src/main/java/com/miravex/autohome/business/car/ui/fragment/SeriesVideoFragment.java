/*
 * Shows a paged list of videos for one car series. onCreate takes the series id and title from the
 * activity intent. fillStaticUIData binds the views and the adapter, loadData fetches page
 * pageIndex into mArticleListBean, and fillUI renders it or shows an error state. Pull-to-refresh
 * fetches page 1 again, and dragging fetches pageIndex + 1. pageIndex is the shared paging state
 * that both update only on a successful response. A page view is recorded through savePV after
 * fillUI, after refresh or load-more results, and whenever menu visibility changes.
 */
package com.miravex.autohome.business.car.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.article.bean.ArticleListBean;
import com.miravex.autohome.business.article.ui.activity.ArticlePageActivity;
import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.business.car.dataService.request.CarRequestManager;
import com.miravex.autohome.business.car.ui.adapter.ArticleVideoAdapter;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.AHCustomListView;
import com.miravex.autohome.common.view.AHDrawableLeftCenterTextView;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.BaseFragment;

import java.util.List;

/**
 * 车系总览-视频Fragment
 */
public class SeriesVideoFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, AHCustomListView.IDragLoadMoreListener<ArticleListBean>,
		AHCustomListView.IPullRefreshListener<ArticleListBean> {

	private View mainView;

	private AHCustomListView<ArticleListBean>  seriesVideoListView;

	private ArticleVideoAdapter mArticleVideoAdapter;

	/**
	 * Filled by loadData and read by fillUI.
	 */
	private ArticleListBean mArticleListBean;
	
	/** 当前新闻类型ID */
	private int mCurArticleTypeId = 0;

	/** 列表项点击类型 */
	private int mClickType = 2;

	/** 车系ID */
	private int seriesid = 0;

	/** 当前页码 */
	private int pageIndex = 1;

	/** 每页的条数 */
	private int pageSize = 20;

	private String mArticleTitle = "";

	private AHErrorLayout mErrorLayout;

	private RelativeLayout mTopBarLayout;

	private AHDrawableLeftCenterTextView mBackTextView;
	private TextView mTitleTextView;
	private int userId;
	/**
	 * Assigned in fillStaticUIData. If savePV runs earlier, for example from setMenuVisibility,
	 * String.valueOf turns the null into "null".
	 */
	private String CityId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// If the extra is absent, seriesid stays 0 and the title stays empty.
		SeriesEntity mSeries  = (SeriesEntity) getActivity().getIntent().getSerializableExtra(
                "M_FROM_OVERVER_DATA_KEY");
        if(mSeries!=null){
            seriesid = mSeries.getSeriesId();
            // For a series named "X" the title becomes "X视频".
            mArticleTitle = mSeries.getName() + "视频";
        }
        
        userId = UmsAnalytics.getUserId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.series_news_fragment_layout,
				null); // 车系文章列表
		openThread = true;
		isShowErrorLayout = true;
		
		return mainView;
	}

	/**
	 * Dereferences views assigned in fillStaticUIData. Calling it before that throws a
	 * NullPointerException.
	 */
	public void changedSkin() {
		mTopBarLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor05"));

		mBackTextView.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor02"));

		mTitleTextView.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor04"));
	}
	
	@Override
	public void onSkinChangedFragment() {
		changedSkin();
	}

	@Override
	public void fillStaticUIData() {
		// 初始化视图
		mTopBarLayout = (RelativeLayout) mainView
				.findViewById(R.id.rl_series_article_top_bar);

		// 顶部回退btn
		mBackTextView = (AHDrawableLeftCenterTextView) mainView
				.findViewById(R.id.salesview_back_textview);
		mBackTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		mTitleTextView = (TextView) mainView
				.findViewById(R.id.salesview_title_textview);
		mTitleTextView.setText(mArticleTitle);

		mErrorLayout = (AHErrorLayout) mainView.findViewById(R.id.errorlayout);
		// Visible with type 2 until fillUI hides it or changes its type. Tapping it retries
		// through reLoadData.
		mErrorLayout.setVisibility(View.VISIBLE);
		mErrorLayout.setErrorType(2);
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reLoadData();
			}
		});

		// 初始化ListView
		seriesVideoListView = (AHCustomListView<ArticleListBean>) mainView.findViewById(R.id.series_news_listView);
		mArticleVideoAdapter = new ArticleVideoAdapter(getActivity());
		seriesVideoListView.setAdapter(mArticleVideoAdapter);
		// The footer stays hidden until a loaded page shows whether more pages exist.
		seriesVideoListView.setIsShowFooterView(false);
		seriesVideoListView.setAllowAutoLoadMore(true);
		mArticleVideoAdapter.setmClickType(mClickType);
		seriesVideoListView.setOnItemClickListener(this);
		seriesVideoListView.setmIPullRefreshListener(this);
		seriesVideoListView.setmIDragLoadMoreListener(this);

		CityId = new StringBuilder().append(DataCache.getMycityid()).toString();
		
		changedSkin();
	}

	@Override
	public void loadData() throws ApiException {
		mArticleListBean = CarRequestManager.getInstance().getVideoList(getActivity(),new StringBuilder().append(seriesid).toString(),
                pageIndex, pageSize,null); // 获取车系视频列表
	}

	@Override
	public void fillUI() {
		// A return code of 0 means success. A null result or any other code shows error type 1. An
		// empty list keeps the error layout visible as type 3 with a no-data message.
		if (mArticleListBean != null && mArticleListBean.getReturncode() == 0) {
			if ((mArticleListBean.getmLists().size()) == 0) {
				mErrorLayout.setNoDataContent("当前没有视频");
				mErrorLayout.setErrorType(3);
			} else {
				mErrorLayout.setVisibility(View.GONE);
				mArticleVideoAdapter.initData(mArticleListBean.getmLists());
				

                // The footer is shown only while the page count differs from the page index. Page
                // 1 of 3 shows it, and page 3 of 3 hides it.
                if (mArticleListBean.getPagecount() == mArticleListBean.getPageindex()) {
                	seriesVideoListView.setIsShowFooterView(false);
                }else{
                	seriesVideoListView.setIsShowFooterView(true);
                }
			}

		} else {
			mErrorLayout.setErrorType(1);
		}
		// Runs whatever the result, including errors.
		savePV();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position is used directly as an index into the adapter's list.
		ArticleListBean.ArticleBean entity = (ArticleListBean.ArticleBean) mArticleVideoAdapter
		.getList().get(position);
		// The item is marked read and the adapter notified, so the row redraws before the next
		// activity opens.
		entity.setHasRead(true);
		mArticleVideoAdapter.notifyDataSetChanged();
		// 跳转置新页面
		Intent intent = new Intent(getActivity(), ArticlePageActivity.class);
		intent.putExtra("articleType", 3);
		intent.putExtra("newsid", entity.getId());
		intent.putExtra("pageIndex", 1);
		getActivity().startActivity(intent);

		UMengConstants.addUMengCount("v400_article_videoPage", "文章-视频-来源-车系资讯");
	}


    @Override
    public void setMenuVisibility(boolean menuVisible) {
    	super.setMenuVisibility(menuVisible);
    	savePV();
    }
    
	/**
	 * Puts four values into UmsParams with indexes 1 to 4 and stores them in the inherited
	 * mPvParams. It then sets the label and passes the params to endCurrentDataBeginPv.
	 */
	private void savePV() {
        	UmsParams params = new UmsParams();
            params.put("seriesid",  String.valueOf(seriesid), 1);
            params.put("userid", String.valueOf(userId), 2);
            params.put("c_cityId", String.valueOf(CityId), 3);
            params.put("cs_seriesArticleType", String.valueOf(mCurArticleTypeId), 4);
            this.mPvParams = params;
        setPvLabel("car_series_channel_series_video_list");
        endCurrentDataBeginPv(mPvParams);
	}

	@Override
	public ArticleListBean onDragLoadMoreData() {
		// Each drag requests the next page, and pageIndex advances only when that page loads.
		// onRefreshListData resets it to 1.
		int nextPageIndex = pageIndex + 1;
		ArticleListBean mLoadMoreArticleListBean = null;
		try {
			mLoadMoreArticleListBean = CarRequestManager.getInstance().getVideoList(getActivity(),new StringBuilder().append(seriesid).toString(),
                    nextPageIndex, pageSize,null);
			if (mLoadMoreArticleListBean != null && mLoadMoreArticleListBean.getReturncode() == 0) {
				pageIndex = nextPageIndex;
			}
		} catch (ApiException e) {
			// On an ApiException null is returned and pageIndex is left unchanged, so the next
			// drag requests the same page again.
			e.printStackTrace();
		}
		return mLoadMoreArticleListBean;
	}

	@Override
	public void onDragLoadMoreDataComplete(ArticleListBean t,
			boolean isNetConnect) {
		// No network or a null result shows a message and records no PV.
		if(!isNetConnect || t==null){
			ToastUtils.showMessage(getActivity(),"网络正忙，请稍后再试",false);
		}else{
			  // A non-zero code shows the server's message and leaves the list as it is.
			  if (t.getReturncode() != 0) {
	                ToastUtils.showMessage(getActivity(),t.getMessage(),false);
	            } else {
	                if (t.getPagecount() == t.getPageindex()) {
	                	seriesVideoListView.setIsShowFooterView(false);
	                }else{
	                	seriesVideoListView.setIsShowFooterView(true);
	                }
	                List<ArticleListBean.ArticleBean> mLists = t.getmLists();
	                // Appends to the rows already shown, unlike initData in the refresh path,
	                // which replaces them.
	                mArticleVideoAdapter.loadMoreData(mLists);
	            }
		        // A page view is recorded for any non-null result, including one with an error
		        // code.
		        savePV();
		}
		
	}

	@Override
	public ArticleListBean onRefreshListData() {
		ArticleListBean mRefreshArticleListBean = null;
		try {
			mRefreshArticleListBean = CarRequestManager.getInstance().getVideoList(getActivity(),new StringBuilder().append(seriesid).toString(),
                    1, pageSize,null);
			if (mRefreshArticleListBean != null && mRefreshArticleListBean.getReturncode() == 0) {
				pageIndex=1;
			}
		} catch (ApiException e) {
			e.printStackTrace();
		}
		return mRefreshArticleListBean;
	}

	@Override
	public void onRefreshListDataComplete(ArticleListBean t,
			boolean isNetConnect) {
		if(!isNetConnect || t==null){
			ToastUtils.showMessage(getActivity(),"网络正忙，请稍后再试",false);
		}else{
			 // Uses the same return-code and footer rules as the drag path.
			 if (t.getReturncode() != 0) {
	                ToastUtils.showMessage(getActivity(), t.getMessage(),false);
	            } else {
	                if (t.getPagecount() == t.getPageindex()) {
	                	seriesVideoListView.setIsShowFooterView(false);
	                }else{
	                	seriesVideoListView.setIsShowFooterView(true);
	                }
	                List<ArticleListBean.ArticleBean> mLists = t.getmLists();
	                // Replaces the whole list with page 1.
	                mArticleVideoAdapter.initData(mLists);
	            }
		        savePV();			
		}
	}
}
