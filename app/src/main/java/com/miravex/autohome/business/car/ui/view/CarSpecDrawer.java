/*
 * Drives a three-level side drawer where the user picks a brand, then a series, then a spec, and
 * reports the chosen spec through ThirdItemClick before closing. Each level is a
 * QuickIndexListView filled by its own AsyncTask. BrandsAsyncTask runs when the drawer opens with
 * no brands. A brand click starts SeriesAsyncTask, or builds a favorites list locally for base id
 * "0", and a series click starts SpecsAsyncTask. The click handlers and tasks share brandid,
 * seriesId, mSeriesName and the three section maps; inits reads subview and thirdView, which only
 * getSubView and getThirdView assign, so those views must exist before the constructor body runs.
 */
package com.miravex.autohome.business.car.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.business.car.bean.SpecEntity;
import com.miravex.autohome.business.car.dataService.request.CarRequestManager;
import com.miravex.autohome.business.sale.dataService.request.SaleRequestManager;
import com.miravex.autohome.business.sale.ui.adapter.SaleBrandsAdapter;
import com.miravex.autohome.business.sale.ui.adapter.SaleSeriesAdapter;
import com.miravex.autohome.business.sale.ui.adapter.SaleSpecsAdapter;
import com.miravex.autohome.business.user.owner.bean.DBTypeEnum;
import com.miravex.autohome.business.user.owner.bean.FavoritesDBEntity;
import com.miravex.autohome.business.user.owner.bean.Series;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.util.JsonReflectMapper;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHMainDrawer;
import com.miravex.autohome.common.view.pinnedheader.PinnedHeaderListView;
import com.miravex.autohome.common.view.pinnedheader.QuickIndexListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * 品牌、车系、车型三级选择侧边栏
 */
public class CarSpecDrawer extends AHMainDrawer {
	private QuickIndexListView lvBrands;
	private QuickIndexListView lvSeries;
	private QuickIndexListView lvSpecs;
	private Button btnInsale;
	private Button btnStopsale;

	private View subview;
	private Map<String, List<QuickIndexBaseEntity>> brandMap; // 品牌列表结果集合
	private Map<String, List<QuickIndexBaseEntity>> seriesMap;// 车系结果集合
	/**
	 * Spec sections for the current series, keyed by section header; SpecsAsyncTask drops the
	 * single-space key before showing it.
	 */
	private Map<String, List<QuickIndexBaseEntity>> specsMap;
	private SaleBrandsAdapter mBrandsMainAdapter;
	private SaleSeriesAdapter mSaleSeriesAdapter;
	private SaleSpecsAdapter mSaleSpecsAdapter;
	/**
	 * Set from the clicked series or by openThirdDrawer, and handed to ThirdItemClick with the
	 * chosen spec.
	 */
	private String mSeriesName;
	private ThirdItemClick mThirdItemClick;
	private View thirdView;
	/**
	 * Which spec list the toggle last asked for; only the two toggle handlers write it, since
	 * setState never does.
	 */
	private boolean isInSale = true;

	/**
	 * Brand and series ids kept as strings so retries and toggle clicks reload the same selection;
	 * empty until a brand is picked or openThirdDrawer sets them.
	 */
	private String brandid = "";

	private String seriesId = "";
	/**
	 * One error layout per level: the tasks set type 2 while loading and 1 after an ApiException,
	 * the series and spec tasks set 3 for an empty result, and each layout is dismissed once data
	 * is bound.
	 */
	private AHErrorLayout brandLoading;
	private AHErrorLayout seriesLoading;
	private AHErrorLayout specLoading;

	public CarSpecDrawer(Context context) {
		super(context);
		inits();
	}

