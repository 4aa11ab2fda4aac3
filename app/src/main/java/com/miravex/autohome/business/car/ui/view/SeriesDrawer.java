/*
 * A slide-in drawer that lists car series in a pinned-header list, filled from a brand's on-sale
 * or full series list, hot-selling series by body type, or favorites and history read from the
 * local database. setBrandId and setHotSeries load at once if the drawer is open; otherwise they
 * set isEnableReload so that onOpenFinishedCall loads later. Three AsyncTasks share seriesMap:
 * each clears it, replaces it in the background, then builds a new adapter or shows an error or
 * empty state. Page-view tracking keeps at most one session open. Tapping a row opens
 * SeriesMainActivity.
 */
package com.miravex.autohome.business.car.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.business.car.dataService.request.CarRequestManager;
import com.miravex.autohome.business.sale.ui.adapter.FindCarSeriesAdapter;
import com.miravex.autohome.business.user.owner.bean.DBTypeEnum;
import com.miravex.autohome.business.user.owner.bean.FavoritesDBEntity;
import com.miravex.autohome.business.user.owner.bean.Series;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.car.ui.SeriesMainActivity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.JsonReflectMapper;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHMainInsideDrawer;
import com.miravex.autohome.common.view.pinnedheader.PinnedHeaderListView;
import com.miravex.autohome.common.view.pinnedheader.QuickIndexListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds tab switching, list loading and page-view bookkeeping to the base drawer, whose main view
 * comes from getMainView.
 */
public class SeriesDrawer extends AHMainInsideDrawer {

	/**
	 * Set on each getMainView call; onSkinChanged repaints its background.
	 */
	private View mainView;
	private QuickIndexListView lvSeries;

	/**
	 * Labels depend on mode: in brand mode left/center mean on sale/all and the right button is
	 * hidden; in hot mode the three are sedan, SUV and MPV.
	 */
	private TextView leftButton;
	private TextView centerButton;
	private TextView rightButton;

	/** 【0在售，1全部；热销车时0轿车，1SUV，2MPV】 */
	private int mSelectedTab;
	/** 【0品牌车系，1热门品牌，2收藏，3浏览历史，4热销车】 */
	private int mCurrentType;

	private FindCarSeriesAdapter mFindCarSeriesAdapter;
	/**
	 * Section title to rows, insertion-ordered. The tasks replace it on a background thread. After
	 * a load, null means the request threw ApiException and empty means no data.
	 */
	private Map<String, List<QuickIndexBaseEntity>> seriesMap = null;
	/**
	 * Brand currently shown. Brand tasks compare their own id with it and ignore stale results.
	 * Hot mode and favorites/history set it to "0".
	 */
	private String brandid = "";
	/**
	 * Set only when the left tab is tapped in brand mode. After that, an empty on-sale result
	 * shows the empty state instead of falling back to the full list.
	 */
	private boolean click = false;
	/**
	 * Set by setBrandId and setHotSeries, consumed once by onOpenFinishedCall.
	 */
	private boolean isEnableReload;
	/**
	 * Lets closeDrawer run its listener and page-view work only once per openDrawer.
	 */
	private boolean draweropen = false;
	/**
	 * Type 2 is set before each request, 1 after a failed one and 3 when there is nothing to show.
	 * dismiss() hides it once a list is shown.
	 */
	private AHErrorLayout loading;
	/**
	 * 辅助参数
	 */
	private int userId = 0;

	/** 进入抽屉时的pv参数 */
	private UmsParams mPvParams = null;

	/** 当前pv标签 */
	private String pvLabel = null;
	/** 是否进行pv结束事件： */
	private boolean isStartPv = false;
	private drawerCloseListener closeListener;

	/** 是否获取热门车系数据 */
	private boolean isShowHotSeries;
	private View headerLayout;

	/**
	 * Both constructors run initViews, which looks up children through findMainViewById.
	 */
	public SeriesDrawer(Context context) {
		super(context);
		initViews();
	}

	public SeriesDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public void setCloseListener(drawerCloseListener closeListener) {
		this.closeListener = closeListener;
	}

