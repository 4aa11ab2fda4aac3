/*
 * Shows the article list for one car series in a pull-to-refresh list, with a filter bar whose
 * first tab picks an article type and whose second tab picks a city; the city tab is shown only
 * while type 10003 is selected. onCreate reads the series from the host activity's intent.
 * loadData then fetches the article types (falling back to local config), the province list and
 * the first page, and fillUI binds them to the type drawer and the adapter. The list view drives
 * refresh and load-more through the IRefeshListData callbacks, which share mLastid, isLoadMore,
 * mCurArticleTypeId and CityId with the type and city handlers. Picking a type or a city updates
 * that shared state and calls doReload, and each bound page reports a page view through savePV.
 */
package com.miravex.autohome.business.car.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.article.bean.NewsEntity;
import com.miravex.autohome.business.article.ui.activity.ArticlePageActivity;
import com.miravex.autohome.business.car.bean.ArticleEntity;
import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.business.car.dataService.request.CarRequestManager;
import com.miravex.autohome.business.car.ui.adapter.ArticleAdapter;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.miravex.autohome.business.sale.dataService.request.SaleRequestManager;
import com.miravex.autohome.business.sale.ui.view.OrderDrawer;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.AppConfigDb;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.location.LocationDrawer;
import com.miravex.autohome.common.map.AHLocation;
import com.miravex.autohome.common.map.AHMapLocationFactory;
import com.miravex.autohome.common.map.IAHMapLocation;
import com.miravex.autohome.common.map.ILocationOKListener;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.StringHelper;
import com.miravex.autohome.common.view.AHDrawableLeftCenterTextView;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHFilterView;
import com.miravex.autohome.common.view.AHListView;
import com.miravex.autohome.common.view.AHPullView;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 车系文章列表页面
 */
public class SeriesArticleFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, AHListView.IRefeshListData {
	/**
	 * Cursor from the last fetch; load-more sends it so the server continues after the last item,
	 * while loadData and a refresh start again from "0".
	 */
	private String mLastid;
	/**
	 * Copied from each fetch result; it decides whether the list footer stays visible and whether
	 * the list is marked as ended.
	 */
	private boolean isLoadMore;
	private AHPullView series_article_pullview;
	private AHListView series_article_list;

	private ArticleAdapter articleAdapter;
	private ListDataResult<ArticleEntity> newsList = new ListDataResult<ArticleEntity>();
	/**
	 * Series id read from the intent; it stays zero when no series was passed, and loadData then
	 * throws.
	 */
	private int SeriesId;
	// 文章类型列表
	private ArrayList<ChooseEntity> filterList = new ArrayList<ChooseEntity>();

	/**
	 * Type id sent with every article request; it stays 10000 until loadData takes the first
	 * type's sid.
	 */
	private int mCurArticleTypeId = 0;
	/**
	 * Parsed from the selected type's sid like mCurArticleTypeId, and pushed into the adapter each
	 * time it is bound or reskinned.
	 */
	private int mClickType = 10000;

	private OrderDrawer articleTypeDrawer;// 文章类型筛选
	private LocationDrawer locationDrawer;// 地理位置条件
	private View mainView;

	private AHFilterView series_article_filter;

	// 以下是标题栏
	private RelativeLayout mTopBarLayout;
	private AHDrawableLeftCenterTextView mBackTextView;
	private TextView mTitleTextView;
	/**
	 * City id as a string, taken from DataCache when the views are built and replaced when the
	 * city drawer or the location dialog picks another city.
	 */
	private String CityId;
	/**
	 * Provinces with their cities, loaded in loadData; the location dialog scans it to turn a
	 * located city name into an id.
	 */
	private List<ProvinceEntity> provinceList = new ArrayList<ProvinceEntity>();
	/**
	 * True while type 10003 is selected; article clicks then add the seriesPrice extra.
	 */
	private boolean mIsSeriesPriceArticle = false;

