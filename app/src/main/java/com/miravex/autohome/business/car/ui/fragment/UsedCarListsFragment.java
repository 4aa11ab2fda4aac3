/*
 * Shows a paged list of used-car results for the filter held in mFilterBean, and lets the user
 * change that filter through a row of tabs and three side drawers: brand, city, and a shared
 * option drawer for price, mileage, age, level, source and sort. loadData fetches the first page
 * and the option lists, fillStaticUIData wires the views, and fillUI renders the result or an
 * error state. Each drawer callback writes into the same mFilterBean, updates the tab or title
 * text and calls autoRefresh, which runs onRefreshListData and then onRefreshListDataComplete.
 * Dragging to the end pages through results with pageIndex, and every request also records a page
 * view built from mUsedCarFrom.
 */
package com.miravex.autohome.business.car.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.car.bean.FilterUsedCarResultEntity;
import com.miravex.autohome.business.car.bean.UsedCarSeriesEntity;
import com.miravex.autohome.business.car.bean.UsedFilterBean;
import com.miravex.autohome.business.car.dataService.request.CarRequestManager;
import com.miravex.autohome.business.car.ui.activity.UsedCarDetailActivity;
import com.miravex.autohome.business.car.ui.activity.UsedCarMainActivity;
import com.miravex.autohome.business.car.ui.adapter.UsedCarSeriesFilterAdapter;
import com.miravex.autohome.business.car.ui.view.UsedCarsFilterOptsDrawer;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.miravex.autohome.business.sale.ui.view.BrandSaleDrawer;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.AppConfigDb;
import com.miravex.autohome.common.location.LocationDrawer;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.AHCustomListView;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHFilterView;
import com.miravex.autohome.common.view.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 二手车列表页
 */