	public interface drawerCloseListener {
		void onClose();
	}

	/**
	 * onStartPv is called when the history list starts a page view; onFinished after a network
	 * task ends with page-view params present.
	 */
	private dataLoadedFinishListener mDataListener;

	public interface dataLoadedFinishListener {
		/** 开启PV */
		void onStartPv();

		/** 简单加载数据完成 */
		void onFinished();
	}

	public void setDataFinishListener(dataLoadedFinishListener dataListener) {
		this.mDataListener = dataListener;
	}
	
    @Override
    public void openDrawer() {
        // The flag is set before opening so that a later closeDrawer is not skipped.
        draweropen = true;
        lvSeries.scrollToTop();
        super.openDrawer();
    }

	private void initViews() {
		// Created here so the tasks' clear() calls have a map on their first run.
		seriesMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
		headerLayout = findMainViewById(R.id.topllayout);
		lvSeries = (QuickIndexListView) findMainViewById(R.id.lv_series);
		lvSeries.setLetterListViewShowed(false);
		// Divider colour comes from the current skin, one pixel high.
		lvSeries.brandsView.setDivider(new ColorDrawable(SkinsUtil.getColor(getContext(), "bgcolor04")));
		lvSeries.brandsView.setDividerHeight(1);
		leftButton = (TextView) findMainViewById(R.id.series_left);
		centerButton = (TextView) findMainViewById(R.id.series_center);
		rightButton = (TextView) findMainViewById(R.id.series_right);
		loading = (AHErrorLayout) findMainViewById(R.id.ll_loading);

		// 点击错误页时重新加载当前数据
		loading.setOnLayoutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries the request for the current mode and tab. Tab 2 exists only in hot mode,
				// so brand mode checks only tabs 0 and 1.
				if (isShowHotSeries) {
					new HotSeriesAsyncTask().execute();
				} else {
					if (mSelectedTab == 0) {
						new SeriesAsyncTask(brandid).execute(mSelectedTab);
					} else if (mSelectedTab == 1) {
						new GetNotInSaleTask(brandid).execute(mSelectedTab);
					}
				}

			}
		});

		lvSeries.setListItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

			@Override
			public void onSectionClick(AdapterView<?> adapterView, View view,int section, long id) {

			}

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int section, int position, long id) {
				// Counts the click for analytics by list type (hot-list rows by rank 1 to 3), then
				// opens the detail screen.
				SeriesEntity entity = (SeriesEntity) lvSeries.getItem(section,position);
				switch (mCurrentType) {
				case 0:
					UMengConstants.addUMengCount("v400_car","找车-品牌找车-车系点击");
					break;
				case 3:
					UMengConstants.addUMengCount("v400_car","找车-品牌找车-浏览历史-点击进车系");
					break;
				case 4:
					int posHot = entity.getPosition();
					if (isShowHotSeries && entity != null) {
						switch (posHot) {
						case 1:
							UMengConstants.addUMengCount("v400_car","找车-品牌找车-热销车-第一名");
							break;
						case 2:
							UMengConstants.addUMengCount("v400_car","找车-品牌找车-热销车-第二名");
							break;
						case 3:
							UMengConstants.addUMengCount("v400_car","找车-品牌找车-热销车-第三名");
							break;
						default:
							UMengConstants.addUMengCount("v400_car","找车-品牌找车-热销车-点击");
							break;
						}
					}
					break;
				}
				Intent intent = new Intent();
				intent.setClass(context, SeriesMainActivity.class);
				// The entity's base id is copied into its brand id before it is sent as the
				// "seriesentity" extra.
				entity.setBrandId(entity.getBaseId());
				intent.putExtra("seriesentity", entity); // 需要传入id
				intent.toUri(0);
				context.startActivity(intent);
			}
		});

		// mSelectedTab is still 0 here, so the left tab starts selected.
		updateState(mSelectedTab); // 设置默认的Tab状态
		leftButton.setOnClickListener(mOnClickListener);
		centerButton.setOnClickListener(mOnClickListener);
		rightButton.setOnClickListener(mOnClickListener);
	}

	/**
	 * mSelectedTab is set before a task starts because the tasks read it. SeriesAsyncTask reads it
	 * as the on-sale flag (tab 0) and HotSeriesAsyncTask as the body-type category.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.series_left:
				mSelectedTab = 0;
				if (isShowHotSeries) {
					UMengConstants.addUMengCount("v400_car","找车-品牌找车-热销车-轿车");
					new HotSeriesAsyncTask().execute();
				} else {
					click = true;
					UMengConstants.addUMengCount("v400_car","找车-品牌找车-品牌点击-在售");
					new SeriesAsyncTask(brandid).execute(mSelectedTab);
				}
				break;
			case R.id.series_center:
				mSelectedTab = 1;
				if (isShowHotSeries) {
					UMengConstants.addUMengCount("v400_car","找车-品牌找车-热销车-SUV");
					new HotSeriesAsyncTask().execute();
				} else {
					UMengConstants.addUMengCount("v400_car","找车-品牌找车-品牌点击-全部");
					// In brand mode the center tab always fetches the full list, on sale or not.
					new GetNotInSaleTask(brandid).execute(mSelectedTab);
				}
				break;
			case R.id.series_right:
				// The right tab only loads in hot mode; in brand mode it is hidden.
				mSelectedTab = 2;
				if (isShowHotSeries) {
					UMengConstants.addUMengCount("v400_car","找车-品牌找车-热销车-MPV");
					new HotSeriesAsyncTask().execute();
				}
				break;
			}
			updateState(mSelectedTab); // 更新状态线:
		}
	};

	@Override
	public String getTitleName() {
		return null;
	}

	/**
	 * Disabled in each task's onPreExecute and enabled again in onPostExecute, so tabs cannot
	 * start overlapping loads.
	 */
	private void setBtnsClickable(boolean isClickable) {
		leftButton.setClickable(isClickable);
		centerButton.setClickable(isClickable);
	}

	@Override
	public View getMainView() {
		// Inflates a new view on every call and keeps the latest in mainView.
		mainView = View.inflate(context, R.layout.view_series_drawer, null);
		return mainView;
	}

	/**
	 * mCurrentType is always updated, but the reset and load run only for a new brand. Example:
	 * setBrandId(0,"33") twice reloads once; the second call only stores the type.
	 */
	public void setBrandId(int type, String brandId) {
		mCurrentType = type;
		if (!brandid.equals(brandId)) {
			leftButton.setText("在售");
			centerButton.setText("全部");
			mSelectedTab = 0;
			// Clears any error or empty state left by the previous source.
			loading.dismiss();
			rightButton.setVisibility(View.GONE);
			isShowHotSeries = false;
			updateState(mSelectedTab);
			isEnableReload = true;
			brandid = brandId;
			headerLayout.setVisibility(View.VISIBLE);
			if (Build.VERSION.SDK_INT > 10) {// api大于10的用这个方法，10及以下用另一方法
				// While closed, an empty adapter hides the old brand's rows and the real load
				// waits for onOpenFinishedCall.
				if (isOpened()) {
					new SeriesAsyncTask(brandid).execute();
				} else {
					mFindCarSeriesAdapter = new FindCarSeriesAdapter(context);
					mFindCarSeriesAdapter.setData(new LinkedHashMap<String, List<QuickIndexBaseEntity>>());
					lvSeries.setAdapter(mFindCarSeriesAdapter);
				}
			} else {
				new SeriesAsyncTask(brandid).execute();
			}
		}
	}

	/**
	 * Unlike setBrandId, this always resets and reloads. Setting brandid to "0" makes pending
	 * brand tasks for other ids drop their results.
	 */
	public void setHotSeries() {
		mCurrentType = 4;
		leftButton.setText("轿车");
		centerButton.setText("SUV");
		rightButton.setText("MPV");
		rightButton.setVisibility(View.VISIBLE);

		mSelectedTab = 0;
		loading.dismiss();
		isShowHotSeries = true;
		updateState(mSelectedTab);
		isEnableReload = true;
		brandid = "0";
		headerLayout.setVisibility(View.VISIBLE);
		if (Build.VERSION.SDK_INT > 10) {// api大于10的用这个方法，10及以下用另一方法
			if (isOpened()) {
				new HotSeriesAsyncTask().execute();
			} else {
				// The adapter's second argument is true in hot mode, matching HotSeriesAsyncTask.
				mFindCarSeriesAdapter = new FindCarSeriesAdapter(context, true);
				mFindCarSeriesAdapter.setData(new LinkedHashMap<String, List<QuickIndexBaseEntity>>());
				lvSeries.setAdapter(mFindCarSeriesAdapter);
			}
		} else {
			new HotSeriesAsyncTask().execute();
		}
	}

	/**
	 * 加载收藏或浏览历史车系列表： 其中区分是否是首页过来的数据，以便构建pv
	 * 
	 * @param isFromResume
	 *            是否是首页页面恢复：
	 */
	public void loadFavouriteAndHistory(String baseId, int type,
			boolean isFromResume) {
		// Runs on the calling thread and reads the database directly. Only type 2 (favorites) and
		// type 3 (history) pick a query.
		mCurrentType = type;
		headerLayout.setVisibility(View.GONE);
		brandid = "0";

		FavoritesDb favoritesDb = FavoritesDb.getInstance();
		ArrayList<FavoritesDBEntity> faDbEntities = null;
		if (mCurrentType == 2) {
			faDbEntities = favoritesDb.displayFavoritesData(DBTypeEnum.CarSeries.value());
		} else if (mCurrentType == 3) {
			faDbEntities = favoritesDb.displayHistoryData(DBTypeEnum.CarSeries.value());
			// Only history opens a page view here, and only when the call does not come from a
			// page resume.
			if (!isFromResume) {
				createPvParamsForHistory();
				endCurrentDataBeginPv(mPvParams);
				if (mDataListener != null) {
					mDataListener.onStartPv();
				}
			}
		}

		// 新老数据处理
		JsonReflectMapper mapper = new JsonReflectMapper();
		Gson gson = new Gson();
		ArrayList<QuickIndexBaseEntity> list = new ArrayList<QuickIndexBaseEntity>();

		SeriesEntity s;
		for (FavoritesDBEntity h : faDbEntities) {
			String jsonObj = h.getContent();
			Series series = null;
			// Rows with isNewData 0 are parsed with JsonReflectMapper and written back in Gson
			// form through updateContent.
			if (h.getIsNewData() == 0) {// 老数据
				try {
					series = (Series) mapper.readJson(jsonObj, Series.class);
					String newjson = gson.toJson(series);
					favoritesDb.updateContent(newjson, h.getTypeId(),h.getContentId(), h.getIsHistory());
				} catch (JsonReflectMapper.JsonSerializeException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else {
				// A row that fails to parse leaves series null and is skipped below.
				try {
					series = gson.fromJson(jsonObj, Series.class);
				} catch (Exception e) {
				}
			}
			// 构造解析的对象
			if (series != null) {
				// Copies only id, name, level, price and image; the caller's baseId becomes each
				// row's base id.
				s = new SeriesEntity();
				s.setSeriesId(series.getId());
				s.setName(series.getName());
				s.setLevel(series.getLevel());
				s.setPricebetween(series.getPrice());
				s.setImgUrl(series.getImgurl());
				s.setBaseId(baseId);
				list.add(s);
			}
		}

		if (seriesMap == null) {
			seriesMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
		}
		// The list becomes a single section whose title depends on the type.
		seriesMap.clear();
		ArrayList<QuickIndexBaseEntity> newlist = new ArrayList<QuickIndexBaseEntity>();
		newlist.addAll(list);
		if (mCurrentType == 2) {
			seriesMap.put("我的收藏", newlist);
		} else if (mCurrentType == 3) {
			seriesMap.put("浏览历史", newlist);
		}

		// An empty list shows the type-specific no-data text with error type 3. The adapter is
		// still replaced so old rows disappear.
		if (newlist.size() == 0) {
			if (mCurrentType == 2) {
				loading.setNoDataContent("暂无收藏车系");
			} else if (mCurrentType == 3) {
				loading.setNoDataContent("暂无浏览历史");
			}
			loading.setErrorType(3);
		} else {
			loading.dismiss();
		}

		mFindCarSeriesAdapter = new FindCarSeriesAdapter(context);
		mFindCarSeriesAdapter.setData(seriesMap);
		lvSeries.setAdapter(mFindCarSeriesAdapter);

	}

	/**
	 * History and hot lists send only the user id. Each sets its own label so that the next
	 * beginPv reports the right list.
	 */
	private void createPvParamsForHistory() {
		userId = UmsAnalytics.getUserId();
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(userId), 1);
		mPvParams = params;
		this.setPvLabel("car_brand_history_list");
	}

	private void createPvParamsForHotSeries() {
		userId = UmsAnalytics.getUserId();
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(userId), 1);
		mPvParams = params;
		this.setPvLabel("car_brand_hotsalecar_list");
	}

	/**
	 * Brand loads send brand id, brand type ("1" from SeriesAsyncTask, "2" from GetNotInSaleTask)
	 * and user id. It runs in doInBackground, so mPvParams is ready by onPostExecute. Types other
	 * than 0 and 1 keep the previous label.
	 */
	private void createPvParams(String brandId, String brandType) {
		userId = UmsAnalytics.getUserId();
		UmsParams params = new UmsParams();
		params.put("objectid", brandId, 1);
		params.put("t_brandType", brandType, 2);
		params.put("userid", String.valueOf(userId), 3);

		mPvParams = params;
		if (mCurrentType == 0) {
			this.setPvLabel("car_brand_list_click_display_series_list");
		} else if (mCurrentType == 1) {
			this.setPvLabel("car_brand_hotbrand_list");
		}
	}

	/**
	 * Restyles the buttons for the selected tab. Hot mode styles all three; brand mode only left
	 * and center. Case 2 applies only to hot mode.
	 */
	public void updateState(int selectTab) {
		switch (selectTab) {
		case 0:
			leftButton.setTextColor(getResources().getColor(R.color.white));
			leftButton.setBackgroundResource(R.drawable.fc_btn_selected_left);
			if (isShowHotSeries) {
				centerButton.setTextColor(getResources().getColor(R.color.bgColor3));
				centerButton.setBackgroundResource(R.drawable.fc_tab_btn_right);
				rightButton.setTextColor(getResources().getColor(R.color.bgColor3));
				rightButton.setBackgroundResource(R.drawable.fc_tab_btn_center);
			} else {
				centerButton.setTextColor(getResources().getColor(R.color.bgColor3));
				centerButton.setBackgroundResource(R.drawable.fc_tab_btn_center);
			}
			break;
		case 1:
			centerButton.setTextColor(getResources().getColor(R.color.white));
			if (isShowHotSeries) {
				centerButton.setBackgroundResource(R.drawable.fc_tab_btn_center_selected);
				leftButton.setTextColor(getResources().getColor(R.color.bgColor3));
				leftButton.setBackgroundResource(R.drawable.fc_tab_btn_left);
				rightButton.setTextColor(getResources().getColor(R.color.bgColor3));
				rightButton.setBackgroundResource(R.drawable.fc_tab_btn_center);
			} else {
				centerButton.setBackgroundResource(R.drawable.fc_tab_btn_selected_right);
				leftButton.setTextColor(getResources().getColor(R.color.bgColor3));
				leftButton.setBackgroundResource(R.drawable.fc_tab_btn_left);
			}
			break;
		case 2:
			leftButton.setTextColor(getResources().getColor(R.color.bgColor3));
			leftButton.setBackgroundResource(R.drawable.fc_tab_btn_left_normal);
			centerButton.setTextColor(getResources().getColor(R.color.bgColor3));
			centerButton.setBackgroundResource(R.drawable.fc_tab_btn_right);
			rightButton.setTextColor(getResources().getColor(R.color.white));
			rightButton.setBackgroundResource(R.drawable.fc_tab_btn_selected_right);
			break;
		}
	}
	/**
	 * Loads a brand's series: on sale only when mSelectedTab is 0 at run time, all otherwise. The
	 * id is captured so a result can be matched against brandid; execute() arguments are not read.
	 */
	private class SeriesAsyncTask extends AsyncTask<Integer, String, String> {
		String brandId;

		public SeriesAsyncTask(String brandId) {
			this.brandId = brandId;
		}

		@Override
		protected void onPreExecute() {
			loading.setErrorType(2);
			setBtnsClickable(false);
			if (seriesMap != null) {
				seriesMap.clear();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			setBtnsClickable(true);// 恢复按钮可以点击
			// Page-view handling runs before the stale check, so it also runs for a result that is
			// then dropped.
			if (mPvParams != null) {
				endCurrentDataBeginPv(mPvParams);
				if (mDataListener != null) {
					mDataListener.onFinished();
				}
			}

			// Example: setBrandId(0,"A") then (0,"B") before A returns; A sees "A" != "B" and
			// leaves the list alone.
			if (brandId.equals(brandid)) {
				if (seriesMap == null) {
					ToastUtils.showMessage(getContext().getApplicationContext(), null);
					loading.setErrorType(1);
				} else if (seriesMap != null && seriesMap.isEmpty()) {
					// An empty on-sale list falls back to GetNotInSaleTask for the full list,
					// unless the user tapped the on-sale tab.
					if (!click) {
						new GetNotInSaleTask(brandid).execute();
					} else {
						loading.setErrorType(3);
					}

				} else {
					updateState(mSelectedTab);
					loading.dismiss();
					mFindCarSeriesAdapter = new FindCarSeriesAdapter(context);
					mFindCarSeriesAdapter.setData(seriesMap);
					lvSeries.setAdapter(mFindCarSeriesAdapter);
				}
			}
		}

		@Override
		protected String doInBackground(Integer... params) {
			if (seriesMap != null) {
				seriesMap.clear();
			}
			try {
				// The request returns a new map, replacing the one cleared above.
				seriesMap = CarRequestManager.getInstance().getSeriesList(context, brandId, mSelectedTab == 0, null);
			} catch (ApiException e) {
				seriesMap = null;
				e.printStackTrace();
			}
			// Runs even after a failure, so page-view params still cover this brand.
			createPvParams(brandId, "1");
			return null;
		}
	}

	/**
	 * Fetches every series of the brand (on-sale flag false), used for the center tab and as the
	 * empty on-sale fallback.
	 */
	private class GetNotInSaleTask extends AsyncTask<Integer, String, String> {

		private String brandId;
		public GetNotInSaleTask(String brandId) {
			this.brandId = brandId;
		}
		@Override
		protected void onPreExecute() {
			// 设置按钮不可点击
			setBtnsClickable(false);
			loading.setErrorType(2);
			if (seriesMap != null) {
				seriesMap.clear();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			setBtnsClickable(true);
			// Runs without a null check; beginPv ignores null params, so a first failed load
			// starts no session.
			endCurrentDataBeginPv(mPvParams);
			if (mDataListener != null) {
				mDataListener.onFinished();
			}

			if (brandId.equals(brandid)) {
				if (seriesMap == null) {
					ToastUtils.showMessage(getContext().getApplicationContext(), null);
					loading.setErrorType(1);
				} else {
					mFindCarSeriesAdapter = new FindCarSeriesAdapter(context);
					mFindCarSeriesAdapter.setData(seriesMap);
					lvSeries.setAdapter(mFindCarSeriesAdapter);
					updateState(mSelectedTab);

					// Unlike SeriesAsyncTask, the adapter is set even for an empty map before the
					// empty state is shown.
					if(seriesMap.isEmpty()){
						loading.setErrorType(3);
					}else{
						loading.dismiss();
					}
				}
			}
		}

		@Override
		protected String doInBackground(Integer... params) {
			if (seriesMap != null) {
				seriesMap.clear();
			}
			try {
				seriesMap = CarRequestManager.getInstance().getSeriesList(context, brandId, false, null);
				// Params are built only on success, unlike in SeriesAsyncTask.
				createPvParams(brandId, "2");
			} catch (ApiException e) {
				e.printStackTrace();
				seriesMap = null;
			}
			return null;
		}
	}

	/**
	 * Loads hot-selling series for the category in mSelectedTab (0 sedan, 1 SUV, 2 MPV).
	 */
	private class HotSeriesAsyncTask extends AsyncTask<Integer, String, String> {
		@Override
		protected void onPreExecute() {
			loading.setErrorType(2);
			setBtnsClickable(false);
			if (seriesMap != null) {
				seriesMap.clear();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			setBtnsClickable(true);
			if (mPvParams != null) {
				endCurrentDataBeginPv(mPvParams);
				if (mDataListener != null) {
					mDataListener.onFinished();
				}
			}
			// The user may have switched to a brand or favorites list while this ran; the result
			// is then dropped.
			if (!isShowHotSeries || mCurrentType != 4) {
				return;
			}
			if (seriesMap == null) {
				ToastUtils.showMessage(getContext().getApplicationContext(), null);
				loading.setErrorType(1);
			} else if(seriesMap != null && seriesMap.isEmpty()){
				loading.setErrorType(3);
			}else {
				updateState(mSelectedTab);
				loading.dismiss();
				mFindCarSeriesAdapter = new FindCarSeriesAdapter(context, true);
				mFindCarSeriesAdapter.setData(seriesMap);
				lvSeries.setAdapter(mFindCarSeriesAdapter);
			}
		}

		@Override
		protected String doInBackground(Integer... params) {
			if (seriesMap != null) {
				seriesMap.clear();
			}
			try {
				seriesMap = CarRequestManager.getInstance().getHotSeries(context, mSelectedTab);
				// Page-view params are built only for a non-null result.
				if (seriesMap != null) {
					createPvParamsForHotSeries();
				}
			} catch (ApiException e) {
				seriesMap = null;
				e.printStackTrace();
			}
			return null;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	// 重写皮肤改变的方法
	@Override
	public void onSkinChanged() {
		super.onSkinChanged();

		mainView.setBackgroundColor(SkinsUtil.getColor(getContext(),
				"bgcolor01"));
		if (mFindCarSeriesAdapter != null) {
			mFindCarSeriesAdapter.changeDrawableState();
			mFindCarSeriesAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void closeDrawer() {
		if (draweropen) {
			draweropen = false;
			super.closeDrawer();
			if (closeListener != null) {
				closeListener.onClose();
			}
			if (lvSeries != null) {
			    lvSeries.scrollToTop();
			    lvSeries.dismissPopup();
			}
			endCurrentDataBeginPv(mPvParams);
		}
	}

	/**
	 * Only ends a session that beginPv started, so repeated calls report a single end.
	 */
	private void endPv() {
		if (isStartPv && pvLabel != null) {
			LogUtil.d(SeriesDrawer.class.getSimpleName(), "pvLabel:" + pvLabel);
			UmsAnalytics.pvEnd(pvLabel);
			isStartPv = false;
		}
	}

	/**
	 * 结束当前pv且开启一个新pv;
	 */
	private void endCurrentDataBeginPv(UmsParams pVParams) {
		endPv();
		beginPv(pVParams);
	}

	/**
	 * Does nothing while a session is open or when the label or params are missing, so at most one
	 * page view is open at a time.
	 */
	public void beginPv(UmsParams params) {
		if (!isStartPv && pvLabel != null && params != null) {
			UmsAnalytics.pvBegin(pvLabel, params);
			isStartPv = true;
		}
	}

	/**
	 * Lets the host end the session without starting a new one.
	 */
	public void endSeriesPv() {
		endPv();
	}

	private void setPvLabel(String label) {
		this.pvLabel = label;
	}

	public String getPvLabel() {
		return pvLabel;
	}

	@Override
	public void onOpenFinishedCall() {
		if (isEnableReload) {
			if (isShowHotSeries) {
				new HotSeriesAsyncTask().execute();
			} else {
				new SeriesAsyncTask(brandid).execute();
			}
		}
		isEnableReload = false;
	}

}
