/*
 * Drives a three-level picker drawer for car brand, series and spec. Opening the drawer requests
 * brands, clicking a brand requests its series and opens the second panel, and clicking a series
 * requests its specs and opens the third. Each level has a request class whose listener routes
 * onStart, onFailure and onReceiveData into onPreExecute and onPostExecute, which set the panel's
 * loading layout or rebuild its adapter from a section map. fromPageFlag switches between used-car
 * and in-sale request methods, and the last series and spec clicked are kept so their checked
 * marks survive a reload.
 */
package com.calbedor.plugin.usedcar.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.calbedor.commonlib.view.headerlistview.AHPinnedHeaderListView;
import com.calbedor.commonlib.view.headerlistview.AHQuickIndexListView;
import com.calbedor.commonlib.view.headerlistview.LetterListView;
import com.calbedor.mainlib.business.view.branddrawer.bean.FavoritesDBEntity;
import com.calbedor.mainlib.business.view.branddrawer.bean.Series;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.drawerview.AHSkinMainDrawer;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.usedcar.R;
import com.calbedor.mainlib.business.view.branddrawer.SaleBrandsAdapter;
import com.calbedor.mainlib.business.view.branddrawer.SaleSeriesAdapter;
import com.calbedor.mainlib.business.view.branddrawer.SaleSpecsAdapter;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.calbedor.mainlib.business.view.branddrawer.bean.SeriesEntity;
import com.calbedor.plugin.usedcar.bean.SpecEntity;
import com.calbedor.plugin.usedcar.util.DataSourceUtil;
import com.miravex.autohome.common.servant.CarRequestManager;
import com.miravex.autohome.common.servant.SaleRequestManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BrandSaleDrawer extends AHSkinMainDrawer {
	/**
	 * Only an exact match of this value in fromPageFlag selects the used-car request methods; a
	 * null, empty or other flag selects the in-sale ones.
	 */
	public static final String FROM_USED_CAR_PAGE = "from_used_car_page";
	// 品牌列表
	private AHQuickIndexListView lvBrands;
	// 车系列表
	private AHQuickIndexListView lvSeries;
	/**
	 * 车型列表, the third panel.
	 */
	private AHQuickIndexListView lvSpecs;

	private SaleBrandsAdapter mBrandsMainAdapter;
	private SaleSeriesAdapter mSaleSeriesAdapter;
	private SaleSpecsAdapter mSaleSpecsAdapter;
	/**
	 * Read afresh inside every execute, so a new flag affects the next request but not one already
	 * sent.
	 */
	private String fromPageFlag;

	public void setFromPageFlag(String fromStr) {
		fromPageFlag = fromStr;
	}

	@Override
	public void closeDrawer() {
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

	public BrandSaleDrawer(final Context context) {
		super(context);
		inits();
	}

	public BrandSaleDrawer(final Context context, AttributeSet attrs) {
		super(context, attrs);
		inits();
	}

	/**
	 * All three panels inflate the same layout, so the same ids are looked up on each panel's own
	 * root. subview and thirdView are assigned only in getSubView and getThirdView, so those must
	 * have run before this. onSkinChanged comes last because it dereferences all three lists
	 * without null checks.
	 */
	private void inits() {
		brandLoading = (AHErrorLayout) findMainViewById(R.id.loadingLayout);
		seriesLoading = (AHErrorLayout) findSubViewById(R.id.loadingLayout);
		seriesLoading.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Retry reloads series for the brand stored on the last brand click; true keeps
				// the task from opening the sub drawer, which is already showing this layout.
				new SeriesAsyncTask(brandid, brandName, true).execute();
			}
		});
		specLoading = (AHErrorLayout) (thirdView.findViewById(R.id.loadingLayout));
		specLoading.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Retry reloads specs from the brand, series id and series name stored on the last
				// series click.
				new SpecsAsyncTask(brandid, seriesId, seriesName, true).execute();
			}
		});
		mBrandsMainAdapter = new SaleBrandsAdapter(context);
		// Linked maps keep insertion order, so the " " section put first for brands and series
		// stays the first section, and section numbers follow the order in which sections were
		// added.
		brandMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
		seriesMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
		specsMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();

		lvBrands = (AHQuickIndexListView) findMainViewById(R.id.lvbrands);
		lvBrands.setOnItemClickListener(new FirstItemClick());
		lvBrands.enableOffSet(true);

		lvSeries = (AHQuickIndexListView) (subview.findViewById(R.id.lvbrands));
		lvSeries.setOnItemClickListener(new SecondItemClick());

		lvSpecs = (AHQuickIndexListView) (thirdView.findViewById(R.id.lvbrands));

		// 车型点击
		lvSpecs.setOnItemClickListener(new AHPinnedHeaderListView.OnItemClickListener() {

			// Every spec in every section is unchecked, then only the clicked one is checked and
			// kept in currentSpec for the next reload. A spec's baseId and baseName are both
			// parsed as integers and passed as brand and series codes, so a non-numeric value
			// throws NumberFormatException.
			public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
				SpecEntity specEntity = (SpecEntity) ((SaleSpecsAdapter) adapterView.getAdapter()).getItem(section, position);
				for (Map.Entry<String, List<QuickIndexBaseEntity>> m : specsMap.entrySet()) {
					ArrayList<QuickIndexBaseEntity> brandlistTemp = (ArrayList<QuickIndexBaseEntity>) m.getValue();
					for (QuickIndexBaseEntity qibe : brandlistTemp) {
						qibe.setChecked(false);
					}
				}

				currentSpec = specEntity;
				specEntity.setChecked(true);
				lvSpecs.notifyDataSetChanged();

				// 判断是否点击了全部车型
				if (-1000 == specEntity.getId()) {// 全部车型
					if (mItemClickBrand != null) {
						mItemClickBrand.onItemClick(Integer.parseInt(specEntity.getBaseId()), Integer.parseInt(specEntity.getBaseName()), 0, specEntity.getSeriesName());
					}
					if (mItemClickBrandEx != null) {
						mItemClickBrandEx.onItemClick(Integer.parseInt(specEntity.getBaseId()), Integer.parseInt(specEntity.getBaseName()), 0, seriesName, "");
					}
				} else {
					// A specific spec passes its own id and name; the extended callback also gets
					// seriesName from the last series click.
					if (mItemClickBrand != null) {
						mItemClickBrand.onItemClick(Integer.parseInt(specEntity.getBaseId()), Integer.parseInt(specEntity.getBaseName()), specEntity.getId(), specEntity.getName());
					}
					if (mItemClickBrandEx != null) {
						mItemClickBrandEx.onItemClick(Integer.parseInt(specEntity.getBaseId()), Integer.parseInt(specEntity.getBaseName()), specEntity.getId(), seriesName, specEntity.getName());
					}
				}
			}

			public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {

			}
		});

		onSkinChanged();
	}

	/**
	 * setErrorType(2) is set when a request starts, 1 on failure and 3 on an empty result; dismiss
	 * hides the layout once data is shown.
	 */
	private AHErrorLayout brandLoading, seriesLoading, specLoading;

	public View getMainView() {
		return View.inflate(context, R.layout.brandsale_drawer, null);
	}

	/**
	 * Each open sends a fresh brand request. Passing true lets onPostExecute apply the result,
	 * which it ignores when isCache is false.
	 */
	@Override
	public void openDrawer() {
		super.openDrawer();
		new BrandsAsyncTask(true).execute();
	}

	/**
	 * Not an Android AsyncTask: execute only sends the request, and the listener's callbacks drive
	 * onPreExecute and onPostExecute. The series and spec classes follow the same pattern.
	 */
	private class BrandsAsyncTask {

		private boolean isCache = false;
		public BrandsAsyncTask(boolean cache){
			isCache = cache;
		}

		protected void onPreExecute() {
			brandLoading.setErrorType(2);
		}

		/**
		 * Brands are requested from 0 with the read-cache-and-network policy; each onReceiveData
		 * call rebuilds the brand adapter from the delivered map.
		 */
		protected void execute(Void... params) {
			boolean isFromUsedCar = false;
			if(!TextUtils.isEmpty(fromPageFlag) && fromPageFlag.equals(FROM_USED_CAR_PAGE)){
				isFromUsedCar = true;
			}
			if(isFromUsedCar){
				CarRequestManager.getInstance().getUsedCarSaleBrands(context, 0L, AHBaseServant.ReadCachePolicy.ReadCacheAndNet,true, mResponseListener);
			}else{
				SaleRequestManager.getInstance().getInSaleBrands(context, 0L, AHBaseServant.ReadCachePolicy.ReadCacheAndNet,true, mResponseListener);
			}
		}

		/**
		 * Failure is folded into onPostExecute(null), so the null branch there is the error path.
		 */
		private ResponseListener<Map<String, List<QuickIndexBaseEntity>>> mResponseListener = new ResponseListener<Map<String, List<QuickIndexBaseEntity>>>() {
			@Override
			public void onStart(Object requestTag) {
				super.onStart(requestTag);
				onPreExecute();
			}

			@Override
			public void onFailure(AHError error, Object requestTag) {
				super.onFailure(error, requestTag);
				onPostExecute(null);
			}

			@Override
			public void onReceiveData(Map<String, List<QuickIndexBaseEntity>> result, EDataFrom dataFrom, Object requestTag) {
				onPostExecute(result);
			}
		};

		/**
		 * With a result {A:[..], B:[..]}, brandMap becomes {" ":[all brands], A, B}; putAll would
		 * overwrite the " " entry if the result also had that key. A new adapter is set on every
		 * call instead of updating the old one.
		 */
		protected void onPostExecute(Map<String, List<QuickIndexBaseEntity>> result) {
			if(isCache){
				if (result == null) {
					brandLoading.setErrorType(1);
				} else {
					if (result.isEmpty()) {
						brandLoading.setErrorType(3);
					} else {
						QuickIndexBaseEntity allbrand = new QuickIndexBaseEntity();
						// FirstItemClick checks for "-1000" to report all brands with zero codes.
						allbrand.setBaseId("-1000");
						allbrand.setBaseName("全部品牌");
						allbrand.setBaseIcon("");
						List<QuickIndexBaseEntity> list = new ArrayList<QuickIndexBaseEntity>();
						list.add(0, allbrand);
						brandMap.clear();
						brandMap.put(" ", list);

						brandMap.putAll(result);
						mBrandsMainAdapter = new SaleBrandsAdapter(context);
						mBrandsMainAdapter.setData(brandMap);
						lvBrands.setAdapter(mBrandsMainAdapter);

						// Letters come from the whole map, so the " " section also gets an index
						// entry at section 0.
						lvBrands.setLetters(extractLetters(brandMap));
						brandLoading.dismiss();
					}
				}
			}
		}

	}

	/**
	 * The two callbacks are optional and independent; every selection path calls each one that is
	 * set.
	 */
	private ItemClickBrand mItemClickBrand;

	/**
	 * A code is 0 where that level was not picked: all brands reports (0, 0, 0) and all series
	 * reports (brand, 0, 0).
	 */
	public interface ItemClickBrand {
		public void onItemClick(int brandCode, int SeriesCode, int specCode, String specName);

	}

	public void setOnItemClickListener(ItemClickBrand onItemClick) {
		this.mItemClickBrand = onItemClick;
	}

	private ItemClickBrandEx mItemClickBrandEx;

	/**
	 * Carries the same events as ItemClickBrand, with series name and spec name passed separately.
	 */
	public interface ItemClickBrandEx {
		public void onItemClick(int brandCode, int SeriesCode, int specCode, String seriesName, String specName);

	}

	public void setOnItemExClickListener(ItemClickBrandEx onItemClick) {
		this.mItemClickBrandEx = onItemClick;
	}

	public void onClickFinish() {

	}

	public void onClickCancel() {

	}

	/**
	 * Each map goes from a section key to that section's entries and is handed to an adapter.
	 * Click handlers cast each value to ArrayList, so every list stored here must be an ArrayList.
	 */
	private Map<String, List<QuickIndexBaseEntity>> brandMap = null;
	private Map<String, List<QuickIndexBaseEntity>> seriesMap = null;
	private Map<String, List<QuickIndexBaseEntity>> specsMap = null;

	/**
	 * Builds one index entry per non-empty section, using the first character of its key, with
	 * section set to the map position i. Empty sections are skipped but still counted, so {"
	 * ":[x], "A":[], "B":[y]} gives " " at 0 and "B" at 2, matching the list's section numbers. A
	 * null or empty map returns null, and each key needs at least one character or substring
	 * throws.
	 */
	private static ArrayList<LetterListView.LetterEntity> extractLetters(Map<String, List<QuickIndexBaseEntity>> brandlist) {
		ArrayList<LetterListView.LetterEntity> letters = null;
		if (brandlist != null && brandlist.size() > 0) {
			letters = new ArrayList<LetterListView.LetterEntity>();
			List<Map.Entry<String, List<QuickIndexBaseEntity>>> alphaList = new ArrayList<Map.Entry<String, List<QuickIndexBaseEntity>>>(brandlist.entrySet());
			for (int i = 0; i < alphaList.size(); i++) {

				Map.Entry<String, List<QuickIndexBaseEntity>> entity = alphaList.get(i);
				String letter = entity.getKey().substring(0, 1);
				List<QuickIndexBaseEntity> carlist = entity.getValue();
				if (carlist != null && carlist.size() > 0) {
					LetterListView.LetterEntity le = new LetterListView.LetterEntity();
					le.letter = letter;
					le.data = entity.getKey();
					le.section = i;
					letters.add(le);
				}

			}

		}
		return letters;
	}

	/**
	 * Roots of the second and third panels, kept so inits can find their lists and loading
	 * layouts.
	 */
	private View subview;
	private View thirdView;

	/**
	 * Each call inflates a new view and overwrites subview.
	 */
	public View getSubView() {
		subview = View.inflate(context, R.layout.brandsale_drawer, null);
		return subview;
	}

	protected View getThirdView() {
		thirdView = View.inflate(context, R.layout.brandsale_drawer, null);
		return thirdView;
	}

	public String getTitleName() {
		return "选择品牌";
	}

	protected String getSubTitleName() {
		return "选择车系";
	}

	protected String getThirdTitleName() {
		return "选择车型";
	}

	/**
	 * Last series and spec clicked; after a reload, the entry with the same id is checked again.
	 */
	private SeriesEntity currentSeries;
	private SpecEntity currentSpec;
	/**
	 * Current brand and series, read by the retry clicks; all four start as empty strings.
	 */
	private String brandid = "";
	private String brandName = "";
	private String seriesId = "";
	private String seriesName = "";

	/**
	 * isSubviewShow is true for a retry from the sub panel itself, so the drawer is opened only on
	 * a first load.
	 */
	private class SeriesAsyncTask {
		String brandId, brandName;
		boolean isSubviewShow;

		public SeriesAsyncTask(String brandId, String brandName, boolean isShowed) {
			this.brandId = brandId;
			this.brandName = brandName;
			isSubviewShow = isShowed;
		}

		protected void onPreExecute() {
			seriesLoading.setErrorType(2);
		}

		protected void execute(String... params) {
			boolean isFromUsedCar = false;
			if(!TextUtils.isEmpty(fromPageFlag) && fromPageFlag.equals(FROM_USED_CAR_PAGE)){
				isFromUsedCar = true;
			}
			if(isFromUsedCar){
				CarRequestManager.getInstance().getUsedCarSeriesList(context,brandId,false,false, mResponseListener);
			}else{
				CarRequestManager.getInstance().getSeriesList(context,brandId,true, mResponseListener);
			}
		}

		private ResponseListener<Map<String, List<QuickIndexBaseEntity>>> mResponseListener = new ResponseListener<Map<String, List<QuickIndexBaseEntity>>>() {
			@Override
			public void onStart(Object requestTag) {
				super.onStart(requestTag);
				onPreExecute();
			}

			@Override
			public void onFailure(AHError error, Object requestTag) {
				super.onFailure(error, requestTag);
				onPostExecute(null);
			}

			@Override
			public void onReceiveData(Map<String, List<QuickIndexBaseEntity>> result, EDataFrom dataFrom, Object requestTag) {
				onPostExecute(result);
			}
		};

		/**
		 * Failed and empty results still open the sub panel on a first load, so its error layout
		 * is visible.
		 */
		protected void onPostExecute(Map<String, List<QuickIndexBaseEntity>> result) {
			if (result == null) {
				seriesLoading.setErrorType(1);
				if (!isSubviewShow) {
					openSubDrawer();
				}
			} else {
				if (result != null && result.isEmpty()) {
					seriesLoading.setErrorType(3);
					if (!isSubviewShow) {
						openSubDrawer();
					}
				} else {
					seriesLoading.dismiss();
					// All-series entry with id -1000 and this brand's id and name, which
					// SecondItemClick reports as (brand, 0, 0).
					SeriesEntity allSeries = new SeriesEntity();
					allSeries.setSeriesId(-1000);
					allSeries.setImgUrl("");
					allSeries.setName("全部车系");
					allSeries.setBaseId(brandId);
					allSeries.setBrandName(brandName);
					ArrayList<QuickIndexBaseEntity> list = new ArrayList<QuickIndexBaseEntity>();
					list.add(allSeries);
					seriesMap.clear();
					seriesMap.put(" ", list);
					seriesMap.putAll(result);
					mSaleSeriesAdapter = new SaleSeriesAdapter(context);
					mSaleSeriesAdapter.setData(seriesMap);
					lvSeries.setAdapter(mSaleSeriesAdapter);
					lvSeries.setLetterListViewShowed(false);

					if (!isSubviewShow) {
						openSubDrawer();
					}
				}
				// Every entry is unchecked, then the one whose series id equals currentSeries is
				// checked again. Values are cast to ArrayList and entries to SeriesEntity, so the
				// map must hold only those types.
				for (Map.Entry<String, List<QuickIndexBaseEntity>> m : seriesMap.entrySet()) {
					ArrayList<QuickIndexBaseEntity> brandlistTemp = (ArrayList<QuickIndexBaseEntity>) m.getValue();
					for (int i = 0; i < brandlistTemp.size(); i++) {
						brandlistTemp.get(i).setChecked(false);
						if (currentSeries != null) {
							SeriesEntity se = (SeriesEntity) brandlistTemp.get(i);
							if (currentSeries.getSeriesId() == se.getSeriesId()) {
								brandlistTemp.get(i).setChecked(true);
							}
						}
					}
				}

				lvSeries.notifyDataSetChanged();
			}

		}

	}

	/**
	 * Unlike brands and series, no all entry is added here. The result must already hold a " "
	 * section whose first entry is a SpecEntity, which onPostExecute reads.
	 */
	private class SpecsAsyncTask {

		String brandId, seriesId, seriesName;
		boolean isThirdviewShow;

		public SpecsAsyncTask(String brand, String series, String seriesName, boolean isShowed) {
			brandId = brand;
			seriesId = series;
			this.seriesName = seriesName;
			isThirdviewShow = isShowed;
		}

		protected void onPreExecute() {
			specLoading.setErrorType(2);
		}

		protected void execute(String... params) {
			boolean isFromUsedCar = false;
			if(!TextUtils.isEmpty(fromPageFlag) && fromPageFlag.equals(FROM_USED_CAR_PAGE)){
				isFromUsedCar = true;
			}
			if(isFromUsedCar){
				CarRequestManager.getInstance().getUsedCarSaleSpecList(context, brandId, seriesId, false, false, mResponseListener);
			}else{
				CarRequestManager.getInstance().getInSaleSpecList(context, brandId,"0x000c", seriesId, mResponseListener);
			}

		}

		private ResponseListener<Map<String, List<QuickIndexBaseEntity>>> mResponseListener = new ResponseListener<Map<String, List<QuickIndexBaseEntity>>>() {
			@Override
			public void onStart(Object requestTag) {
				super.onStart(requestTag);
				onPreExecute();
			}

			@Override
			public void onFailure(AHError error, Object requestTag) {
				super.onFailure(error, requestTag);
				onPostExecute(null);
			}

			@Override
			public void onReceiveData(Map<String, List<QuickIndexBaseEntity>> result, EDataFrom dataFrom, Object requestTag) {
				onPostExecute(result);
			}
		};

		protected void onPostExecute(Map<String, List<QuickIndexBaseEntity>> result) {
			if (result == null) {
				specLoading.setErrorType(1);
				if (!isThirdviewShow) {
					openThirdDrawer();
				}
			} else {
				// The result is copied into specsMap before the empty check, so an empty result
				// leaves specsMap empty and shows error type 3.
				specsMap.clear();
				specsMap.putAll(result);

				if (specsMap != null && specsMap.isEmpty()) {
					specLoading.setErrorType(3);
					if (!isThirdviewShow) {
						openThirdDrawer();
					}
				} else {
					// 全部车型排在第一位
					SpecEntity specEntity = (SpecEntity) specsMap.get(" ").get(0);
					specEntity.setSeriesName(seriesName);

					mSaleSpecsAdapter = new SaleSpecsAdapter(context);
					mSaleSpecsAdapter.setData(specsMap);
					lvSpecs.setAdapter(mSaleSpecsAdapter);
					lvSpecs.setLetterListViewShowed(false);
					specLoading.dismiss();
					if (!isThirdviewShow) {
						openThirdDrawer();
					}
					// The checked mark is restored by comparing spec ids with currentSpec, the
					// same way series are handled.
					for (Map.Entry<String, List<QuickIndexBaseEntity>> m : specsMap.entrySet()) {
						ArrayList<QuickIndexBaseEntity> brandlistTemp = (ArrayList<QuickIndexBaseEntity>) m.getValue();
						for (int i = 0; i < brandlistTemp.size(); i++) {
							brandlistTemp.get(i).setChecked(false);
							if (currentSpec != null) {
								SpecEntity se = (SpecEntity) brandlistTemp.get(i);
								if (currentSpec.getId() == se.getId()) {
									brandlistTemp.get(i).setChecked(true);
								}
							}
						}
					}
					lvSpecs.notifyDataSetChanged();
				}
			}

		}

	}

	/**
	 * Passes the same activity and body to initOverlay on each list that has been assigned.
	 */
	public void initOverlay(final Activity activity, final View body) {
		if (lvBrands != null) {
			lvBrands.initOverlay(activity, body);
		}
		if (lvSeries != null) {
			lvSeries.initOverlay(activity, body);
		}
		if (lvSpecs != null) {
			lvSpecs.initOverlay(activity, body);
		}

	}

	@Override
	public void onSkinChanged() {
		super.onSkinChanged();
		lvBrands.setDivider(new ColorDrawable(ResUtil.getColor(context, "ahlib_bgcolor04")));
		lvBrands.setDividerHeight(1);
		lvSeries.setDivider(new ColorDrawable(ResUtil.getColor(context, "ahlib_bgcolor04")));
		lvSeries.setDividerHeight(1);
		lvSpecs.setDivider(new ColorDrawable(ResUtil.getColor(context, "ahlib_bgcolor04")));
		lvSpecs.setDividerHeight(1);
		if (mBrandsMainAdapter != null) {
			mBrandsMainAdapter.notifyDataSetChanged();
		}
		if (mSaleSeriesAdapter != null) {
			mSaleSeriesAdapter.notifyDataSetChanged();
		}
		if (mSaleSpecsAdapter != null) {
			mSaleSpecsAdapter.notifyDataSetChanged();
		}

	}

	// 品牌点击
	private class FirstItemClick extends AHPinnedHeaderListView.OnItemClickListener {

		public void onSectionClick(AdapterView<?> adapterView, View convertView, int section, long id) {

		}

		/**
		 * Checks only the clicked brand, then takes one of three paths by base id: "-1000" reports
		 * all brands, "0" builds the series panel from local favorites, and any other id stores
		 * the brand and fetches its series.
		 */
		public void onItemClick(AdapterView<?> adapterView, View convertView, int section, int position, long id) {

			QuickIndexBaseEntity entity = (QuickIndexBaseEntity) lvBrands.getItem(section, position);

			for (Map.Entry<String, List<QuickIndexBaseEntity>> m : brandMap.entrySet()) {
				ArrayList<QuickIndexBaseEntity> brandlistTemp = (ArrayList<QuickIndexBaseEntity>) m.getValue();
				for (QuickIndexBaseEntity qibe : brandlistTemp) {
					qibe.setChecked(false);
				}
			}

			entity.setChecked(true);
			lvBrands.notifyDataSetChanged();
			if ("-1000".equals(entity.getBaseId())) {// 全部品牌
				if (mItemClickBrand != null) {
					mItemClickBrand.onItemClick(0, 0, 0, "全部品牌");
				}
				if (mItemClickBrandEx != null) {
					mItemClickBrandEx.onItemClick(0, 0, 0, "", "全部品牌");
				}
			} else if ("0".equals(entity.getBaseId())) {// 我的收藏
				ArrayList<QuickIndexBaseEntity> list = new ArrayList<QuickIndexBaseEntity>();
				// Favorites come from local storage, not the network. Each record's content is
				// parsed from JSON into Series, and a record that fails to parse is skipped after
				// its stack trace is printed.
				List<FavoritesDBEntity> faDbEntities = DataSourceUtil.getFavoriteData(1);
				Gson gson = new Gson();

				for(FavoritesDBEntity h : faDbEntities){
					String jsonObj = h.getContent();
					Series series = null;
					try {
						series = gson.fromJson(jsonObj,Series.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(series != null){
						SeriesEntity s = new SeriesEntity();
						s.setSeriesId(series.getId());
						s.setName(series.getName());
						s.setLevel(series.getLevel());
						s.setPricebetween(series.getPrice());
						s.setImgUrl(series.getImgurl());
						// Each favorite carries base id "0", which a later series click passes on
						// as the brand id of its spec request.
						s.setBaseId(entity.getBaseId());
						list.add(s);
					}
				}

				seriesMap.clear();
				// The favorites map has one section and no all-series entry. The sub drawer is
				// opened at once, with error type 3 when the list is empty.
				seriesMap.put("我的收藏", list);
				mSaleSeriesAdapter = new SaleSeriesAdapter(context);
				mSaleSeriesAdapter.setData(seriesMap);
				lvSeries.setAdapter(mSaleSeriesAdapter);
				lvSeries.setLetterListViewShowed(false);

				if (seriesMap.get("我的收藏").size() == 0) {
					seriesLoading.setErrorType(3);
				} else {
					seriesLoading.dismiss();
				}
				openSubDrawer();
			} else {
				brandid = entity.getBaseId();
				brandName = entity.getBaseName();
				// false lets the task open the sub drawer once the series result arrives.
				new SeriesAsyncTask(brandid, entity.getBaseName(), false).execute();
			}

		}

	}

	// 车系点击
	private class SecondItemClick extends AHPinnedHeaderListView.OnItemClickListener {

		public void onSectionClick(AdapterView<?> adapterView, View convertView, int section, long id) {

		}

		public void onItemClick(AdapterView<?> adapterView, View convertView, int section, int position, long id) {

			// Same check handling as brands, and the clicked series is kept in currentSeries so
			// SeriesAsyncTask can check it again after a reload.
			SeriesEntity entity = (SeriesEntity) lvSeries.getItem(section, position);
			for (Map.Entry<String, List<QuickIndexBaseEntity>> m : seriesMap.entrySet()) {
				ArrayList<QuickIndexBaseEntity> brandlistTemp = (ArrayList<QuickIndexBaseEntity>) m.getValue();
				for (QuickIndexBaseEntity qibe : brandlistTemp) {
					qibe.setChecked(false);
				}
			}

			currentSeries = entity;
			entity.setChecked(true);
			lvSeries.notifyDataSetChanged();

			// For all series, the brand code comes from the entry's base id, which was set from
			// the brand id when the series were loaded.
			if (-1000 == entity.getSeriesId()) {// 全部车系
				if (mItemClickBrand != null) {
					mItemClickBrand.onItemClick(Integer.parseInt(entity.getBaseId()), 0, 0, entity.getBrandName());
				}
				if (mItemClickBrandEx != null) {
					mItemClickBrandEx.onItemClick(Integer.parseInt(entity.getBaseId()), 0, 0, "", entity.getBrandName());
				}
			} else {
				// Stored before the request is sent so the spec panel's retry click can resend it.
				brandid = entity.getBaseId();
				seriesId = entity.getSeriesId() + "";
				seriesName = entity.getName();
				new SpecsAsyncTask(entity.getBaseId(), entity.getSeriesId() + "", entity.getName(), false).execute();
			}
		}

	}

}
