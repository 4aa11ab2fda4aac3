/*
 * Drives a three-level picker drawer made of a brand list, a series list and a spec list, each
 * backed by a QuickIndexListView, a sectioned map and an AHErrorLayout. Opening the drawer loads
 * brands in the background. A brand click loads that brand's series, or the saved favorite series
 * for base id "0", and opens the second level; a series click loads its specs and opens the third.
 * Choices on an "all" row or on a spec are reported through whichever of the two listener
 * interfaces are set. The last chosen brand, series and spec are kept in fields, so the error
 * layouts can retry a load and reloaded lists can re-mark the current choice.
 */
package com.miravex.autohome.business.sale.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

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
import com.miravex.autohome.common.util.JsonReflectMapper.JsonSerializeException;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHMainDrawer;
import com.miravex.autohome.common.view.pinnedheader.PinnedHeaderListView;
import com.miravex.autohome.common.view.pinnedheader.PinnedHeaderListView.OnItemClickListener;
import com.miravex.autohome.common.view.pinnedheader.QuickIndexListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Fills the base drawer's main, sub and third views with separate inflations of the same list
 * layout.
 */
public class BrandSaleDrawer extends AHMainDrawer {

	private AHErrorLayout brandLoading;
	private AHErrorLayout seriesLoading;
	private AHErrorLayout specLoading;
	
	private View subview;
	private View thirdView;
	private QuickIndexListView lvBrands;// 用于显示品牌列表
	private QuickIndexListView lvSeries;// 用于显示车系列表
	private QuickIndexListView lvSpecs;// 用于显示车型列表

	private SaleBrandsAdapter mBrandsMainAdapter;// 品牌adapter
	private SaleSeriesAdapter mSaleSeriesAdapter;// 车系Adapter
	private SaleSpecsAdapter mSaleSpecsAdapter;//车型
	/**
	 * Each map goes from section title to rows for one level. LinkedHashMap keeps sections in
	 * insertion order, which is how the synthetic " " section ends up first. The click handlers
	 * and load tasks cast each value to ArrayList, so every list put here must be one.
	 */
	private Map<String, List<QuickIndexBaseEntity>> brandMap = null;
	private Map<String, List<QuickIndexBaseEntity>> seriesMap = null;
	private Map<String, List<QuickIndexBaseEntity>> specsMap = null;
	private ItemClickBrand mItemClickBrand;
	private ItemClickBrandEx mItemClickBrandEx;

	/**
	 * Only the exact value "from_used_car_page" switches all three loads to the used-car requests;
	 * null or any other value uses the in-sale requests.
	 */
	private String fromPageFlag;
	
	/**
	 * Last chosen brand and series, read when an error layout is tapped, so a retry reloads the
	 * level for the most recent choice.
	 */
	private String brandid = "";
	private String brandName = "";
	private String seriesId = "";
	private String seriesName = "";
	
	/**
	 * Last clicked series and spec; after a reload, entries with the same id are marked checked
	 * again.
	 */
	private SeriesEntity currentSeries;
	private SpecEntity currentSpec;

	public void setFromPageFlag(final String fromString) {
		fromPageFlag = fromString;
	}
	
	/**
	 * inits dereferences subview and thirdView, so getSubView and getThirdView must already have
	 * run when the base constructor returns.
	 */
	public BrandSaleDrawer(Context mContext) {
		super(mContext);
		inits();
	}

	/**
	 * Scrolls each existing list back to the top and dismisses its popup, so the next open starts
	 * at the top of every level.
	 */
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
	