	private void inits() {
		brandLoading = (AHErrorLayout) findMainViewById(R.id.error_layout);
		brandLoading.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry repeats the first brand pass, which clears brandMap and fetches it again.
				new BrandsAsyncTask().execute(true);
			}
		});

		isAutoCloseSubDrawer = false;
		// Main and sub views inflate the same view_mainlist layout, so each has its own
		// error_layout and lv_listview, looked up through its own root.
		seriesLoading = (AHErrorLayout) findSubViewById(R.id.error_layout);
		seriesLoading.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry keeps the sub drawer as it is (isSubviewShow true) and reloads the last
				// picked brand.
				new SeriesAsyncTask(true, brandid).execute();
			}
		});

		specLoading = (AHErrorLayout) thirdView.findViewById(R.id.error_layout);
		specLoading.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A spec retry always reloads the in-sale list, so the toggle is restyled to match
				// first.
				setState(true);
				new SpecsAsyncTask(brandid, seriesId, true).execute(true);
			}
		});

		mBrandsMainAdapter = new SaleBrandsAdapter(context);
		brandMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
		seriesMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
		specsMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();

		lvBrands = (QuickIndexListView) findMainViewById(R.id.lv_listview);
		lvBrands.setListItemClickListener(new FirstItemClick());
		lvSeries = (QuickIndexListView) subview.findViewById(R.id.lv_listview);
		lvSeries.setListItemClickListener(new SecondItemClick());
		lvSpecs = (QuickIndexListView) thirdView.findViewById(R.id.lv_listview);
		lvSpecs.setListItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

			@Override
			public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {

			}

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
				// The adapter here is the SaleSpecsAdapter bound by SpecsAsyncTask; getBaseId must
				// hold a decimal integer for parseInt, and a listener must have been given to
				// setOnThirdItemClick before any spec is clicked.
				SpecEntity result = (SpecEntity) ((SaleSpecsAdapter) adapterView.getAdapter()).getItem(section, position);
				mThirdItemClick.onItemClick(Integer.parseInt(result.getBaseId()), result.getSeriesId(), mSeriesName, result.getId(),
						result.getName(), result.getPrice(), result.isElectric());
				closeDrawer();
			}
		});

		btnInsale = (Button) thirdView.findViewById(R.id.btn_insale);
		btnStopsale = (Button) thirdView.findViewById(R.id.btn_stopsale);
		btnStopsale.setText("停售");
		setState(isInSale);
		btnInsale.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isInSale = true;
				setState(isInSale);
				// Passing true to execute selects the in-sale request; the stop-sale handler below
				// passes false.
				new SpecsAsyncTask(brandid, seriesId, true).execute(true);
			}
		});
		btnStopsale.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isInSale = false;
				setState(isInSale);
				new SpecsAsyncTask(brandid, seriesId, true).execute(false);
			}
		});

	}

	/**
	 * Restyles the two toggle buttons only; the parameter shadows the field, so isInSale itself is
	 * left unchanged.
	 */
	public void setState(boolean isInSale) {
		if (isInSale) {
			btnInsale.setBackgroundResource(R.drawable.drawerbar_selected_left);
			btnStopsale.setBackgroundResource(R.drawable.drawerbar_unselected_right);
			btnInsale.setTextColor(SkinsUtil.getColor(getContext(), "textcolor09"));
			btnStopsale.setTextColor(SkinsUtil.getColor(getContext(), "textcolor02"));
		} else {
			btnInsale.setBackgroundResource(R.drawable.drawerbar_unselected_left);
			btnStopsale.setBackgroundResource(R.drawable.drawerbar_selected_right);
			btnInsale.setTextColor(SkinsUtil.getColor(getContext(), "textcolor02"));
			btnStopsale.setTextColor(SkinsUtil.getColor(getContext(), "textcolor09"));
		}
	}

	@Override
	public View getMainView() {
		return View.inflate(context, R.layout.view_mainlist, null);

	}

	@Override
	public void findMainViews() {
	}

	@Override
	public void openDrawer() {
		super.openDrawer();
		// Brands load only when brandMap is empty; reopening with a filled map reuses it.
		if (brandMap == null || brandMap.size() == 0)
			new BrandsAsyncTask().execute(true);
	}

	/**
	 * Opens straight to the spec level for a known series. Example: openThirdDrawer(33, 692, name)
	 * with empty maps sets brandid "33" and seriesId "692", then loads the series of brand 33 and
	 * the in-sale specs of series 692 with all three levels open. A zero id stops after the brand
	 * level, and a non-empty series or spec map skips that reload, keeping its earlier list and
	 * ids.
	 */
	public void openThirdDrawer(int brandId, int seriesid, String seriesName) {
		super.openDrawer();
		if (brandMap == null || brandMap.size() == 0)
			new BrandsAsyncTask().execute(true);
		if (brandId == 0 || seriesid == 0)
			return;
		openSubDrawer();
		openThirdDrawer();
		if (seriesMap == null || seriesMap.size() == 0) {
			brandid = brandId + "";
			new SeriesAsyncTask(true, brandid).execute();
		}
		if (specsMap == null || specsMap.size() == 0) {
			mSeriesName = seriesName;
			brandid = brandId + "";
			seriesId = seriesid + "";
			setState(true);
			new SpecsAsyncTask(brandid, seriesId, true).execute(true);
		}
	}

	@Override
	public void closeDrawer() {
		// Each list is scrolled back to the top and its popup dismissed, so the next opening
		// starts at the first row.
		super.closeDrawer();
		if (lvBrands != null) {
			lvBrands.scrollToTop();
			lvBrands.dismissPopup();
		}
		if (lvSeries != null) {
			lvSeries.scrollToTop();
			lvSeries.dismissPopup();
		}
		if (lvSpecs != null) {
			lvSpecs.scrollToTop();
			lvSpecs.dismissPopup();
		}
	}

	/**
	 * Receives the chosen spec just before the drawer closes.
	 */
	public static interface ThirdItemClick {
		public void onItemClick(int brandId, int seriesiid, String seriesName, int id, String name, String price, boolean isElectric);
	}

	public void setOnThirdItemClick(ThirdItemClick thirdItemClick) {
		this.mThirdItemClick = thirdItemClick;
	}

	@Override
	public View getSubView() {
		// The sub root is kept so inits can find its list and error layout by id.
		subview = View.inflate(context, R.layout.view_mainlist, null);
		return subview;
	}

	@Override
	protected View getThirdView() {
		// The third level uses a different layout holding its list, its error layout and the
		// in-sale/stop-sale toggle buttons.
		thirdView = View.inflate(context, R.layout.pop_drawerbarextra, null);
		return thirdView;
	}

	@Override
	public void findSubViews() {
	}

	@Override
	public void onClickFinish() {
	}

	@Override
	public void onClickCancel() {

	}

	@Override
	public void onSkinChanged() {
		super.onSkinChanged();
		thirdView.setBackgroundColor(SkinsUtil.getColor(getContext(), "bgcolor01"));

	}

	@Override
	public String getTitleName() {
		return "选择品牌";
	}

	@Override
	protected String getSubTitleName() {
		return "选择车系";
	}

	@Override
	protected String getThirdTitleName() {
		return "选择车型";
	}

	/**
	 * Forwards the host activity and root view to all three lists so each can set up its overlay.
	 */
	public void initOverlay(Activity activity, View rootView) {
		if (lvBrands != null)
			lvBrands.initOverlay(activity, rootView);
		if (lvSeries != null)
			lvSeries.initOverlay(activity, rootView);
		if (lvSpecs != null)
			lvSpecs.initOverlay(activity, rootView);
	}

	private class BrandsAsyncTask extends AsyncTask<Boolean, String, Boolean> {
		/**
		 * Set only on the follow-up pass, so onPreExecute keeps the brand list the first pass has
		 * just bound.
		 */
		private boolean isSecondPass;

		@Override
		protected void onPreExecute() {
			brandLoading.setErrorType(2);
			if (brandMap != null && !isSecondPass) {
				brandMap.clear();
			}
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			try {
				// The first pass (true) stores the fetched brands; the second pass (false) makes
				// the other getBrands call and discards its result.
				if (params[0]) {
					brandMap = SaleRequestManager.getInstance().getBrands(context, true, false);
				} else {
					SaleRequestManager.getInstance().getBrands(context, false, true);
				}

			} catch (ApiException e) {
				e.printStackTrace();
				// A failure on the second pass is only logged: the method still returns false and
				// the bound list stays.
				if (params[0])
					return null;
			}

			// The result tells which pass ran. null marks an ApiException on the first pass,
			// which shows error type 1 instead of binding the list.
			return params[0];
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result == null) {
				brandLoading.setErrorType(1);
				return;
			}
			if (result) {
				mBrandsMainAdapter = new SaleBrandsAdapter(context);
				mBrandsMainAdapter.setData(brandMap);
				lvBrands.setAdapter(mBrandsMainAdapter);
				lvBrands.setLetters(QuickIndexListView.extractLetters(brandMap));
				// After the first pass binds its list, a second pass starts with isSecondPass set;
				// it returns false, so its onPostExecute only dismisses the loading layout.
				BrandsAsyncTask secondPass = new BrandsAsyncTask();
				secondPass.isSecondPass = true;
				secondPass.execute(false);
			}
			brandLoading.dismiss();
		}
	}

	private class FirstItemClick extends PinnedHeaderListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
			QuickIndexBaseEntity brand = (QuickIndexBaseEntity) lvBrands.getItem(section, position);
			// Base id "0" marks the favorites entry: saved car-series favorites become a single
			// section without a network call.
			if ("0".equals(brand.getBaseId())) {
				FavoritesDb favoritesDb = FavoritesDb.getInstance();
				ArrayList<FavoritesDBEntity> faDbEntities = favoritesDb.displayFavoritesData(DBTypeEnum.CarSeries.value());
				JsonReflectMapper mapper = new JsonReflectMapper();
				Gson gson = new Gson();
				ArrayList<QuickIndexBaseEntity> list = new ArrayList<QuickIndexBaseEntity>();
				for (FavoritesDBEntity favorite : faDbEntities) {
					Series series = null;
					String jsonObj = favorite.getContent();
					// Entries with isNewData 0 are parsed with JsonReflectMapper and rewritten as
					// Gson JSON, so later reads take the Gson branch.
					if (favorite.getIsNewData() == 0) {
						try {
							series = (Series) mapper.readJson(jsonObj, Series.class);
							String newjson = gson.toJson(series);
							FavoritesDb.getInstance().updateContent(newjson, favorite.getTypeId(), favorite.getContentId(), favorite.getIsHistory());
						} catch (JsonReflectMapper.JsonSerializeException e) {
							e.printStackTrace();
						}
					} else {
						try {
							series = gson.fromJson(jsonObj, Series.class);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Entries that fail to parse stay null and are skipped; each kept entry takes
					// base id "0", which SecondItemClick later copies into brandid.
					if (series != null) {
						SeriesEntity s = new SeriesEntity();
						s.setSeriesId(series.getId());
						s.setName(series.getName());
						s.setLevel(series.getLevel());
						s.setPricebetween(series.getPrice());
						s.setImgUrl(series.getImgurl());
						s.setBaseId(brand.getBaseId());
						list.add(s);
					}
				}
				seriesMap.clear();
				seriesMap.put("我的收藏", list);
				mSaleSeriesAdapter = new SaleSeriesAdapter(context);
				mSaleSeriesAdapter.setData(seriesMap);
				lvSeries.setAdapter(mSaleSeriesAdapter);
				lvSeries.setLetterListViewShowed(false);
				// An empty favorites section shows error type 3 instead of an empty list.
				if (seriesMap.get("我的收藏").size() == 0) {
					seriesLoading.setErrorType(3);
				} else {
					seriesLoading.dismiss();
				}
				openSubDrawer();
				return;
			}
			// With isSubviewShow false, SeriesAsyncTask opens the sub drawer itself in
			// onPreExecute.
			brandid = brand.getBaseId();
			new SeriesAsyncTask(false, brandid).execute();
		}

		@Override
		public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {

		}
	}

	private class SecondItemClick extends PinnedHeaderListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
			// Remote series and favorites both carry the brand id in getBaseId, so brandid follows
			// the clicked row.
			SeriesEntity series = (SeriesEntity) lvSeries.getItem(section, position);
			mSeriesName = series.getName();
			brandid = series.getBaseId();
			seriesId = series.getSeriesId() + "";
			setState(true);
			// false lets SpecsAsyncTask open the third drawer; true requests the in-sale list,
			// matching setState(true).
			new SpecsAsyncTask(brandid, seriesId, false).execute(true);
		}

		@Override
		public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {

		}
	}

	/**
	 * Loads one brand's series into seriesMap; the result string is "" on success and null after
	 * an ApiException.
	 */
	private class SeriesAsyncTask extends AsyncTask<Boolean, String, String> {
		boolean isSubviewShow;
		String brandId;

		public SeriesAsyncTask(boolean isSubviewShow, String brandId) {
			this.isSubviewShow = isSubviewShow;
			this.brandId = brandId;
		}

		@Override
		protected void onPreExecute() {
			seriesLoading.setErrorType(2);
			if (seriesMap != null) {
				seriesMap.clear();
			}
			// Callers that already show the sub drawer pass true; a brand click passes false, so
			// the drawer opens as loading starts.
			if (!isSubviewShow)
				openSubDrawer();
		}

		@Override
		protected String doInBackground(Boolean... params) {
			String result = null;
			try {
				seriesMap = CarRequestManager.getInstance().getSeriesList(context, brandId, false, null);
				result = "";
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Failure shows type 1 and an empty map type 3; otherwise both isSubviewShow cases
			// bind a new adapter with the letter bar hidden.
			if (result == null) {
				seriesLoading.setErrorType(1);
			} else if (seriesMap != null && seriesMap.isEmpty()) {
				seriesLoading.setErrorType(3);
			} else {
				if (isSubviewShow) {
					seriesLoading.dismiss();
					mSaleSeriesAdapter = new SaleSeriesAdapter(context);
					mSaleSeriesAdapter.setData(seriesMap);
					lvSeries.setAdapter(mSaleSeriesAdapter);
					lvSeries.setLetterListViewShowed(false);
				} else {
					if (seriesMap.size() == 0) {
						seriesLoading.setErrorType(3);
					} else {
						seriesLoading.dismiss();
						mSaleSeriesAdapter = new SaleSeriesAdapter(context);
						mSaleSeriesAdapter.setData(seriesMap);
						lvSeries.setAdapter(mSaleSeriesAdapter);
						lvSeries.setLetterListViewShowed(false);
					}
				}
			}
		}
	}

	/**
	 * Loads one series' specs; the Boolean given to execute picks between two request codes, true
	 * for the in-sale list and false for the stop-sale list.
	 */
	private class SpecsAsyncTask extends AsyncTask<Boolean, String, String> {
		String brandId;
		String seriesId;
		boolean isThirdviewShow;

		public SpecsAsyncTask(String brandId, String seriesId, boolean isThirdviewShow) {
			this.brandId = brandId;
			this.seriesId = seriesId;
			this.isThirdviewShow = isThirdviewShow;
		}

		@Override
		protected void onPreExecute() {
			specLoading.setErrorType(2);
			if (specsMap != null) {
				specsMap.clear();
			}
			if (!isThirdviewShow)
				openThirdDrawer();
		}

		@Override
		protected String doInBackground(Boolean... params) {
			String result = null;
			try {
				if (params[0]) {
					specsMap = CarRequestManager.getInstance().getInSaleSpecList(context, brandId, "0x000c", seriesId, null);
				} else {
					specsMap = CarRequestManager.getInstance().getInSaleSpecList(context, brandId, "0x0010", seriesId, null);
				}
				result = "";
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The single-space section is dropped first, so a result holding only that key, such
			// as {" ": [...]}, counts as empty and shows type 3.
			specsMap.remove(" ");
			if (result == null) {
				specLoading.setErrorType(1);
			} else if (specsMap != null && specsMap.isEmpty()) {
				specLoading.setErrorType(3);
			} else {
				specLoading.dismiss();
				// Both toggle states bind the list the same way; which specs appear depends only
				// on the request code chosen in doInBackground.
				if (isInSale) {
					mSaleSpecsAdapter = new SaleSpecsAdapter(context);
					mSaleSpecsAdapter.setData(specsMap);
					lvSpecs.setAdapter(mSaleSpecsAdapter);
					lvSpecs.setLetterListViewShowed(false);
				} else {
					mSaleSpecsAdapter = new SaleSpecsAdapter(context);
					mSaleSpecsAdapter.setData(specsMap);
					lvSpecs.setAdapter(mSaleSpecsAdapter);
					lvSpecs.setLetterListViewShowed(false);
				}
			}

		}
	}

}