	/**
	 * Set once a location fix arrives, so later region-tab taps and network recoveries do not
	 * start the location client again.
	 */
	private boolean locationOk = false;
	private String mArticleTitle = "";

	private int userId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The series comes from the host activity's intent rather than from fragment arguments, so
		// this fragment relies on the activity having put this extra.
		SeriesEntity mSeries = (SeriesEntity) getActivity().getIntent()
				.getSerializableExtra("M_FROM_OVERVER_DATA_KEY");
		if (mSeries != null) {
			SeriesId = mSeries.getSeriesId();
			// For a series named Foo the title becomes Foo followed by 资讯; fillStaticUIData shows
			// it in the top bar.
			mArticleTitle = mSeries.getName() + "资讯";
		}
		userId = UmsAnalytics.getUserId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_series_article, null);
		openThread = true;
		isShowErrorLayout = true;
		// Reset with each new view, so a rebuilt view starts without a location fix.
		locationOk = false;
		return mainView;
	}

	/**
	 * Reapplies skin colors to the top bar and the list background and rebinds the adapter; it
	 * dereferences views looked up in fillStaticUIData, so it must run after that method.
	 */
	public void changedSkin() {
		/****标题部分*******/
		mTopBarLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor05"));
		mBackTextView.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor02"));
		mTitleTextView.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor04"));

		series_article_pullview.setBackgroundColor(SkinsUtil.getColor(
				getActivity(), "bgcolor01"));

		if (articleAdapter != null) {
			articleAdapter.resetDrawable();
			articleAdapter.setmClickType(mClickType);
			articleAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onSkinChangedFragment() {
		changedSkin();
	}

	/**
	 * 定位当前城市,与所选城市不同时提示切换
	 */
	private void initLocationClient() {
		// The location instance is keyed by this fragment's hash code; startLocating and onDestroy
		// ask the factory with the same key to reach the same instance.
		IAHMapLocation iahMapLocation = AHMapLocationFactory
				.getLocationInstance(String.valueOf(this.hashCode()), true,
						getActivity());
		iahMapLocation.initLocation(new ILocationOKListener() {

			@Override
			public void onComplete(AHLocation location) {
				locationOk = true;
				locationDrawer.setLocationCity(location.getCity());
				final String cCityName = location.getCity();
				// The prompt shows only when the located name does not contain the cached city
				// name, the switch flag is not yet set, and the fragment is still attached to an
				// activity.
				if (!TextUtils.isEmpty(cCityName)
						&& !cCityName.contains(DataCache.getMycityname())
						&& !SpHelper.getIsSwitchFlag()
						&& getActivity() != null) {
					new AlertDialog.Builder(getActivity()).setTitle("提示")
							.setMessage("当前城市与定位城市不一样,是否选择定位城市?")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									for (ProvinceEntity provinceEntity : provinceList) {
										List<CityEntity> cityList = provinceEntity
												.getCityList();
										for (CityEntity cityEntity : cityList) {
											// Matching is by prefix, so a located name made of a
											// city name plus a suffix still matches that city; it
											// also needs a positive cached id that differs from
											// the matched city's id.
											if (cCityName.startsWith(cityEntity
													.getName())
													&& DataCache.getMycityid() > 0
													&& DataCache.getMycityid() != Integer
															.parseInt(cityEntity
																	.getId())) {
												String provinceId = provinceEntity
														.getId();
												DataCache
														.setMyProvinceId(provinceId);
												DataCache
														.setMycityname(cityEntity
																.getName());
												DataCache
														.setMycityid(Integer
																.parseInt(cityEntity
																		.getId()));
												series_article_filter
														.setText(
																1,
																DataCache
																		.getMycityname());
												// CityId is updated before doReload because the
												// refresh callback reads it for the new request.
												CityId = DataCache
														.getMycityid() + "";

												series_article_list.doReload();
											}
										}
									}
								}
							}).setNegativeButton("取消", null).show();

					// Set as soon as the dialog is shown, whether or not the user confirms, so the
					// prompt does not appear again while the flag stays set.
					SpHelper.setIsSwitchedFlag(true);
				}
			}

			@Override
			public void onError(AHLocation location) {
			}
		});
		// initLocation registers the listener first; startLocating then fetches the same keyed
		// instance and requests a fix with high accuracy turned off.
		startLocating();
	}

	private void startLocating() {
		IAHMapLocation iahMapLocation = AHMapLocationFactory
				.getLocationInstance(String.valueOf(this.hashCode()), true,
						getActivity());
		iahMapLocation.setHightAccuracyMode(false);
		iahMapLocation.locationRequest();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passes false here, unlike the true used when starting; the null check covers the factory
		// returning no instance for this key.
		IAHMapLocation iahMapLocation = AHMapLocationFactory
				.getLocationInstance(String.valueOf(this.hashCode()), false,
						getActivity());
		if (iahMapLocation != null) {
			iahMapLocation.locationRelease();
		}
	}

	@Override
	protected AHErrorLayout getErrorLayout() {
		return mErrorLayout;
	}

	@Override
	public void fillStaticUIData() {
		mTopBarLayout = (RelativeLayout) mainView
				.findViewById(R.id.series_detail_layout);
		mBackTextView = (AHDrawableLeftCenterTextView) mainView
				.findViewById(R.id.back_tv);
		mBackTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		mTitleTextView = (TextView) mainView.findViewById(R.id.title_tv);
		mTitleTextView.setText(mArticleTitle);

		// The error layout wraps the content; tapping it calls reLoadData to run the whole load
		// again.
		mErrorLayout = (AHErrorLayout) mainView
				.findViewById(R.id.series_article_layout);
		mErrorLayout.setNoDataContent("暂无资讯");
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reLoadData();
			}
		});

		articleTypeDrawer = new OrderDrawer(getActivity());

		locationDrawer = new LocationDrawer(getActivity());
		locationDrawer.initOverlay(getActivity(), mainView);
		locationDrawer
				.setOnItemClickListener(new LocationDrawer.ItemClickCity() {
					@Override
					public void onItemClick(boolean isAllCity, int _provinceId,
							CityEntity result) {
						// Choosing all cities does nothing here; a specific city updates the
						// cache, CityId and the tab label before the list reloads.
						if (!isAllCity) {
							String provinceId = _provinceId + "";
							DataCache.setMyProvinceId(provinceId);
							CityId = result.getId();
							DataCache.setMycityname(result.getName());
							DataCache
									.setMycityid(Integer.parseInt(CityId));
							locationDrawer.closeDrawer();
							series_article_filter.setText(1, result.getName());
							series_article_list.doReload();
						}
					}
				});

		series_article_filter = (AHFilterView) mainView
				.findViewById(R.id.series_article_filter);
		// LinkedHashMap keeps insertion order, so the type tab is index 0 and the region tab is
		// index 1, matching the indexes passed to setText, setViewGone and setViewVisible.
		LinkedHashMap<String, View.OnClickListener> tabsStrListener = new LinkedHashMap<String, View.OnClickListener>();
		tabsStrListener.put("全部", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				articleTypeDrawer.openDrawer();
			}
		});

		tabsStrListener.put("地区", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Location starts lazily on a region-tab tap if no fix has arrived yet.
				if (!locationOk) {
					initLocationClient();
				}
				locationDrawer.openDrawer();
			}
		});
		series_article_filter.setTabsStrListener(tabsStrListener);
		// The region tab starts hidden; fillUI shows it only for type 10003.
		series_article_filter.setViewGone(1);

		series_article_pullview = (AHPullView) mainView
				.findViewById(R.id.series_article_pullview);

		series_article_list = (AHListView) mainView
				.findViewById(R.id.series_article_list);

		articleAdapter = new ArticleAdapter(getActivity());
		articleAdapter.setmClickType(mClickType);
		series_article_list.setAdapter(articleAdapter);
		series_article_list.setNoDataWords("暂无资讯");
		series_article_list.showFooterView(true);
		// Registers this fragment for the refresh and load-more callbacks and ties the list to the
		// pull view.
		series_article_list.setRefeshListListener(this, 0,
				series_article_pullview);
		series_article_list.setOnItemClickListener(this);
		series_article_filter.setText(1, DataCache.getMycityname());

		CityId = DataCache.getMycityid() + "";
		changedSkin();
	}

	@Override
	public void loadData() throws ApiException {
		// Without a series id nothing is fetched; the load fails with ApiException code -20002.
		if (SeriesId == 0) {

			throw new ApiException(-20002, "参数解析错误");
		}

		filterList = CarRequestManager.getInstance().getArticleType(
				getActivity(), SeriesId + "", null);
		// When the server returns no types, the types stored under the seriesnews config key are
		// used instead.
		if (filterList == null || filterList.size() == 0) {
			filterList = AppConfigDb.getInstance()
					.getConfig("seriesnews", 1);
		}

		// The first type becomes the default: its sid, parsed with a fallback of 10000, sets both
		// mCurArticleTypeId and mClickType, so the first request filters by it.
		if (filterList.size() > 0) {
			mCurArticleTypeId = StringHelper.getInt(
					filterList.get(0).getSid(), 10000);
			mClickType = StringHelper.getInt(filterList.get(0).getSid(),
					10000);
		}

		provinceList = SaleRequestManager.getInstance().getProvinceList(
				getActivity(), true, false);

		// 资讯列表
		newsList = CarRequestManager.getInstance().getArticleList(
				getActivity(), SeriesId + "", mCurArticleTypeId + "", CityId,
				"0", 20);
		if (newsList != null) {
			mLastid = newsList.getLastid();
			isLoadMore = newsList.isLoadMore;
		}
		savePV();
		// 当资讯列表不为空显示列表
		if (newsList.resourceList.size() > 0) {
			series_article_list.temp = newsList.resourceList;
			series_article_list.totalNum = newsList.Total;
			series_article_list.totalPage = newsList.pageCount;
			series_article_list.page = 1;
			_handler.sendEmptyMessage(4);
		} else {
			_handler.sendEmptyMessage(3);
		}
	}

	@Override
	public void fillUI() {
		// 初始化地区
		if (mClickType == 10003) {
			series_article_filter.setViewVisible(1);
			initLocationClient();
			mIsSeriesPriceArticle = true;
		} else {
			series_article_filter.setViewGone(1);
			mIsSeriesPriceArticle = false;
		}

		// 初始化文章列表
		for (ChooseEntity t : filterList) {
			t.setChecked(false);
		}
		filterList.get(0).setChecked(true);
		series_article_filter.setText(0, filterList.get(0).getName());
		articleTypeDrawer.setList(filterList);
		articleTypeDrawer
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Both values come from the clicked type's sid, with a fallback of 1 for
						// mClickType and 0 for mCurArticleTypeId when the sid is not a number.
						mClickType = StringHelper.getInt(filterList.get(position).getSid(), 1);
						mCurArticleTypeId = StringHelper.getInt(filterList.get(position).getSid(), 0);
						// Only analytics: each listed type id logs its own event label, and other
						// ids log nothing.
						switch (mCurArticleTypeId) {
						case 10000:// 全部
							UMengConstants
									.addUMengCount("v400_car_series",
											"找车-车系页-资讯-全部");
							break;
						case 10001:// 新闻中心
							UMengConstants
									.addUMengCount("v400_car_series",
											"找车-车系页-资讯-新闻中心");
							break;
						case 10002:// 评测导购
							UMengConstants
									.addUMengCount("v400_car_series",
											"找车-车系页-资讯-评测导购");
							break;
						case 10003:// 各地行情
							UMengConstants
									.addUMengCount("v400_car_series",
											"找车-车系页-资讯-各地行情");
							break;
						case 10004:// 汽车周边
							UMengConstants
									.addUMengCount("v400_car_series",
											"找车-车系页-资讯-汽车周边");
							break;
						case 20001:// 视频列表
							UMengConstants
									.addUMengCount("v400_car_series",
											"找车-车系页-资讯-视频");
							break;
						}

						if (mClickType == 10003) {
							series_article_filter.setViewVisible(1);
							initLocationClient();
							mIsSeriesPriceArticle = true;
						} else {
							series_article_filter.setViewGone(1);
							mIsSeriesPriceArticle = false;
						}
						articleAdapter.setmClickType(mClickType);
						for (ChooseEntity t : filterList) {
							t.setChecked(false);
						}
						// The chosen position is saved through SpHelper before the check marks are
						// updated.
						SpHelper.setSeriesArticlePosition(position);
						filterList.get(position).setChecked(true);
						series_article_filter.setText(0, filterList
								.get(position).getName());
						articleTypeDrawer.closeDrawer();
						// doReload runs after mCurArticleTypeId has changed, so the refresh
						// request uses the new type.
						series_article_list.doReload();
					  }
					});
		// Binds the page staged by loadData; the footer and the end flag follow isLoadMore from
		// that fetch.
		if (series_article_list.temp != null
				&& series_article_list.temp.size() > 0) {
			series_article_list.setIsEnd(!isLoadMore);
			series_article_list.showFooterView(isLoadMore);
			articleAdapter
					.setList((ArrayList) series_article_list.temp);
			articleAdapter.setmClickType(mClickType);
			articleAdapter.notifyDataSetChanged();
		} else {
			series_article_list.setIsEnd(true);
			series_article_list.showFooterView(false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions at or past the adapter count, such as the footer row, are ignored.
		if (position < articleAdapter.getCount()) {
			ArticleEntity entity = (ArticleEntity) articleAdapter
					.getItem(position);
			articleAdapter.setmClickType(mClickType);
			// Marks the item as read before opening it, so the adapter can redraw that row.
			entity.setHaveRead(true);
			articleAdapter.notifyDataSetChanged();
			// Copies the fields the article page needs into a NewsEntity, which is passed as the
			// newsinfo extra.
			NewsEntity n = new NewsEntity();
			n.setId(entity.getId());
			n.setTitle(entity.getTitle());
			n.setReplycount(entity.getReplycount() + "");
			n.setTime(entity.getTime());
			n.setNewstype(entity.getNewstype());
			Intent intent = new Intent(getActivity(),
					ArticlePageActivity.class);
			intent.putExtra("articleType", 1);
			// Articles opened under type 10003 also get listId "2".
			if (10003 == mClickType) {
				intent.putExtra("listId", "2");
			}
			intent.putExtra("newsinfo", n);
			intent.putExtra("seriesArticle", true);
			// 添加从车系价格中打开列表的提示
			if (mIsSeriesPriceArticle) {
				intent.putExtra("seriesPrice", true);
			}
			UMengConstants
					.addUMengCount("v425_article_articlePageFrom",
							"文章-来源-车系资讯");
			getActivity().startActivity(intent);
		}
	}

	@Override
	public void beginListData(AHListView lv) {

	}

	@Override
	public void onRefreshListData(AHListView lv) {
		// Refresh starts again from page 1 with lastid "0", so it replaces the list rather than
		// extending it.
		if (lv != null && null != lv.adapter) {
			lv.page = 1;
			ListDataResult<ArticleEntity> ret;
			try {
				ret = CarRequestManager.getInstance().getArticleList(
						getActivity(), SeriesId + "", mCurArticleTypeId + "",
						CityId, "0", lv.PAGE_SIZE);
				if (ret != null) {
					mLastid = ret.getLastid();
					isLoadMore = ret.isLoadMore;
				}
				lv.temp = ret.resourceList;
				// Page count rounds up: Total 45 with PAGE_SIZE 20 leaves remainder 5, so 45/20+1
				// = 3 pages; Total 40 gives exactly 2.
				lv.totalPage = (ret.Total % lv.PAGE_SIZE == 0) ? ret.Total
						/ lv.PAGE_SIZE : (ret.Total / lv.PAGE_SIZE) + 1;
				lv.totalNum = ret.Total;
				_handler.sendEmptyMessage(4);
			} catch (ApiException e) {
				// A failed refresh leaves lv.temp as it was and reports the error through
				// showException.
				showException(e);
			}
		}
	}

	@Override
	public void onRefreshListDataComplete(AHListView lv) {
		// On the first load the adapter takes lv.temp directly; after that its list is cleared and
		// refilled in place, and nothing is copied when it already holds the same list.
		if (lv.temp != null) {
			// 有数据
			ArrayListAdapter adp = (ArrayListAdapter) lv.adapter;
			if (adp.mList == null) {
				adp.setList((ArrayList<?>) lv.temp);
			} else if (adp.mList != lv.temp) {
				adp.mList.clear();
				adp.mList.addAll(lv.temp);
				lv.adapter.notifyDataSetChanged();
			}
			lv.setIsEnd(!isLoadMore);
			lv.showFooterView(isLoadMore);
			// 当列表为空的时候，显示空的提示
			if (adp.mList.size() <= 0)
				_handler.sendEmptyMessage(3);
			// The page view is reported again after each refreshed page is bound.
			savePV();
		} else {
			lv.setIsEnd(true);
			lv.showFooterView(false);
		}
	}

	@Override
	public void onLoadMoreListData(AHListView lv) {
		if (lv != null && null != lv.adapter) {
			ListDataResult<ArticleEntity> ret;
			try {
				// Load-more sends the stored cursor, then replaces it with the new one so the next
				// call goes on from here.
				ret = CarRequestManager.getInstance().getArticleList(
						getActivity(), SeriesId + "", mCurArticleTypeId + "",
						CityId, mLastid, lv.PAGE_SIZE);
				if (ret != null) {
					mLastid = ret.getLastid();
					isLoadMore = ret.isLoadMore;
				}
				lv.temp = ret.resourceList;
			} catch (ApiException e) {
				// Clearing temp makes onLoadMoreListDataComplete mark the list as ended and hide
				// the footer.
				lv.temp = null;
				showException(e);
			}
		}
	}

	@Override
	public void onLoadMoreListDataComplete(AHListView lv) {
		// New items are appended to the adapter's existing list rather than replacing it.
		if (lv.temp != null && lv.temp.size() > 0) {
			// 有数据
			ArrayListAdapter adp = (ArrayListAdapter) lv.adapter;
			adp.mList.addAll(lv.temp);
			lv.adapter.notifyDataSetChanged();
			lv.setIsEnd(isLoadMore ? false : true);
			lv.showFooterView(isLoadMore);
			// Each appended page also reports a page view.
			savePV();
		} else {
			lv.setIsEnd(true);
			lv.showFooterView(false);
		}
	}

	/**
	 * PV统计
	 */
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Each visibility change of the fragment also reports a page view.
		savePV();
	}

	private void savePV() {
		// Four parameters in positions 1 to 4: series id, user id, city id and article type, read
		// from the current field values.
		UmsParams params = new UmsParams();
		params.put("seriesid", String.valueOf(SeriesId),
				1);
		params.put("userid", String.valueOf(userId), 2);
		params.put("c_cityId", String.valueOf(CityId), 3);
		params.put("cs_seriesArticleType",
				String.valueOf(mCurArticleTypeId), 4);
		mPvParams = params;
		// The parameters and the label are stored before endCurrentDataBeginPv is called with
		// them.
		setPvLabel("car_series_channel_series_article_list");
		endCurrentDataBeginPv(mPvParams);
	}

	@Override
	protected void onNetSuccess() {
		super.onNetSuccess();
		// After a successful network call, location starts if no fix has arrived yet.
		if (!locationOk) {
			initLocationClient();
		}
	}

}