	// 获取相关View
	private void inits() {
		brandLoading = (AHErrorLayout) findMainViewById(R.id.ah_errorlayout);
		seriesLoading = (AHErrorLayout)findSubViewById(R.id.ah_errorlayout);
		// The second- and third-level error layouts double as retry buttons. Each starts its task
		// with the show flag true, so the level that is already visible is refreshed rather than
		// opened again.
		seriesLoading.setOnLayoutClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new SeriesAsyncTask(brandid, brandName, true).execute();
			}
		});
		specLoading = (AHErrorLayout)thirdView.findViewById(R.id.ah_errorlayout);
		specLoading.setOnLayoutClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//加载车型
				new SpecsAsyncTask(brandid,seriesId,seriesName,true).execute();
			}
		});
		mBrandsMainAdapter = new SaleBrandsAdapter(context);
		brandMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
		seriesMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
		specsMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
		lvBrands = (QuickIndexListView) findMainViewById(R.id.list_view);
		lvBrands.setListItemClickListener(new FirstItemClick());
		lvBrands.setOffsex(true);

		lvSeries = (QuickIndexListView) subview.findViewById(R.id.list_view);
		lvSeries.setListItemClickListener(new SecondItemClick());

		lvSpecs = (QuickIndexListView) thirdView.findViewById(R.id.list_view);
		// Spec click clears the checked flag on every spec, marks and remembers the clicked one,
		// then reports it. Both the base id and the base name of a spec row go through
		// Integer.parseInt, so a non-numeric value throws NumberFormatException.
		lvSpecs.setListItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int section, int position, long id) {
				
				SpecEntity result = (SpecEntity)((SaleSpecsAdapter) parent.getAdapter())
						.getItem(section, position);
				for (Entry<String, List<QuickIndexBaseEntity>> m : specsMap.entrySet()) {
					ArrayList<QuickIndexBaseEntity> brandlistTemp = (ArrayList<QuickIndexBaseEntity>) m
							.getValue();
					for (QuickIndexBaseEntity entity : brandlistTemp) {
						entity.setChecked(false);
					}

				}
				currentSpec = result;
				result.setChecked(true);
				lvSpecs.notifyDataSetChanged();
				// Id -1000 is the whole-series row, reported with spec id 0. Its series name comes
				// from the first spec, which SpecsAsyncTask stamped with the series name.
				if ((-1000) == result.getId()) {// 点击的是全部车型
					if (mItemClickBrand != null) {
						mItemClickBrand.onItemClick(
								Integer.parseInt(result.getBaseId()),
								Integer.parseInt(result.getBaseName()), 0, result.getSeriesName());
					}
					// ItemClickBrandEx gets the drawer's seriesName field and an empty pininfo
					// instead.
					if (mItemClickBrandEx != null) {
						mItemClickBrandEx.onItemClick(
								Integer.parseInt(result.getBaseId()),
								Integer.parseInt(result.getBaseName()), 0, seriesName, "");
					}
				} else {// 点击的是某一车型
					// Any other spec sends its real id; ItemClickBrand gets the spec name, and
					// ItemClickBrandEx gets the series name plus the spec name.
					if (mItemClickBrand != null) {
						mItemClickBrand.onItemClick(Integer.parseInt(result.getBaseId()),
								Integer.parseInt(result.getBaseName()),
								result.getId(), result.getName());
					}
					if (mItemClickBrandEx != null) {
						mItemClickBrandEx.onItemClick(Integer.parseInt(result.getBaseId()),
								Integer.parseInt(result.getBaseName()),
								result.getId(), seriesName, result.getName());
					}
				}
				
			}
			
			@Override
			public void onSectionClick(AdapterView<?> parent, View view, int section,
					long id) {
				
			}
		});
	}

	@Override
	public View getMainView() {
		// Each level inflates its own copy of this layout, so R.id.list_view and
		// R.id.ah_errorlayout resolve to a separate widget per level.
		return View.inflate(context, R.layout.ah_popup_listview_layout, null);
	}

	@Override
	public void findMainViews() {
		
	}

	@Override
	public void openDrawer() {
		super.openDrawer();
		// Every open starts a fresh brand load flagged as cached; BrandsAsyncTask then starts the
		// follow-up request.
		new BrandsAsyncTask(true).execute();
	}

	public void setOnItemClickListener(ItemClickBrand itemClickBrand) {
		this.mItemClickBrand = itemClickBrand;
	}


	public void setOnItemExClickListener(ItemClickBrandEx itemClickBrandEx) {
		this.mItemClickBrandEx = itemClickBrandEx;
	}
	
	@Override
	public View getSubView() {
		subview = View.inflate(context, R.layout.ah_popup_listview_layout, null);
		return subview;
	}

	@Override
	protected View getThirdView() {
		thirdView = View.inflate(context, R.layout.ah_popup_listview_layout, null);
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
	 * Brand click resets the checked flag on every brand and marks the clicked one. It then
	 * branches on the base id: "-1000" is the synthetic all-brands row, "0" shows favorite series,
	 * and anything else loads that brand's series.
	 */
	private class FirstItemClick extends PinnedHeaderListView.OnItemClickListener{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int section,
				int position, long id) {
			QuickIndexBaseEntity brand = (QuickIndexBaseEntity) lvBrands.getItem(section, position);
			for (Entry<String, List<QuickIndexBaseEntity>> m : brandMap.entrySet()) {
				ArrayList<QuickIndexBaseEntity> brandlistTemp = (ArrayList<QuickIndexBaseEntity>) m
						.getValue();
				for (QuickIndexBaseEntity qibe : brandlistTemp) {
					qibe.setChecked(false);
				}
			}
			brand.setChecked(true);
			lvBrands.notifyDataSetChanged();
			// 品牌点击方法
			if ("-1000".equals(brand.getBaseId())) {//点击的是全部品牌，触发一个监听
				// The all-brands row reports zeros for every id and opens no sub level.
				if (mItemClickBrand != null) {
					mItemClickBrand.onItemClick(0, 0, 0, "全部品牌");
				}
				if (mItemClickBrandEx != null) {
					//pininfo--选中的品牌名（全部品牌）
					mItemClickBrandEx.onItemClick(0, 0, 0, "", "全部品牌");
				}
			} else {
				if ("0".equals(brand.getBaseId())) {
					// Favorites are read from the local database on the calling thread and turned
					// into SeriesEntity rows under a single section.
					FavoritesDb favoritesDb = FavoritesDb.getInstance();
					ArrayList<FavoritesDBEntity> faDbEntities = favoritesDb
							.displayFavoritesData(DBTypeEnum.CarSeries.value());
					JsonReflectMapper mapper = new JsonReflectMapper();
					Gson gson = new Gson();
					ArrayList<QuickIndexBaseEntity> list = new ArrayList<QuickIndexBaseEntity>();
					for (FavoritesDBEntity h : faDbEntities) {
						String jsonObj = h.getContent();
						Series series = null;
						// Rows whose isNewData is 0 are parsed with JsonReflectMapper and written
						// back as Gson JSON through updateContent; other rows are parsed with Gson
						// directly. A row that fails to parse leaves series null and is skipped.
						if (h.getIsNewData() == 0) {
							try {
								series = (Series) mapper.readJson(jsonObj,
										Series.class);
								String newjson = gson.toJson(series);
								FavoritesDb
										.getInstance()
										.updateContent(newjson, h.getTypeId(),
												h.getContentId(),
												h.getIsHistory());

							} catch (JsonSerializeException e) {
								e.printStackTrace();
							}
						} else {
							try {
								series = gson.fromJson(jsonObj, Series.class);

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						if (series != null) {
							SeriesEntity s = new SeriesEntity();
							s.setSeriesId(series.getId());
							s.setName(series.getName());
							s.setLevel(series.getLevel());
							s.setPricebetween(series.getPrice());
							s.setImgUrl(series.getImgurl());
							// Each favorite row carries base id "0", so a later series click
							// reports and requests brand id 0.
							s.setBaseId(brand.getBaseId());
							list.add(s);
						}
					}

					// The favorites list replaces whatever series were shown, has no all-series
					// row and hides the letter index. An empty list sets error type 3, and the sub
					// level still opens.
					seriesMap.clear();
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
					// Only this branch records brandid and brandName for the series retry
					// listener; the favorites branch leaves them as they were.
					brandid = brand.getBaseId();
					brandName = brand.getBaseName();
					new SeriesAsyncTask(brandid, brand.getBaseName(), false).execute();
				}

			}
		}

		@Override
		public void onSectionClick(AdapterView<?> adapterView, View view, int itemPosition,
				long id) {
			
		}
	}

	// 二级车系列表项点击事件
	private class SecondItemClick extends PinnedHeaderListView.OnItemClickListener{
		
		/**
		 * Series click uses the same check reset as brands, then either reports the all-series row
		 * or loads specs for the clicked series.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int section,
				int position, long id) {
			
			SeriesEntity series = (SeriesEntity) lvSeries.getItem(section, position);
			for (Entry<String, List<QuickIndexBaseEntity>> m : seriesMap.entrySet()) {
				ArrayList<QuickIndexBaseEntity> brandlistTemp = (ArrayList<QuickIndexBaseEntity>) m
						.getValue();
				for (QuickIndexBaseEntity entity : brandlistTemp) {
					entity.setChecked(false);
				}

			}
			currentSeries = series;
			series.setChecked(true);
			lvSeries.notifyDataSetChanged();

			// The -1000 row is the one SeriesAsyncTask inserts. It reports the brand id parsed
			// from its base id, zeros for the other ids, and the brand name of the task that built
			// it.
			if ((-1000) == series.getSeriesId()) {// 点击的是全部车系
				if (mItemClickBrand != null) {
					mItemClickBrand.onItemClick(
							Integer.parseInt(series.getBaseId()), 0, 0, series.getBrandName());
				}
				if (mItemClickBrandEx != null) {
					mItemClickBrandEx.onItemClick(
							Integer.parseInt(series.getBaseId()), 0, 0, "", series.getBrandName());
				}
			} else {
				// These fields feed the spec retry listener; the task itself receives the same
				// values directly.
				brandid = series.getBaseId();
				seriesId = series.getSeriesId() + "";
				seriesName = series.getName();
				//加载车型
				new SpecsAsyncTask(series.getBaseId(),series.getSeriesId()+"",series.getName(),false).execute();
			}
		}
		
		@Override
		public void onSectionClick(AdapterView<?> adapterView, View view, int itemPosition,
				long id) {
			
		}
	}

	public interface ItemClickBrand {
		public void onItemClick(int parentid, int parentname, int id, String name);
	}
	
	public interface ItemClickBrandEx {
		public void onItemClick(int parentid, int parentname, int id, String seriesname, String pininfo);
	}

	/**
	 * Forwards the activity and popup view to each list's own initOverlay.
	 */
	public void initOverlay(Activity context, View viewPop) {
		if (lvBrands != null) {
			lvBrands.initOverlay(context, viewPop);
		}
		if (lvSeries != null) {
			lvSeries.initOverlay(context, viewPop);
		}
		if(lvSpecs != null) {
			lvSpecs.initOverlay(context, viewPop);
		}
	}
	
	// 展示品牌异步任务
	private class BrandsAsyncTask extends
			AsyncTask<Void, String, Map<String, List<QuickIndexBaseEntity>>> {

		/**
		 * Sets the last two request arguments and whether the result is shown; only a task created
		 * with true updates the views.
		 */
		private boolean isCache = false;
		
		public BrandsAsyncTask(boolean isCache) {
			this.isCache = isCache;
		}
		
		@Override
		protected void onPreExecute() {
			brandLoading.setErrorType(2);
		}

		@Override
		protected Map<String, List<QuickIndexBaseEntity>> doInBackground(
				Void... params) {
			// An ApiException is printed and leaves map null, which onPostExecute treats as a
			// failed load.
			Map<String, List<QuickIndexBaseEntity>> map = null;
			try {
				// The cached run passes (true, false) as the last two arguments and the follow-up
				// run passes (false, true), for both the used-car and the in-sale source.
				if (isCache) {
					if(!TextUtils.isEmpty(fromPageFlag) && fromPageFlag.equals("from_used_car_page")) {
						map = CarRequestManager.getInstance()
								.getUsedCarSaleBrands(context, 0, true, false);
					} else {
						map = SaleRequestManager.getInstance().getInSaleBrands(
								context, 0,  true, false);
					}
					
				} else {
					if(!TextUtils.isEmpty(fromPageFlag) && fromPageFlag.equals("from_used_car_page")) {
						map = CarRequestManager.getInstance()
								.getUsedCarSaleBrands(context, 0, false, true);
					} else {
						map = SaleRequestManager.getInstance().getInSaleBrands(
								context, 0,  false, true);
					}
				}
				
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, List<QuickIndexBaseEntity>> result) {
			if (isCache) {
				if (result == null) {
					brandLoading.setErrorType(1);
					
				} else if (result.isEmpty()) {
					brandLoading.setErrorType(3);
					
				} else {
					// A synthetic all-brands row with base id "-1000" goes into a section keyed by
					// a single space, inserted first so that it heads the list. If the result also
					// has a " " key, putAll replaces that list but the section stays first.
					QuickIndexBaseEntity allBrand = new QuickIndexBaseEntity();
					allBrand.setBaseId("-1000");
					allBrand.setBaseName("全部品牌");
					allBrand.setBaseIcon("");
					List<QuickIndexBaseEntity> list = new ArrayList<QuickIndexBaseEntity>();
					list.add(0, allBrand);
					brandMap.clear();
					brandMap.put(" ", list);
					brandMap.putAll(result);
					mBrandsMainAdapter = new SaleBrandsAdapter(context);
					mBrandsMainAdapter.setData(brandMap);
					lvBrands.setAdapter(mBrandsMainAdapter);
					lvBrands.setLetters(QuickIndexListView.extractLetters(brandMap));
					// Once the cached brands are shown, a second task starts with isCache false,
					// making the request with the other argument pair.
					new BrandsAsyncTask(false).execute();
					
					brandLoading.dismiss();
				}
			}
			
		}
	}

	private class SeriesAsyncTask extends
			AsyncTask<String, String, Map<String, List<QuickIndexBaseEntity>>> {
		
		/**
		 * Copies taken at construction, so later clicks do not change what this load requests or
		 * labels.
		 */
		String brandId = "";
		String brandName = "";
		/**
		 * True on the retry path, where the sub level is already visible and no result opens it
		 * again.
		 */
		boolean isSubviewShow;
		public SeriesAsyncTask(String brandId, String brandName, boolean isSubviewShow) {
			this.brandId = brandId;
			this.brandName = brandName;
			this.isSubviewShow = isSubviewShow;
		}
		
		@Override
		protected void onPreExecute() {
			seriesLoading.setErrorType(2);
		}

		@Override
		protected Map<String, List<QuickIndexBaseEntity>> doInBackground(String... params) {
			Map<String, List<QuickIndexBaseEntity>> map = null;
			try {
				if(!TextUtils.isEmpty(fromPageFlag) && fromPageFlag.equals("from_used_car_page")) {
					map = CarRequestManager.getInstance().getUsedCarSeriesList(context, brandId, null, false, false);
				} else {
					map = CarRequestManager.getInstance().getSeriesList(context, brandId, true, null);
				}
				
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, List<QuickIndexBaseEntity>> result) {
			// A null result, including a caught ApiException, keeps the previous series list and
			// returns before the re-check loop.
			if (result == null) {
				seriesLoading.setErrorType(1);
				if(!isSubviewShow) {
					openSubDrawer();
				}
				return;
				
			} else {
				
				// An empty result also leaves seriesMap untouched, so the loop below re-marks the
				// previous list.
				if (result != null && result.isEmpty()) {
					seriesLoading.setErrorType(3);
					if(!isSubviewShow) {
						openSubDrawer();
					}
					
				} else {
					seriesLoading.dismiss();
					// Prepends an all-series row with id -1000 under the " " key. It carries this
					// task's brand id and name for the series click handler.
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
					if(!isSubviewShow) {
						openSubDrawer();
					}
					
				}
			
			}
			
			// Restores the checked mark on the row whose id matches currentSeries. Every row must
			// be a SeriesEntity for the cast, and with no current series all rows end up
			// unchecked.
			for (Entry<String, List<QuickIndexBaseEntity>> m : seriesMap.entrySet()) {
				ArrayList<QuickIndexBaseEntity> brandlistTemp = (ArrayList<QuickIndexBaseEntity>) m.getValue();
				for (int i = 0; i < brandlistTemp.size(); i++) {
					brandlistTemp.get(i).setChecked(false);
					
					if(currentSeries != null) {
						SeriesEntity se = ((SeriesEntity)(brandlistTemp.get(i)));
	  					if(currentSeries.getSeriesId() == se.getSeriesId()) {
	  						brandlistTemp.get(i).setChecked(true);
	  					}
					}
  					
				}
			}
			lvSeries.notifyDataSetChanged();
			
		}

	}
	
	/**
	 * Loads one series' specs in the background and shows them in the third level, following the
	 * same pattern as SeriesAsyncTask.
	 */
	private class SpecsAsyncTask extends
	AsyncTask<String, String, Map<String, List<QuickIndexBaseEntity>>> {

		String brandId = "";
		String seriesId = "";
		String seriesName = "";
		/**
		 * True on the retry path, where the third level is already visible and is not opened
		 * again.
		 */
		boolean isThirdviewShow;
		
		public SpecsAsyncTask(String brandId, String seriesId, String seriesName, boolean isThirdviewShow) {
			this.brandId = brandId;
			this.seriesId = seriesId;
			this.seriesName = seriesName;
			this.isThirdviewShow = isThirdviewShow;
		}
		
		@Override
		protected void onPreExecute() {
			specLoading.setErrorType(2);
		}

		@Override
		protected Map<String, List<QuickIndexBaseEntity>> doInBackground(String... params) {
			Map<String, List<QuickIndexBaseEntity>> map = null;
			try {
				if(!TextUtils.isEmpty(fromPageFlag) && fromPageFlag.equals("from_used_car_page")) {
					map = CarRequestManager
							.getInstance().getUsedCarSaleSpecList(
									context, brandId, seriesId, null, false, false);
				} else {
					map = CarRequestManager
							.getInstance().getInSaleSpecList(context, brandId, "0x000c", seriesId, null);
				}
				
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, List<QuickIndexBaseEntity>> result) {
			// A null result keeps the old specs and returns before the re-check loop.
			if (result == null) {
				specLoading.setErrorType(1);
				if(!isThirdviewShow) {
					openThirdDrawer();
				}
				return;
				
			} else {
				// Specs get no synthetic row: the result is copied in as it is. The first entry of
				// its " " section must be a SpecEntity, because it is stamped with the series name
				// that the spec click handler reports for the -1000 row.
				specsMap.clear();
				specsMap.putAll(result);
			    if(specsMap != null && !specsMap.isEmpty()) {
			    // 首项记下当前车系名
			    SpecEntity specEntity = (SpecEntity)specsMap.get(" ").get(0);
			    specEntity.setSeriesName(seriesName);
				mSaleSpecsAdapter = new SaleSpecsAdapter(context);
				mSaleSpecsAdapter.setData(specsMap);
				lvSpecs.setAdapter(mSaleSpecsAdapter);	
				lvSpecs.setLetterListViewShowed(false);
				specLoading.dismiss();
				if(!isThirdviewShow) {
					openThirdDrawer();
				}
			    } else {
			    	// specsMap was already cleared above, so an empty result leaves no specs in
			    	// it.
			    	specLoading.setErrorType(3);
			    	if(!isThirdviewShow) {
						openThirdDrawer();
					}
			    	return;
			    }
			}
			
			// Restores the checked mark on the spec whose id matches currentSpec; every row must
			// be a SpecEntity for the cast.
			for (Entry<String, List<QuickIndexBaseEntity>> m : specsMap.entrySet()) {
				ArrayList<QuickIndexBaseEntity> brandlistTemp = (ArrayList<QuickIndexBaseEntity>) m.getValue();
				for (int i = 0; i < brandlistTemp.size(); i++) {
					brandlistTemp.get(i).setChecked(false);
					
					if(currentSpec != null) {
						SpecEntity se = ((SpecEntity)(brandlistTemp.get(i)));
	  					if(currentSpec.getId() == se.getId()) {
	  						brandlistTemp.get(i).setChecked(true);
	  					}
					}
					
				}
			}
			lvSpecs.notifyDataSetChanged();
		}

	}
}
