/*
 * Drives a three-step picker in a drawer: a brand list in the main pane, a series list in the sub
 * pane and a spec list in the third pane. Each list is filled by its own AsyncTask, which writes
 * brandMap, seriesMap or specsMap in the background and binds a fresh adapter on the UI thread.
 * Opening the drawer loads brands when none are held. Tapping a brand loads its series, or builds
 * a series list from locally stored favorites when its id is "0", and tapping a series loads its
 * specs, filtered by an in-sale or stopped-sale toggle. A tapped spec is passed with the series
 * name to the ThirdItemClick listener, which also receives page-view names as panes open. Each
 * AHErrorLayout shows loading while its task runs, then an error, an empty state or nothing, and a
 * tap on it retries.
 */
package com.miravex.autohome.business.user.owner.ui.view;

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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class BrandBuyCarDrawer extends AHMainDrawer {

	private SaleBrandsAdapter mBrandsMainAdapter;
	private SaleSeriesAdapter mSaleSeriesAdapter;
	private SaleSpecsAdapter mSaleSpecsAdapter;

	/**
	 * Grouped lists keyed by section title in insertion order; each task replaces the reference
	 * with the map the request manager returns, and onPreExecute clears whatever map is current,
	 * so a failed load leaves it empty.
	 */
	private Map<String, List<QuickIndexBaseEntity>> brandMap = null;
	private Map<String, List<QuickIndexBaseEntity>> seriesMap = null;
	private Map<String, List<QuickIndexBaseEntity>> specsMap = null;

	private Button btnInsale;
	private Button btnStopsale;

	private QuickIndexListView lvBrands;
	private QuickIndexListView lvSeries;
	private QuickIndexListView lvSpecs;

	private View subview;
	private View thirdView;

	private AHErrorLayout brandLoading;
	private AHErrorLayout seriesLoading;
	private AHErrorLayout specLoading;
	private ThirdItemClick mThirdItemClick;

	/** 是否在售 */
	private boolean isInSale = true;
	/**
	 * brandid and seriesId keep the last chosen ids, so the retry and sale-toggle handlers can
	 * request series or specs again without a new tap.
	 */
	private String brandid = "";
	private String seriesId = "";
	/** 当前加载到的层级：11 品牌，21 车系，31 车型 */
	public int selectType = 0;
	/**
	 * Name of the last tapped series, passed with the chosen spec to ThirdItemClick.
	 */
	private String mSeriesName;

	public BrandBuyCarDrawer(Context context) {
		super(context);
		inits();
	}

	/**
	 * 初始化视图和数据源
	 */

	private void inits() {
		brandLoading = (AHErrorLayout) findMainViewById(R.id.error_layout);
		isAutoCloseSubDrawer = false;
		seriesLoading = (AHErrorLayout) findSubViewById(R.id.error_layout);
		seriesLoading.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry passes true, so the task reloads the current brand's series without
				// reopening the sub drawer.
				new SeriesAsyncTask(true, brandid).execute();

			}
		});
		// thirdView and subview must already have been inflated by getThirdView and getSubView
		// before inits runs, or these lookups throw.
		specLoading = (AHErrorLayout) thirdView.findViewById(R.id.error_layout);
		specLoading.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Highlights the in-sale button and reloads in-sale specs for the current series;
				// true keeps the third drawer from being reopened.
				setState(true);
				new SpecsAsyncTask(brandid, seriesId, true).execute(true);
			}
		});

		// Replaced by a new adapter when brands load, so this one only stands until the first
		// BrandsAsyncTask finishes.
		mBrandsMainAdapter = new SaleBrandsAdapter(context);
		brandMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
		seriesMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
		specsMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
		lvBrands = (QuickIndexListView) findMainViewById(R.id.lstview);
		lvBrands.setListItemClickListener(new FirstItemClick());
		// 二级页
		lvSeries = (QuickIndexListView) subview.findViewById(R.id.lstview);
		lvSeries.setListItemClickListener(new SecondItemClick());

		// 三级页

		lvSpecs = (QuickIndexListView) thirdView.findViewById(R.id.lstview);
		lvSpecs.setListItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int section, int position, long id) {
				// 点击提交数据
				SpecEntity result = (SpecEntity) ((SaleSpecsAdapter) parent
						.getAdapter()).getItem(section, position);
				// Not null-checked, unlike the addPv calls, so setOnThirdItemClick must be called
				// before any spec can be tapped.
				mThirdItemClick.onItemClick(result, mSeriesName);
			}

			@Override
			public void onSectionClick(AdapterView<?> parent, View view,
					int section, long id) {

			}
		});

		btnInsale = (Button) thirdView.findViewById(R.id.btn_insale);
		btnStopsale = (Button) thirdView.findViewById(R.id.btn_stopsale);
		btnStopsale.setText("停售");
		// Starts with in-sale highlighted, matching the initial isInSale of true.
		setState(isInSale);
		btnInsale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle records the choice in isInSale, restyles both buttons and refetches
				// specs, passing the choice as the task parameter that picks the filter code.
				isInSale = true;
				setState(isInSale);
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
	 * Only restyles the two buttons, swapping their pressed and normal backgrounds and their two
	 * skin colors; it does not change isInSale.
	 */
	public void setState(boolean insale) {
		if (insale) {
			// 在售
			btnInsale.setBackgroundResource(R.drawable.btn_left_down);
			btnStopsale.setBackgroundResource(R.drawable.btn_right_normal);
			btnInsale.setTextColor(SkinsUtil.getColor(getContext(),
					"textcolor09"));
			btnStopsale.setTextColor(SkinsUtil.getColor(getContext(),
					"textcolor02"));
		} else {
			btnInsale.setBackgroundResource(R.drawable.btn_left_normal);
			btnStopsale.setBackgroundResource(R.drawable.btn_right_down);
			btnInsale.setTextColor(SkinsUtil.getColor(getContext(),
					"textcolor02"));
			btnStopsale.setTextColor(SkinsUtil.getColor(getContext(),
					"textcolor09"));
		}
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

	@Override
	public View getMainView() {
		return View.inflate(context, R.layout.uc_suggest_content, null);
	}

	@Override
	public void findMainViews() {
	}

	@Override
	public void openDrawer() {
		super.openDrawer();
		// Because onPreExecute clears the map and a failed fetch leaves it cleared, a failed or
		// empty load is retried on the next open.
		if (brandMap == null || brandMap.size() == 0) {
			new BrandsAsyncTask().execute(true);
		}
	}

	@Override
	public void closeDrawer() {
		// Scrolls every list to its top and closes its popup so the next open starts fresh; loaded
		// data is kept.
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

	public void setOnThirdItemClick(ThirdItemClick thirdItemClick) {
		mThirdItemClick = thirdItemClick;

	}

	@Override
	public View getSubView() {
		// The inflated view is kept so inits can look up the series list and error layout inside
		// it.
		subview = View.inflate(context, R.layout.uc_suggest_content, null);
		return subview;
	}

	@Override
	protected View getThirdView() {
		thirdView = View.inflate(context, R.layout.uc_drawer_only_list, null);
		return thirdView;
	}

	@Override
	public void findSubViews() {
	}

	@Override
	public void onClickFinish() {

	}

	private class FirstItemClick extends PinnedHeaderListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int section, int position, long id) {

			QuickIndexBaseEntity brand = (QuickIndexBaseEntity) lvBrands.getItem(section, position);
			// baseId 为 "0" 表示“我的收藏”，从本地收藏库加载车系
			if ("0".equals(brand.getBaseId())) {
				// Favorites come from the local store instead of the network, so no task runs and
				// the sub drawer is opened directly.
				FavoritesDb mFavoritesDb = FavoritesDb.getInstance();
				ArrayList<FavoritesDBEntity> faDbEntities = mFavoritesDb.displayFavoritesData(DBTypeEnum.CarSeries.value());
				JsonReflectMapper mapper = new JsonReflectMapper();
				Gson gson = new Gson();
				ArrayList<QuickIndexBaseEntity> list = new ArrayList<QuickIndexBaseEntity>();
				for (FavoritesDBEntity favoritesDBEntity : faDbEntities) {
					Series series = null;
					String jsonObj = favoritesDBEntity.getContent();
					// Entries with isNewData 0 are parsed with JsonReflectMapper and written back
					// to the store as Gson JSON; a parse failure in either branch leaves series
					// null and the entry is skipped.
					if (favoritesDBEntity.getIsNewData() == 0) {
						try {
							series = (Series) mapper.readJson(jsonObj, Series.class);
							String newjson = gson.toJson(series);
							FavoritesDb.getInstance().updateContent(newjson, favoritesDBEntity.getTypeId(), favoritesDBEntity.getContentId(),
									favoritesDBEntity.getIsHistory());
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
					if (series == null) {
						continue;
					}
					SeriesEntity seriesEntity = new SeriesEntity();
					seriesEntity.setSeriesId(series.getId());
					seriesEntity.setName(series.getName());
					seriesEntity.setLevel(series.getLevel());
					seriesEntity.setPricebetween(series.getPrice());
					seriesEntity.setImgUrl(series.getImgurl());
					// Each favorite series carries brand id "0", which SecondItemClick later
					// copies into brandid for the spec request.
					seriesEntity.setBaseId(brand.getBaseId());
					list.add(seriesEntity);

				}
				seriesMap.clear();
				seriesMap.put("我的收藏", list);
				// Replaces each group list with a copy of itself; put on an existing key does not
				// change the LinkedHashMap's structure, so putting while iterating does not throw.
				Iterator<Entry<String, List<QuickIndexBaseEntity>>> it = seriesMap.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, List<QuickIndexBaseEntity>> entry = it.next();
					List<QuickIndexBaseEntity> sList = new ArrayList<QuickIndexBaseEntity>();
					List<QuickIndexBaseEntity> tList = new ArrayList<QuickIndexBaseEntity>();
					tList = entry.getValue();
					for (int j = 0; j < tList.size(); j++) {
						sList.add(tList.get(j));
					}
					seriesMap.put(entry.getKey(), sList);
				}
				mSaleSeriesAdapter = new SaleSeriesAdapter(context);
				mSaleSeriesAdapter.setData(seriesMap);
				lvSeries.setAdapter(mSaleSeriesAdapter);
				lvSeries.setLetterListViewShowed(false);
				// An empty favorites list shows error type 3 in place of the list.
				if (seriesMap.get("我的收藏").size() == 0) {
					seriesLoading.setErrorType(3);
				}
				openSubDrawer();
				if (mThirdItemClick != null) {
					mThirdItemClick.addPv("car_calculator_series_select_page");
				}
				return;
			}
			// Stored before the request so the series retry handler reuses the same brand.
			brandid = brand.getBaseId();

			new SeriesAsyncTask(false, brandid).execute();
		}

		@Override
		public void onSectionClick(AdapterView<?> parent, View view,
				int section, long id) {
		}
	}

	private class SecondItemClick extends PinnedHeaderListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int section, int position, long id) {
			SeriesEntity series = (SeriesEntity) lvSeries.getItem(section,
					position);
			// The brand id comes from the series rather than from the earlier brand tap.
			mSeriesName = series.getName();
			brandid = series.getBaseId();
			// Appending an empty string converts the id to a String for the request.
			seriesId = series.getSeriesId() + "";
			setState(true);
			new SpecsAsyncTask(brandid, seriesId, false).execute(true);
		}

		@Override
		public void onSectionClick(AdapterView<?> parent, View view,
				int section, long id) {
		}
	}

	/**
	 * isSubviewShow true means the sub drawer is already open, as on retry, so it is not reopened
	 * and no page view is recorded; the parameter array is not read.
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
			// 错误类型：1 网络错误，2 加载中，3 无数据
			seriesLoading.setErrorType(2);
			if (seriesMap != null) {
				seriesMap.clear();
			}
			if (!isSubviewShow) {
				openSubDrawer();
			}
		}

		@Override
		protected String doInBackground(Boolean... params) {
			// resultText stays null only when the request throws ApiException, which onPostExecute
			// shows as error type 1; an empty string marks success.
			String resultText = null;
			try {
				seriesMap = CarRequestManager.getInstance().getSeriesList(context, brandId, true, null);
				resultText = "";
			} catch (ApiException e1) {
				e1.printStackTrace();
			}
			return resultText;
		}

		@Override
		protected void onPostExecute(String result) {
			selectType = 21;
			if (result == null) {
				seriesLoading.setErrorType(1);
				if (!isSubviewShow) {
					if (mThirdItemClick != null) {
						mThirdItemClick.addPv("car_calculator_series_select_page");
					}
				}
			} else if (seriesMap != null && seriesMap.isEmpty()) {
				seriesLoading.setErrorType(3);
				if (!isSubviewShow) {
					if (mThirdItemClick != null) {
						mThirdItemClick.addPv("car_calculator_series_select_page");
					}
				}
			} else {
				if (!isSubviewShow) {
					// The copy drops empty groups only to test whether any series exists; the
					// adapter still binds the full seriesMap. Example: group A with two series and
					// group B with none give a one-entry copy, so the list is shown.
					Map<String, List<QuickIndexBaseEntity>> seriesMapTemp = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
					Iterator<Entry<String, List<QuickIndexBaseEntity>>> it = seriesMap.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<String, List<QuickIndexBaseEntity>> entry = it.next();
						List<QuickIndexBaseEntity> sList = new ArrayList<QuickIndexBaseEntity>();
						List<QuickIndexBaseEntity> tList = new ArrayList<QuickIndexBaseEntity>();
						tList = entry.getValue();
						for (int j = 0; j < tList.size(); j++) {
							sList.add(tList.get(j));
						}
						if (0 != sList.size()) {
							seriesMapTemp.put(entry.getKey(), sList);
						}
					}
					if (0 != seriesMapTemp.size()) {
						seriesLoading.dismiss();
						mSaleSeriesAdapter = new SaleSeriesAdapter(context);
						mSaleSeriesAdapter.setData(seriesMap);
						lvSeries.setAdapter(mSaleSeriesAdapter);
						lvSeries.setLetterListViewShowed(false);
						if (mThirdItemClick != null) {
							mThirdItemClick.addPv("car_calculator_series_select_page");
						}
					} else {
						seriesLoading.setErrorType(3);
					}
				} else {
					// On retry the result is bound directly, without the per-group emptiness test.
					seriesLoading.dismiss();
					mSaleSeriesAdapter = new SaleSeriesAdapter(context);
					mSaleSeriesAdapter.setData(seriesMap);
					lvSeries.setAdapter(mSaleSeriesAdapter);
					lvSeries.setLetterListViewShowed(false);
				}
			}
		}

	}

	/**
	 * isThirdviewShow true means the third drawer is already open, as for the retry and toggle
	 * handlers, so it is not reopened and no page view is recorded.
	 */
	private class SpecsAsyncTask extends AsyncTask<Boolean, String, String> {

		String brandId;
		String seriesId;
		boolean isThirdviewShow = false;

		public SpecsAsyncTask(String brandId, String seriesId,
				boolean isThirdviewShow) {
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
			if (!isThirdviewShow) {
				openThirdDrawer();
			}
		}

		@Override
		protected String doInBackground(Boolean... params) {
			String resultText = null;
			try {
				// true 取在售车型，false 取停售车型
				if (params[0]) {
					// The in-sale flag only selects which of two filter codes is sent to the same
					// request method.
					specsMap = CarRequestManager.getInstance().getInSaleSpecList(context, brandId, "0x000c", seriesId, null);
				} else {
					specsMap = CarRequestManager.getInstance().getInSaleSpecList(context, brandId, "0x0010", seriesId, null);
				}
				resultText = "";
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return resultText;
		}

		@Override
		protected void onPostExecute(String result) {
			selectType = 31;
			// A section keyed by a single space is removed before the result is checked.
			specsMap.remove(" ");;
			if (result == null) {
				specLoading.setErrorType(1);
				if (!isThirdviewShow) {
					if (mThirdItemClick != null) {
						mThirdItemClick.addPv("car_calculator_spec_select_page");
					}
				}
			} else if (specsMap != null && specsMap.isEmpty()) {
				specLoading.setErrorType(3);
				if (!isThirdviewShow) {
					if (mThirdItemClick != null) {
						mThirdItemClick.addPv("car_calculator_spec_select_page");
					}
				}
			} else {
				specLoading.dismiss();
				// Both branches bind in the same way, so the in-sale choice affects only which
				// specs were fetched.
				if (isInSale) {
					mSaleSpecsAdapter = new SaleSpecsAdapter(context);
					mSaleSpecsAdapter.setData(specsMap);
					lvSpecs.setAdapter(mSaleSpecsAdapter);
					lvSpecs.setLetterListViewShowed(false);
					if (!isThirdviewShow) {
						if (mThirdItemClick != null) {
							mThirdItemClick.addPv("car_calculator_spec_select_page");
						}
					}					
				} else {
					mSaleSpecsAdapter = new SaleSpecsAdapter(context);
					mSaleSpecsAdapter.setData(specsMap);
					lvSpecs.setAdapter(mSaleSpecsAdapter);
					lvSpecs.setLetterListViewShowed(false);
					if (!isThirdviewShow) {
						if (mThirdItemClick != null) {
							mThirdItemClick.addPv("car_calculator_spec_select_page");
						}
					}
				}
			}
		}
	}

	private class BrandsAsyncTask extends AsyncTask<Boolean, String, Boolean> {
		/**
		 * Set only on the follow-up task created in onPostExecute.
		 */
		private boolean isSecondPass;

		@Override
		protected void onPreExecute() {
			brandLoading.setErrorType(2);
			// The second pass keeps the map that the first pass bound.
			if (brandMap != null && !isSecondPass) {
				brandMap.clear();
			}
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			try {
				if (params[0]) {
					// Pass false calls getBrands with the other flag pair and discards its return
					// value, so brandMap keeps what pass true loaded; an ApiException on that pass
					// still returns false, so no error is shown.
					brandMap = SaleRequestManager.getInstance().getBrands(context, true, false);
				} else {
					SaleRequestManager.getInstance().getBrands(context, false, true);
				}
			} catch (ApiException e) {
				e.printStackTrace();
				if (params[0]) {
					return null;
				}
			}
			// The input flag passes through, so only pass true binds the adapter and starts pass
			// false. null marks an ApiException on pass true, which shows error type 1.
			return params[0];
		}

		@Override
		protected void onPostExecute(Boolean result) {
			selectType = 11;
			if (result == null) {
				brandLoading.setErrorType(1);
				return;
			}
			if (result) {
				mBrandsMainAdapter = new SaleBrandsAdapter(context);
				mBrandsMainAdapter.setData(brandMap);
				lvBrands.setAdapter(mBrandsMainAdapter);
				// Quick-index letters are taken from brandMap through extractLetters.
				lvBrands.setLetters(QuickIndexListView.extractLetters(brandMap));
				BrandsAsyncTask secondPass = new BrandsAsyncTask();
				secondPass.isSecondPass = true;
				secondPass.execute(false);
			}
			// Reached on both passes with a non-null result, so pass false also ends by dismissing
			// the loading state that its own onPreExecute showed.
			brandLoading.dismiss();
		}
	}

	/**
	 * Receives the chosen spec and page-view names such as the series and spec select pages; addPv
	 * calls are skipped while no listener is set.
	 */
	public interface ThirdItemClick {
		void onItemClick(SpecEntity result, String seriesName);

		void addPv(String PGEntity);
	}

	/** 更新皮肤 */
	@Override
	public void onSkinChanged() {
		super.onSkinChanged();
		// Recolors the third pane's background after the superclass update.
		thirdView.setBackgroundColor(SkinsUtil.getColor(getContext(),
				"bgcolor01"));
	}

	/**
	 * Returns 0 until a task finishes, then 11, 21 or 31 for whichever brand, series or spec task
	 * completed last.
	 */
	public int getCurrentType() {
		return selectType;
	}

	/**
	 * Each list gets the overlay only if it exists; the lists are assigned in inits, so this has
	 * effect only after construction.
	 */
	public void initOverlay(Activity activity, View viewParent) {
		if (lvBrands != null) {
			lvBrands.initOverlay(activity, viewParent);
		}
		if (lvSeries != null) {
			lvSeries.initOverlay(activity, viewParent);
		}
		if (lvSpecs != null) {
			lvSpecs.initOverlay(activity, viewParent);
		}
	}

	@Override
	public void onClickCancel() {
	}
}