public class UsedCarListsFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		UsedCarsFilterOptsDrawer.onItemSelectListener, BrandSaleDrawer.ItemClickBrandEx, LocationDrawer.ItemClickCity,
		AHCustomListView.IDragLoadMoreListener<FilterUsedCarResultEntity>,
		AHCustomListView.IPullRefreshListener<FilterUsedCarResultEntity>{

	/** 根视图 */
	private View mMainView;
	/** 侧边栏：品牌选择视图 */
	private BrandSaleDrawer mBrandSaleDrawer;
	/** 侧边栏：地址选择视图 */
	private LocationDrawer mLocationDrawer;
	/** 侧边栏：通用选择视图 */
	private UsedCarsFilterOptsDrawer commonDrawer;
	/** 筛选项视图 */
	private AHFilterView mFilterView;
	/** 筛选项标签 */
	private List<String> mLabels = null;
	/** 价位 */
	private List<ChooseEntity> mPriceLists;
	/** 里程 */
	private List<ChooseEntity> mMileageLists;
	/** 车龄 */
	private List<ChooseEntity> mAgeLists;
	/** 级别 */
	private List<ChooseEntity> mLevelLists;
	/** 来源 */
	private List<ChooseEntity> mSourceLists;
	/** 排序 */
	private List<ChooseEntity> mSortLists;

	/** 二手车筛选结果页实体 */
	private FilterUsedCarResultEntity mResultEntity = null;
	/** 定位城市显示 */
	private TextView mLocationTextView;

	/** 二手车筛选的实体 */
	private UsedFilterBean mFilterBean = null;

	/** 列表数据的适配器 */
	private UsedCarSeriesFilterAdapter mAdapter;
	/** 二手车筛选结果的列表视图 */
	private AHCustomListView<FilterUsedCarResultEntity> mUsedCarListView;
	/** 错误页提示的ui */
	private AHErrorLayout mErrorLayout;

	/** 请求数据的当前页 */
	private int pageIndex = 1;
	/** 请求数据的分页数 */
	private int pageSize = 30;

	/**
	 * Index of the tab whose drawer was opened last (0 brand, 1 to 6 the option tabs). The drawer
	 * callbacks use it to decide which bean field, tab text and bean row to update, so it must be
	 * set in onClick before a drawer opens.
	 */
	private int currentItemId = 0;

	/**
	 * Returns the live bean rather than a copy, so whatever a caller changes affects the next
	 * request this fragment sends.
	 */
	public UsedFilterBean getmFilterBean() {
		return mFilterBean;
	}

	/**
	 * Never assigned in this class, so the page-view userid parameter is always sent as "0".
	 */
	private int um_userId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arrays.asList returns a fixed-size list, so the labels are copied into an ArrayList
		// below; remove(0) here and add in initCarFilter would otherwise throw
		// UnsupportedOperationException.
		String[] labelArr = getActivity().getResources().getStringArray(
				2131427329);
		List<String> mSubLists = Arrays.asList(labelArr);
		mLabels = new ArrayList<String>(mSubLists);
		// 去除品牌， 因为 品牌单独选择
		mLabels.remove(0);

		// 初始化 筛选实体类
		mFilterBean = (UsedFilterBean) getActivity().getIntent()
				.getSerializableExtra("FILTER_BEAN_KEY");
		// With no bean passed in the intent, the page starts from a default bean, and its getters
		// supply every request parameter.
		if (mFilterBean == null) {
			mFilterBean = new UsedFilterBean();
		}
	}

	/**
	 * 初始化筛选器标签
	 */
	private void initCarFilter() {
		// Each call appends another "排序" label, so this relies on running once for the list built
		// in onCreate. mFilterView and mFilterBean must already be set, because initFilterName
		// reads both.
		if (mLabels != null) {
			mLabels.add("排序");
			LinkedHashMap<String, View.OnClickListener> tabsStrListener = 
					new LinkedHashMap<String, View.OnClickListener>();
			// The LinkedHashMap keeps tabs in label order, which makes tab i match label i and
			// currentItemId i. Because names are keys, two tabs that resolve to the same text
			// would collapse into one entry.
			int mSize = mLabels.size();
			for (int i = 0; i < mSize; i++) {
				tabsStrListener.put(initFilterName(i), this);
			}
			mFilterView.setTabsStrListener(tabsStrListener);
		}
	}

	/**
	 * 初始化筛选项名字，已选条件优先于默认标签
	 * 
	 * @param index 筛选项位置
	 * @return 显示名称
	 */
	private String initFilterName(int index) {
		// Starts from the default label and replaces it with the bean's saved choice for that tab.
		// For example, if tab 1 has a stored price section, that section becomes the tab text.
		String mDefaultName = mLabels.get(index);
		String mRealName = "";
		// An index outside 0 to 6 leaves mRealName empty, so the default label is kept.
		switch (index) {
		case 0:
			mRealName = mFilterBean.getBrandName();
			break;
		case 1:
			mRealName = mFilterBean.getPriceSection();
			break;
		case 2:
			mRealName = mFilterBean.getMileageSection();
			break;
		case 3:
			mRealName = mFilterBean.getCarAgeName();
			break;
		case 4:
			mRealName = mFilterBean.getLevelName();
			break;
		case 5:
			mRealName = mFilterBean.getSourceName();
			break;
		case 6:
			mRealName = mFilterBean.getOrderName();
			break;

		}
		// A saved value equal to this resource string is treated as unset. It is the same string
		// that choose and the brand callback store when a selection is cleared, so a cleared tab
		// goes back to its label.
		if (!TextUtils.isEmpty(mRealName)
				&& !getActivity().getResources().getString(2131230898)
						.equals(mRealName)) {
			mDefaultName = mRealName;
		}
		return mDefaultName;
	}
 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the returned view becomes the container's root view.
		mMainView = inflater.inflate(2130903634, null);
		// openThread is inherited from BaseFragment and is switched on each time the view is
		// created.
		openThread = true;
		return mMainView;
	}

	@Override
	public void loadData() throws ApiException {
		super.loadData();
		// 获取配置集合 价格
		mPriceLists =  AppConfigDb.getInstance().getConfig("2scprice", 5);
		// 获取配置集合 里程
		mMileageLists = AppConfigDb.getInstance().getConfig("2scmileage", 5);
		// 获取配置集合 车龄
		mAgeLists = AppConfigDb.getInstance().getConfig("2sccarage", 5);
		// 获取配置集合 车款级别
		mLevelLists = AppConfigDb.getInstance().getConfig("2sclevel", 5);
		// 获取配置集合 来源
		mSourceLists = AppConfigDb.getInstance().getConfig("2scsource", 5);
		// 排序规则
		mSortLists = AppConfigDb.getInstance().getConfig("2scsort", 5);
		
		// Requests the page numbered pageIndex (1 on first load) with pageSize 30 rows. All filter
		// values come from mFilterBean, including anything restored from the intent.
		try {
			mResultEntity = CarRequestManager.getInstance().getUsedCarFilterResult(getActivity(),
					null,
					mFilterBean.getLevel(),
					mFilterBean.getProvinceId(),
					mFilterBean.getCityId(),
					mFilterBean.getMinPrice(),
					mFilterBean.getMaxPrice(),
					mFilterBean.getMinMileage(),
					mFilterBean.getMaxMileage(),
					mFilterBean.getMinCarAge(),
					mFilterBean.getMaxCarAge(),
					mFilterBean.getBrandId(),
					mFilterBean.getSeriesId(),
					mFilterBean.getSpecId(),
					mFilterBean.getSourceId(),
					pageIndex,
					pageSize,
					mFilterBean.getOrder());
		} catch (ApiException e) {
			// On ApiException, mResultEntity keeps its earlier value, which is null on first load.
			// fillUI then shows error type 1.
			e.printStackTrace();
		}
		// Records a page view for this request with the current series and spec ids.
		addPV();
	}
 
	@Override
	public void fillStaticUIData() {	
		super.fillStaticUIData();

		// 找控件
		mFilterView = (AHFilterView) mMainView.findViewById(R.id.new_car_filter_view);
		
		// Auto load-more is on, but the footer stays hidden until a full page has been received.
		mUsedCarListView = (AHCustomListView<FilterUsedCarResultEntity>)mMainView.findViewById(R.id.used_car_list);
		mAdapter = new UsedCarSeriesFilterAdapter(getActivity());
		mUsedCarListView.setAdapter(mAdapter);
		mUsedCarListView.setAllowAutoLoadMore(true);
		mUsedCarListView.setIsShowFooterView(false);
		mUsedCarListView.setmIPullRefreshListener(this);
		mUsedCarListView.setmIDragLoadMoreListener(this);
		mUsedCarListView.setOnItemClickListener(this); //设置二手车单项点击事件
		
		mErrorLayout = (AHErrorLayout) mMainView.findViewById(R.id.error_layout);
		mErrorLayout.setNoDataContent("当前城市暂无二手车");
		// The error layout is visible with type 2 until fillUI or a refresh decides what to show.
		mErrorLayout.setErrorType(2);
		mErrorLayout.setVisibility(View.VISIBLE);
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the error layout starts the same pull-refresh path as a manual pull, so
				// a retry also resets pageIndex on success.
				mUsedCarListView.autoRefresh();
			}
		});

		// 初始化品牌筛选侧边栏
		mBrandSaleDrawer = new BrandSaleDrawer(getActivity());
		mBrandSaleDrawer.setFromPageFlag("from_used_car_page");
		mBrandSaleDrawer.initOverlay(getActivity(), mMainView);
		mBrandSaleDrawer.setOnItemExClickListener(this);

		// 初始化分站定位侧边栏
		mLocationDrawer = new LocationDrawer(getActivity(), true,true);
		// Choosing a city calls back onItemClick(boolean, int, CityEntity) in this fragment.
		mLocationDrawer.setOnItemClickListener(this);

		commonDrawer = new UsedCarsFilterOptsDrawer(getActivity());
		commonDrawer.setOnListItemClickListener(this); //设置通用筛选子项点击事件

		// 获取当前定位的城市
		String mLocationCity = MyApplication.getInstance().getmCurrentCity();
		// The drawer is told the current city only when the application has one, so an empty value
		// leaves the drawer's own default.
		if (!TextUtils.isEmpty(mLocationCity)) {
			mLocationDrawer.setLocationCity(mLocationCity);
		}

		// 标题栏右侧的城市显示
		mLocationTextView = ((UsedCarMainActivity) getActivity())
				.getRightTextView();
		// The cast above requires the host activity to be UsedCarMainActivity. A city name equal
		// to the cleared-selection resource string is shown as "全国".
		String mCityName =  getActivity().getResources().getString(2131230898).equals(mFilterBean.getCityName())?"全国":mFilterBean.getCityName();
		mLocationTextView.setText(mCityName);
		mLocationTextView.setOnClickListener(this);

		 
			// 初始化 条件筛选器
			initCarFilter();
		 
		
		
	}
 
	@Override
	public void fillUI() {
		super.fillUI();
		// The network state is only reported here; rendering still goes on with whatever loadData
		// produced.
		if(!NetUtil.CheckNetState()){
			ToastUtils.showMessage(getActivity(), "当前网络不可用，请检查网络设置", false);
		}
		
		//友盟统计
		switch (mUsedCarFrom) {
		case 0:
		case 1:
			UMengConstants.addUMengCount("v400_car", "找车-二手车-筛选结果页-下拉刷新");
			break;
		case 2:
			UMengConstants.addUMengCount("v450_series_used_car", "车系二手车列表-下拉刷新");
			break;
		case 3:
			UMengConstants.addUMengCount("v450_spec_used_car", "车型二手车列表-下拉刷新");
			break;

		default:
			UMengConstants.addUMengCount("v400_car", "找车-二手车-筛选结果页-下拉刷新");
			break;
		}
		// A null result (request failed) and a non-zero return code both lead to error type 1 with
		// the error layout shown.
		if (mResultEntity != null) {
			if (mResultEntity.getReturncode() == 0) {
				final List<UsedCarSeriesEntity> mLists = mResultEntity.getList();
				// 无数据，提示暂无二手车
				if(mLists.size() == 0){
					// Empty result: error type 3 is shown and the adapter is left with whatever it
					// held before.
					mErrorLayout.setVisibility(View.VISIBLE);
					mErrorLayout.setErrorType(3);
					
					//友盟统计
					switch (mUsedCarFrom) {
					case 2:
						UMengConstants.addUMengCount("v450_series_used_car", "车系二手车列表-无结果页"); 
						break;
					case 3:
						UMengConstants.addUMengCount("v450_spec_used_car", "车型二手车列表-无结果页");
						break;
					}
				}else{
					// The footer, and so load-more, is shown only when the page is full. For
					// example, 30 rows with pageSize 30 show it, and 12 rows hide it.
					mErrorLayout.setVisibility(View.GONE);
					mAdapter.initData(mLists);
					mUsedCarListView.setIsShowFooterView(mLists.size() < pageSize ? false : true);
					
					//友盟统计
					switch (mUsedCarFrom) {
					case 2:
						UMengConstants.addUMengCount("v450_series_used_car", "车系二手车列表-有结果页"); 
						break;
					case 3:
						UMengConstants.addUMengCount("v450_spec_used_car", "车型二手车列表-有结果页");
						break;
					}
				}
				// The count is passed on only when the host is UsedCarMainActivity, which keeps
				// other hosts from a ClassCastException.
				Activity mActivity = getActivity();
				
				if(mActivity instanceof UsedCarMainActivity){
					((UsedCarMainActivity) getActivity()).showSecondHandCarNumber(mResultEntity.getSeriesCount());
				} 
			} else {
				mErrorLayout.setErrorType(1);
				mErrorLayout.setVisibility(View.VISIBLE);
			}
		} else {
			mErrorLayout.setErrorType(1);
			mErrorLayout.setVisibility(View.VISIBLE);
		}
		
	}
 
	@Override
	public void onSkinChangedFragment() {}
 
	@Override
	public void onClick(View v) {
		// Ids 0 to 6 are taken as tab positions matching mLabels; R.id.right_text is the title
		// city view registered in fillStaticUIData.
		int id = v.getId();
		switch (id) {
		case 0:
			// The brand tab uses its own drawer, and the choice comes back through
			// onItemClick(int, int, int, String, String).
			currentItemId = 0;
			mBrandSaleDrawer.openDrawer();
			//友盟统计
			switch (mUsedCarFrom) {
			case 0:
			case 1:
				UMengConstants.addUMengCount("v400_car", "找车-二手车-筛选结果页-品牌");
				break;
			case 2:
				UMengConstants.addUMengCount("v450_series_used_car", "车系二手车列表-品牌");
				break;
			case 3:
				UMengConstants.addUMengCount("v450_spec_used_car", "车型二手车列表-品牌");
				break;

			default:
				break;
			}
			break;
		case 1:
			currentItemId = 1;
			// Every option tab sets up the shared drawer the same way: no cancel button, finish
			// mode 1, then the list for this tab.
			commonDrawer.setCancelBtnVisable(View.GONE);
			commonDrawer.setFinishMode(1);
			commonDrawer.setList(mPriceLists, currentItemId);
			// The drawer preselects the row saved in the bean's entry currentItemId + 1. For
			// example, the price tab (1) reads entry 2, the same entry choose writes.
			commonDrawer.setSelectionByPosition(mFilterBean.getIndexPositionValue(currentItemId + 1));
			commonDrawer.openDrawer();
			//友盟统计
			switch (mUsedCarFrom) {
			case 0:
			case 1:
				UMengConstants.addUMengCount("v400_car", "找车-二手车-筛选结果页-价格");
				break;
			case 2:
				UMengConstants.addUMengCount("v450_series_used_car", "车系二手车列表-价格");
				break;
			case 3:
				UMengConstants.addUMengCount("v450_spec_used_car", "车型二手车列表-价格");
				break;

			default:
				break;
			}
			
			break;
		case 2:
			currentItemId = 2;
			commonDrawer.setCancelBtnVisable(View.GONE);
			commonDrawer.setFinishMode(1);
			commonDrawer.setList(mMileageLists, currentItemId);
			commonDrawer.setSelectionByPosition(mFilterBean.getIndexPositionValue(currentItemId + 1));
			commonDrawer.openDrawer();
			 //友盟统计
			switch (mUsedCarFrom) {
			case 0:
			case 1:
				UMengConstants.addUMengCount("v400_car", "找车-二手车-筛选结果页-里程");
				break;
			case 2:
				UMengConstants.addUMengCount("v450_series_used_car", "车系二手车列表-里程");
				break;
			case 3:
				UMengConstants.addUMengCount("v450_spec_used_car", "车型二手车列表-里程");
				break;

			default:
				break;
			}
			break;
		case 3:
			currentItemId = 3;
			commonDrawer.setCancelBtnVisable(View.GONE);
			commonDrawer.setFinishMode(1);
			commonDrawer.setList(mAgeLists, currentItemId);
			commonDrawer.setSelectionByPosition(mFilterBean.getIndexPositionValue(currentItemId + 1));
			commonDrawer.openDrawer();
			 //友盟统计
			switch (mUsedCarFrom) {
			case 0:
			case 1:
				UMengConstants.addUMengCount("v400_car", "找车-二手车-筛选结果页-车龄");
				break;
			case 2:
				UMengConstants.addUMengCount("v450_series_used_car", "车系二手车列表-车龄");
				break;
			case 3:
				UMengConstants.addUMengCount("v450_spec_used_car", "车型二手车列表-车龄");
				break;

			default:
				break;
			}
			break;
		case 4:
			currentItemId = 4;
			commonDrawer.setCancelBtnVisable(View.GONE);
			commonDrawer.setFinishMode(1);
			commonDrawer.setList(mLevelLists, currentItemId);
			commonDrawer.setSelectionByPosition(mFilterBean.getIndexPositionValue(currentItemId + 1));
			commonDrawer.openDrawer();
			 //友盟统计
			switch (mUsedCarFrom) {
			case 0:
			case 1:
				UMengConstants.addUMengCount("v400_car", "找车-二手车-筛选结果页-级别");
				break;
			case 2:
				UMengConstants.addUMengCount("v450_series_used_car", "车系二手车列表-级别");
				break;
			case 3:
				UMengConstants.addUMengCount("v450_spec_used_car", "车型二手车列表-级别");
				break;

			default:
				break;
			}
			break;
		case 5:
			currentItemId = 5;
			commonDrawer.setCancelBtnVisable(View.GONE);
			commonDrawer.setFinishMode(1);
			commonDrawer.setList(mSourceLists, currentItemId);
			commonDrawer.setSelectionByPosition(mFilterBean.getIndexPositionValue(currentItemId + 1));
			commonDrawer.openDrawer();
			 //友盟统计
			switch (mUsedCarFrom) {
			case 0:
			case 1:
				UMengConstants.addUMengCount("v400_car", "找车-二手车-筛选结果页-来源");
				break;
			case 2:
				UMengConstants.addUMengCount("v450_series_used_car", "车系二手车列表-来源");
				break;
			case 3:
				UMengConstants.addUMengCount("v450_spec_used_car", "车型二手车列表-来源");
				break;

			default:
				break;
			}
			break;
		case 6:
			currentItemId = 6;
			commonDrawer.setCancelBtnVisable(View.GONE);
			commonDrawer.setFinishMode(1);
			commonDrawer.setList(mSortLists, currentItemId);
			commonDrawer.setSelectionByPosition(mFilterBean.getIndexPositionValue(currentItemId + 1));
			commonDrawer.openDrawer();
			 //友盟统计
			switch (mUsedCarFrom) {
			case 0:
			case 1:
				UMengConstants.addUMengCount("v400_car", "找车-二手车-筛选结果页-排序");
				break;
			case 2:
				UMengConstants.addUMengCount("v450_series_used_car", "车系二手车列表-排序");
				break;
			case 3:
				UMengConstants.addUMengCount("v450_spec_used_car", "车型二手车列表-排序");
				break;

			default:
				break;
			}
			break;

		// Opens the city drawer; the choice arrives in onItemClick(boolean, int, CityEntity).
		case R.id.right_text:
			mLocationDrawer.openDrawer();
			//友盟统计
			switch (mUsedCarFrom) {
			case 0:
			case 1:
				UMengConstants.addUMengCount("v400_car", "找车-二手车-筛选结果页-地区");
				break;
			case 2:
				UMengConstants.addUMengCount("v450_series_used_car", "车系二手车列表-地区");
				break;
			case 3:
				UMengConstants.addUMengCount("v450_spec_used_car", "车型二手车列表-地区");
				break;

			default:
				break;
			}
			break;
		}
	}

	@Override
	public FilterUsedCarResultEntity onDragLoadMoreData() {
		// The page number is advanced before the request, so a load from page 1 asks for page 2.
		// Every failure path in onDragLoadMoreDataComplete steps it back.
		pageIndex ++ ;
		FilterUsedCarResultEntity mFilterUsedCarResultEntity = null;
		try {
			// Same query as loadData, differing only in the page number. An ApiException leaves
			// the result null, which the completion callback treats as a busy network.
			mFilterUsedCarResultEntity = CarRequestManager.getInstance().getUsedCarFilterResult(getActivity(),
					null,
					mFilterBean.getLevel(),
					mFilterBean.getProvinceId(),
					mFilterBean.getCityId(),
					mFilterBean.getMinPrice(),
					mFilterBean.getMaxPrice(),
					mFilterBean.getMinMileage(),
					mFilterBean.getMaxMileage(),
					mFilterBean.getMinCarAge(),
					mFilterBean.getMaxCarAge(),
					mFilterBean.getBrandId(),
					mFilterBean.getSeriesId(),
					mFilterBean.getSpecId(),
					mFilterBean.getSourceId(),
					pageIndex,
					pageSize,
					mFilterBean.getOrder());
		} catch (ApiException e) {
			e.printStackTrace();
		}
		addPV();
		return mFilterUsedCarResultEntity;
	}

	@Override
	public void onDragLoadMoreDataComplete(FilterUsedCarResultEntity t,
			boolean isNetConnect) {
		// Each failure (no network, null result, non-zero return code) undoes the increment, so
		// the next drag asks for the same page again.
		if(isNetConnect) {
			if (t == null) {
				pageIndex --;
				ToastUtils.showMessage(getActivity(), "网络正忙，请稍后再试",false);
			} else {
				if (t.getReturncode() != 0) {
					pageIndex --;
					ToastUtils.showMessage(getActivity(), t.getMessage(),false);
				} else {
					final List<UsedCarSeriesEntity> mLists = t.getList();
					// Rows are appended after the rows already shown. A page shorter than pageSize
					// hides the footer and ends further loading.
					mAdapter.loadMoreData(mLists);
					
					// 加载更多后，本页条数不小于分页数则显示更多，否则隐藏更多
					mUsedCarListView.setIsShowFooterView(mLists.size() >= pageSize ? true : false);
					
				}
			}
		} else {
			pageIndex --;
			ToastUtils.showMessage(getActivity(), "当前无网络",false);
		}
		
		switch (mUsedCarFrom) {
		case 0:
		case 1:
			UMengConstants.addUMengCount("v400_car", "找车-二手车-筛选结果页-上拉加载"); 
			break;
		case 2:
			UMengConstants.addUMengCount("v450_series_used_car", "车系二手车列表-上拉加载"); 
			break;
		case 3:
			UMengConstants.addUMengCount("v450_spec_used_car", "车型二手车列表-上拉加载");
			break;

		default:
			break;
		}
	}
	
	@Override
	public FilterUsedCarResultEntity onRefreshListData() {
		// A refresh always requests page 1. pageIndex is reset only when the refresh succeeds, so
		// after a failure the next drag continues after the rows still shown.
		FilterUsedCarResultEntity mFilterUsedCarResultEntity = null;
		// Uses the current mFilterBean, so drawer choices made just before autoRefresh apply here.
		try {
			mFilterUsedCarResultEntity = CarRequestManager.getInstance().getUsedCarFilterResult(getActivity(),
					null,
					mFilterBean.getLevel(),
					mFilterBean.getProvinceId(),
					mFilterBean.getCityId(),
					mFilterBean.getMinPrice(),
					mFilterBean.getMaxPrice(),
					mFilterBean.getMinMileage(),
					mFilterBean.getMaxMileage(),
					mFilterBean.getMinCarAge(),
					mFilterBean.getMaxCarAge(),
					mFilterBean.getBrandId(),
					mFilterBean.getSeriesId(),
					mFilterBean.getSpecId(),
					mFilterBean.getSourceId(),
					1,
					pageSize,
					mFilterBean.getOrder());
		} catch (ApiException e) {
			e.printStackTrace();
		}
		// Each refresh records a page view, even when the request failed.
		addPV();
		return mFilterUsedCarResultEntity;
	}
	@Override
	public void onRefreshListDataComplete(FilterUsedCarResultEntity t,
			boolean isNetConnect) {
		// On any failure the error type is set but visibility is left alone, so rows already shown
		// stay on screen.
		if(isNetConnect) {
			if (t == null) {
				mErrorLayout.setErrorType(1);
				ToastUtils.showMessage(getActivity(), "网络正忙，请稍后再试",false);
			} else {
				if (t.getReturncode() != 0) {
					mErrorLayout.setErrorType(1);
					ToastUtils.showMessage(getActivity(), t.getMessage(),false);
				} else {
					final List<UsedCarSeriesEntity> mLists = t.getList();
					// Paging restarts only after page 1 has come back, which matches the list the
					// adapter is about to hold.
					pageIndex = 1;
					if(mLists.size() == 0){
						mErrorLayout.setVisibility(View.VISIBLE);
						mErrorLayout.setErrorType(3);
						//友盟统计
						switch (mUsedCarFrom) {
						case 2:
							UMengConstants.addUMengCount("v450_series_used_car", "车系二手车列表-无结果页"); 
							break;
						case 3:
							UMengConstants.addUMengCount("v450_spec_used_car", "车型二手车列表-无结果页");
							break;
						}
					}else{
						mErrorLayout.setVisibility(View.GONE);
						mAdapter.initData(mLists);
						// Same full-page rule as fillUI. The footer shows only when at least
						// pageSize rows came back.
						mUsedCarListView.setIsShowFooterView(mLists.size() < pageSize ? false : true);
						//友盟统计
						switch (mUsedCarFrom) {
						case 2:
							UMengConstants.addUMengCount("v450_series_used_car", "车系二手车列表-有结果页"); 
							break;
						case 3:
							UMengConstants.addUMengCount("v450_spec_used_car", "车型二手车列表-有结果页");
							break;
						}
					}
					// Scrolls to the top so the new first page is not shown at the old scroll
					// offset.
					mUsedCarListView.setSelection(0);
					
					Activity mActivity = getActivity();
					if(mActivity instanceof UsedCarMainActivity){
						((UsedCarMainActivity) getActivity()).showSecondHandCarNumber(t.getSeriesCount());
					} 
				}
			}
		} else {
			mErrorLayout.setErrorType(1);
			ToastUtils.showMessage(getActivity(), "当前无网络",false);
		}
		
		switch (mUsedCarFrom) {
		case 0:
		case 1:
			UMengConstants.addUMengCount("v400_car", "找车-二手车-筛选结果页-下拉刷新");
			break;
		case 2:
			UMengConstants.addUMengCount("v450_series_used_car", "车系二手车列表-下拉刷新");
			break;
		case 3:
			UMengConstants.addUMengCount("v450_spec_used_car", "车型二手车列表-下拉刷新");
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(int chooseBrandId, int chooseSeriesId,
			int chooseSpecId, String chooseSeriesName, String chooseBrandName) {
		// Ids are stored before the check, so a cleared brand leaves all three ids at 0 in later
		// requests.
		mFilterBean.setBrandId(chooseBrandId);
		mFilterBean.setSeriesId(chooseSeriesId);
		mFilterBean.setSpecId(chooseSpecId);
		if(chooseBrandId == 0 && chooseSeriesId == 0 && chooseSpecId == 0){
			// Only when brand, series and spec are all 0 is the brand choice treated as cleared:
			// the bean row is reset to the cleared-selection string and the tab gets its default
			// label back.
			mFilterBean.setPositionValue(currentItemId + 1, getActivity().getResources().getString(2131230898));
			mFilterView.setText(currentItemId, mLabels.get(currentItemId));
		}else{
			// With an empty brand name the series name is shown instead. For example, brand ""
			// with series "X" shows "X".
			String name = TextUtils.isEmpty(chooseBrandName) ? chooseSeriesName : chooseBrandName;
			mFilterBean.setBrandName(name);
			mFilterView.setText(currentItemId, name);
		}
		mBrandSaleDrawer.closeDrawer();
		
		// Starts a refresh with the updated ids. The drawer is closed first.
		mUsedCarListView.autoRefresh();
	}
	@Override
	public void onItemClick(boolean isAllCity, int provinceId,
			CityEntity result) {
		String cityName;
		 // "All cities" is stored as city id 0 with the display name "全国".
		 if(isAllCity){
			 mLocationTextView.setText("全国");
			 cityName = "全国";
			 mFilterBean.setCityId(0);
		 }else{
			String cityid = result.getId();
			// City id "0" uses getNameShow for display; any other id uses getName.
			if("0".equals(cityid)){
				mLocationTextView.setText(result.getNameShow());
				cityName = result.getNameShow();
			}else{
				mLocationTextView.setText(result.getName());
				cityName = result.getName();
			}
			// The id must be a decimal integer string, otherwise Integer.parseInt throws
			// NumberFormatException before the bean, drawer or list are touched.
			mFilterBean.setCityId(Integer.parseInt(cityid));
		 }
		 // The province id is stored in both cases, including for all cities.
		 mFilterBean.setProvinceId(provinceId);
		 mFilterBean.setCityName(cityName);
		mLocationDrawer.closeDrawer();
		// The refresh starts before the analytics check below, which compares the newly stored
		// city id with DataCache's city id.
		mUsedCarListView.autoRefresh();
		
		//友盟统计  当前城市点击数与自动定位城市点击数。
		if(DataCache.getMycityid() == mFilterBean.getCityId()){
			UMengConstants.addUMengCount("v400_car", "找车-二手车-筛选-地区-当前城市（默认）");
		}else{
			UMengConstants.addUMengCount("v400_car", "找车-二手车-筛选-地区-切换城市");
		}
		
	}

	 
	@Override
	public void choose(ChooseEntity entity, int position , int id) {
		String mSid = entity.getSid();
		
        // The selected position is stored before any parsing, so the drawer preselection follows
        // the tap even though the value fields are set below. Like the name below, it goes to the
        // bean's row for this tab, one above the tab index (tab 6, the order, is row 7).
        mFilterBean.setIndexPosition(currentItemId + 1, position);
		// Only tabs 1 to 6 reach here through the shared drawer; any other currentItemId changes
		// no value field.
		switch (currentItemId) {
		case 1: // 价格
			String priceSection = mSid;
			if (!TextUtils.isEmpty(priceSection)) {
				// The sid is split on a literal "|" (escaped because split takes a regex). For
				// example, "5|10" gives minPrice 5 and maxPrice 10.
				String[] prices = priceSection.split("\\|");
				// An empty sid, or one that does not split into exactly two parts, leaves both
				// price bounds unchanged. Non-numeric parts throw NumberFormatException.
				if (prices.length == 2) {
					int minPrice = Integer.parseInt(prices[0]);
					int maxPrice = Integer.parseInt(prices[1]);
					mFilterBean.setMinPrice(minPrice);
					mFilterBean.setMaxPrice(maxPrice);
				}
			}
			break;
		case 2: // 里程
			// Only the upper bound is set for mileage, and for car age below; the minimum values
			// are not changed here.
			int mileage = Integer.parseInt(mSid);
			mFilterBean.setMaxMileage(mileage);
			break;
		case 3: // 车龄
			int carAge = Integer.parseInt(mSid);
			mFilterBean.setMaxCarAge(carAge);
			break;
		case 4: // 级别
			// Level, source and order parse the sid directly, so an empty or non-numeric sid
			// throws NumberFormatException.
			int level = Integer.parseInt(mSid);
			mFilterBean.setLevel(level);
			break;
		case 5: // 来源
			int sourceId = Integer.parseInt(mSid);
			mFilterBean.setSourceId(sourceId);
			break;
		case 6: // 排序
			int order = Integer.parseInt(mSid);
			mFilterBean.setOrder(order);
			break;

		}
		
		// Row 0 is treated as clearing the tab: the label comes back and the bean row gets the
		// cleared-selection string that initFilterName skips.
		if(position != 0){
			String name = entity.getName();
			mFilterView.setText(currentItemId, name);
			mFilterBean.setPositionValue(currentItemId + 1, name);
		}else{
			mFilterView.setText(currentItemId , mLabels.get(currentItemId));
			mFilterBean.setPositionValue(currentItemId + 1, getActivity().getResources().getString(2131230898));
		}
		commonDrawer.closeDrawer();
		// The drawer is closed before the refresh, which sends the values stored above.
		mUsedCarListView.autoRefresh();
		
		//友盟统计
		commonDrawer.addUMengEvent(id, position);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The click position is used directly as an index into the adapter's current list.
		List<UsedCarSeriesEntity> mLists = mAdapter.getList();
		UsedCarSeriesEntity mUsedCarSeriesEntity = mLists.get(position);
		// Passes mUsedCarFrom on to the detail page with the row's fields.
		UsedCarDetailActivity.invoke(getActivity(), 
				mUsedCarFrom,
				mUsedCarSeriesEntity.getId(),
				mUsedCarSeriesEntity.getName(),
				mUsedCarSeriesEntity.getPrice(),
				mUsedCarSeriesEntity.getSource(),
				mUsedCarSeriesEntity.getDealAddr(),
				mUsedCarSeriesEntity.getMileage(),
				mUsedCarSeriesEntity.getBuyTime(),
				mUsedCarSeriesEntity.getImgUrl());
		//友盟统计
		switch (mUsedCarFrom) {
		case 0:
		case 1:
			UMengConstants.addUMengCount("v400_car", "找车-二手车-筛选结果页-点击进详情");
			break;
		case 2:
			UMengConstants.addUMengCount("v450_series_used_car", "车系二手车列表-点击进详情");
			break;
		case 3:
			UMengConstants.addUMengCount("v450_spec_used_car", "车型二手车列表-点击进详情");
			break;

		default:
			UMengConstants.addUMengCount("v400_car", "找车-二手车-筛选结果页-点击进详情");
			break;
		}
	}
	
	/** 列表来源：0、1 筛选结果页，2 车系，3 车型 */
	private int mUsedCarFrom = 0;

	/**
	 * Also picks the page-view label and the analytics event group. Values other than 0 to 3 fall
	 * back to the 0/1 behaviour.
	 */
	public void setmUsedCarFrom(int mUsedCarFrom) {
		this.mUsedCarFrom = mUsedCarFrom;
	}

	/**
	 * Rebuilds the parameters from the current bean, then passes mPvParams to the inherited
	 * endCurrentDataBeginPv. Called after loadData, drag load and refresh requests.
	 */
	private void addPV() {
		savePV();
		endCurrentDataBeginPv(mPvParams);
	}

	/**
	 * The page-view parameters are rebuilt before super.onResume() runs, so they reflect the
	 * current bean and source.
	 */
	@Override
	public void onResume() {
		savePV();
		super.onResume();
	}
	
	private void savePV() {
		// Sources 2 and 3 use their own labels and parameter sets. Sources 0, 1 and any other
		// value use the option-filter label.
		switch (mUsedCarFrom) {
		case 0:
		case 1:
			createPvParams(mFilterBean.getSeriesId(),mFilterBean.getSpecId(),um_userId);
			break;
		case 2:
			createPvParamsFromSeries(mFilterBean.getSeriesId(), um_userId);
			break;
		case 3:
			createPvParamsFromSpec(mFilterBean.getSeriesId(),mFilterBean.getSpecId(),um_userId);
			break;

		default:
			createPvParams(mFilterBean.getSeriesId(),mFilterBean.getSpecId(),um_userId);
			break;
		}
		
	}

	/**
	 * Each put carries a position: seriesid 1, specid 2, userid 3. The result replaces mPvParams.
	 */
	private void createPvParams(int seriesId, int specId, int userId) {
		UmsParams params = new UmsParams();
		
		params.put("seriesid", String.valueOf(seriesId), 1);
		params.put("specid", String.valueOf(specId), 2);
		params.put("userid", String.valueOf(userId), 3);
		
		mPvParams = params;
		setPvLabel("car_used_car_option_filter");
	}
	
	private void createPvParamsFromSeries(int seriesId, int userId) {
		UmsParams params = new UmsParams();
		
		params.put("seriesid", String.valueOf(seriesId), 1);
		// The series variant has no specid, so userid takes position 2 here.
		params.put("userid", String.valueOf(userId), 2);
		
		mPvParams = params;
		setPvLabel("car_series_used_car_list");
	}
	
	private void createPvParamsFromSpec(int seriesId, int specId, int userId) {
		UmsParams params = new UmsParams();
		
		params.put("seriesid", String.valueOf(seriesId), 1);
		params.put("specid", String.valueOf(specId), 2); 
		params.put("userid", String.valueOf(userId), 3);
		
		mPvParams = params;
		setPvLabel("car_spec_used_car_list");
	}
}
