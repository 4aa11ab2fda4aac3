/*
 * Builds a side drawer for picking a region: a letter-indexed list of provinces headed by a
 * GPS-located city row and, optionally, a nationwide row, plus a second panel listing one
 * province's cities and a search box that matches city names. Construction fills the header rows,
 * wires the listeners, disables search and starts a background task. That task loads the
 * provinces, groups them by first letter into mBrandMap, rebuilds the letter index, re-binds the
 * list, issues a second request and enables search. A province click opens the sub drawer and
 * copies that province's cities on a worker thread, which posts them to the handler. Every choice
 * reaches the caller through the single ItemClickCity callback.
 */
package com.miravex.autohome.common.location;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.miravex.autohome.business.sale.ui.adapter.LocationMainAdapter;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHMainDrawer;
import com.miravex.autohome.common.view.pinnedheader.LetterListView;
import com.miravex.autohome.common.view.pinnedheader.PinnedHeaderListView;
import com.miravex.autohome.common.view.pinnedheader.QuickIndexListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 地区选择的侧拉菜单
 */
public class LocationDrawer extends AHMainDrawer {
	private ItemClickCity mItemClickCity;
	/**
	 * The GPS header entry. Its id 1 marks it in clicks, and its name holds the placeholder until
	 * setLocationCity replaces it.
	 */
	private QuickIndexBaseEntity locationEntity;
	/**
	 * Handler message code that carries a worker-built city list to the UI thread.
	 */
	protected final int SHOWCITY = 1;// 显示城市信息
	private boolean isHaveAllCity;// 判断是否显示全国
	private boolean isHaveProvince;// 判断是否有全省
	private CityAdapter cityAdapter;
	/**
	 * Backs the sub panel list; handleMessage refills this same instance in place, so the adapter
	 * bound in inits keeps seeing it.
	 */
	private ArrayList<CityEntity> cityList;
	private ListView lvseriesclub;
	private QuickIndexListView lvbrands;
	private LocationMainAdapter mBrandsMainAdapter;
	private EditText searchKeyword;// 关键字
	private ImageView searchCancel;// 取消
	private TextView searchBtn;// 点击搜索
	private RelativeLayout searchly_all;// 搜索布局
	private RelativeLayout searchly_main;// 编辑框布局
	/**
	 * Handler message code for a deferred search posted from the keyboard.
	 */
	protected final int LOADKEY = 2;// 执行搜索
	private ListView locationdrawer_city;
	private TextView locationdrawer_seg;
	private TextView locationdrawer_empty;
	private View subview;

	/**
	 * Adapter of the search results panel, bound once to searchResultList.
	 */
	private CityAdapter searchResultAdapter;

	/**
	 * Full province tree from the first background load; null until that load completes, so
	 * searching and GPS matching do nothing before then.
	 */
	private List<ProvinceEntity> provinceList;
	/**
	 * Province of the open city list, sent with each click in it; the GPS branch of MyOnItemClick
	 * also overwrites it while scanning.
	 */
	private int provinceId;

	public LocationDrawer(Context context) {
		super(context);
		inits();
	}

	public LocationDrawer(Context context, boolean isHaveAllCity) {
		super(context);
		this.isHaveAllCity = isHaveAllCity;
		inits();
	}

	public LocationDrawer(Context context, boolean isHaveAllCity,
			boolean isHaveProvince) {
		super(context);
		this.isHaveAllCity = isHaveAllCity;
		this.isHaveProvince = isHaveProvince;
		inits();
	}

	/**
	 * Maps section title to rows. LinkedHashMap keeps insertion order, so the GPS row comes first,
	 * nationwide second, then letters in the order the provinces arrive; that order fixes the
	 * section indexes in extractLetters.
	 */
	private Map<String, List<QuickIndexBaseEntity>> mBrandMap = null;
	private ArrayList<LetterListView.LetterEntity> letters = null;
	/**
	 * Created here and never replaced, because the results adapter holds this instance; doSearch
	 * clears and refills it.
	 */
	private ArrayList<CityEntity> searchResultList = new ArrayList<CityEntity>();;

	/**
	 * Runs from each constructor after the flags are set, since the nationwide row depends on
	 * isHaveAllCity. It uses subview, which getSubView must already have inflated, and starts the
	 * first load, whose completion re-binds the province list with real data.
	 */
	private void inits() {
		mBrandsMainAdapter = new LocationMainAdapter(context);
		mBrandMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
		letters = new ArrayList<LetterListView.LetterEntity>();
		List<QuickIndexBaseEntity> locationCity = new ArrayList<QuickIndexBaseEntity>();
		locationEntity = new QuickIndexBaseEntity();
		// Id 1 is how MyOnItemClick recognises the GPS row; id 0 below marks the nationwide row.
		locationEntity.setId(1);
		locationEntity.setBaseName("正在定位");
		locationCity.add(locationEntity);
		mBrandMap.put("GPS定位城市", locationCity);
		if (isHaveAllCity) {
			List<QuickIndexBaseEntity> allCity = new ArrayList<QuickIndexBaseEntity>();
			QuickIndexBaseEntity allCityEntity = new QuickIndexBaseEntity();
			allCityEntity.setId(0);
			allCityEntity.setBaseName("全国");
			allCity.add(allCityEntity);
			mBrandMap.put("全国", allCity);
		}
		lvbrands = (QuickIndexListView) findMainViewById(R.id.lvserieslevel);
		lvbrands.setOffsex(true);
		searchly_all = (RelativeLayout) findMainViewById(R.id.car_brands_searchly_all);
		searchly_main = (RelativeLayout) findMainViewById(R.id.car_brands_searchly_main);
		searchKeyword = (EditText) findMainViewById(R.id.car_brands_searchkey_keyword);
		searchBtn = (TextView) findMainViewById(R.id.car_brands_searchkey_btn);
		searchCancel = (ImageView) findMainViewById(R.id.car_brands_searchkey_cancle);
		locationdrawer_city = (ListView) findMainViewById(R.id.locationdrawer_city);
		locationdrawer_seg = (TextView) findMainViewById(R.id.car_brands_seg);
		locationdrawer_empty = (TextView) findMainViewById(R.id.locationdrawer_empty);
		locationdrawer_seg.setBackgroundColor(SkinsUtil.getColor(getContext(),
				"bgcolor02"));
		searchly_all.setBackgroundColor(SkinsUtil.getColor(getContext(),
				"bgcolor05"));
		searchly_main.setBackgroundDrawable(SkinsUtil.getDrawable(getContext(),
				"main_btn_corners_grey"));
		// Binds only the header rows at first; letters is still empty, so no index appears until
		// the load finishes.
		mBrandsMainAdapter.setData(mBrandMap);
		lvbrands.setAdapter(mBrandsMainAdapter, letters);
		lvbrands.setListItemClickListener(new MyOnItemClick());

		cityList = new ArrayList<CityEntity>();
		cityAdapter = new CityAdapter((Activity) context);
		lvseriesclub = (ListView) subview.findViewById(R.id.list);
		cityAdapter.setList(cityList);
		lvseriesclub.setAdapter(cityAdapter);
		lvseriesclub
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (parent == null) {
							return;
						}
						if (parent.getAdapter() == null) {
							return;
						}
						// Without a registered listener the click is ignored.
						if (mItemClickCity != null) {
							CityEntity result = (CityEntity) parent
									.getAdapter().getItem(position);
							// isAll is false, and the province id comes from the field set when
							// the province was opened, not from the city.
							mItemClickCity.onItemClick(false, provinceId,
									result);
						}

					}
				});
		// The flag true selects the first phase, which fills provinceList.
		new loadBrandsTask()
				.execute(new Boolean[] { Boolean.valueOf(true) });

		searchResultAdapter = new CityAdapter((Activity) context);
		searchResultAdapter.setList(searchResultList);
		locationdrawer_city.setAdapter(searchResultAdapter);
		locationdrawer_city
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Search results carry their province id as a string written by doSearch,
						// which is parsed here.
						CityEntity result = (CityEntity) parent.getAdapter()
								.getItem(position);
						mItemClickCity.onItemClick(false,
								Integer.parseInt(result.getProvinceId()),
								result);

					}
				});

		searchKeyword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the clear button only while there is text.
				if (s.length() == 0) {
					searchCancel.setVisibility(View.GONE);
				} else {
					searchCancel.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		searchKeyword.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean key = false;
				if (keyCode == KeyEvent.KEYCODE_SEARCH
						|| keyCode == KeyEvent.KEYCODE_ENTER) {
					// Removing a pending search before posting a new one collapses repeated Enter
					// or Search key events within 200 ms, such as the down and up of a single
					// press, into one doSearch call. Returning true consumes the key.
					if (handler.hasMessages(LOADKEY)) {
						handler.removeMessages(LOADKEY);
					}
					handler.sendEmptyMessageDelayed(LOADKEY, 200);
					key = true;
				}
				return key;
			}

		});
		searchBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				/** (搜索)按钮事件 */
				doSearch();
			}
		});
		// 数据加载完成前禁用搜索按钮
		searchBtn.setClickable(false);
		// Clearing the text only hides the clear button through the watcher; the province list
		// comes back on the next search or on closeDrawer.
		searchCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				searchKeyword.setText("");
			}
		});
	}

	/**
	 * Filters every city of every province by substring and swaps the visible panel: the results
	 * list, the empty message, or, for an empty keyword, the province list. For example, the
	 * keyword "州" matches any city whose name contains it, across all provinces.
	 */
	private void doSearch() {
		// Appending an empty string turns the Editable into a String.
		String searchWord = searchKeyword.getText() + "";

		if (!"".equals(searchWord)) {
			setTitleText("选择城市");

			// Before the first load finishes there is nothing to search; the title has already
			// changed, but the panels stay as they are.
			if (provinceList == null) {
				return;
			}
			if (searchResultList != null) {
				searchResultList.clear();
			}

			for (ProvinceEntity provinceEntity : provinceList) {
				List<CityEntity> _cityList = provinceEntity.getCityList();

				for (CityEntity cityEntity : _cityList) {
					if (cityEntity.getName().contains(searchWord)) {
						// The matched entity is the one held inside provinceList, so its province
						// id and name are written onto shared data; the results click listener
						// reads them back.
						cityEntity.setProvinceId(provinceEntity.getId());
						cityEntity.setProvinceName(provinceEntity.getName());
						if (searchResultList != null) {
							searchResultList.add(cityEntity);
						}

					}
				}
			}

			// Both branches notify, so the adapter re-reads the refilled list before the list or
			// the empty message is shown.
			if (searchResultList != null && searchResultList.size() > 0) {
				searchResultAdapter.notifyDataSetChanged();
				lvbrands.setVisibility(View.GONE);
				locationdrawer_city.setVisibility(View.VISIBLE);
				locationdrawer_empty.setVisibility(View.GONE);
			} else {
				searchResultAdapter.notifyDataSetChanged();
				lvbrands.setVisibility(View.GONE);
				locationdrawer_city.setVisibility(View.GONE);
				locationdrawer_empty.setVisibility(View.VISIBLE);
			}
		} else {
			setTitleText("选择省份");
			lvbrands.setVisibility(View.VISIBLE);
			locationdrawer_city.setVisibility(View.GONE);
			locationdrawer_empty.setVisibility(View.GONE);
		}

		// Only when some view has focus does it toggle and then hide the soft keyboard for the
		// search box's window.
		if (((Activity) getContext()).getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
			imm.hideSoftInputFromWindow(searchKeyword.getWindowToken(), 0);
		}
	}

	@Override
	public View getMainView() {
		View mMainView = LayoutInflater.from(context).inflate(
				R.layout.view_drawer_locationmain_layout, null);
		return mMainView;
	}

	@Override
	public void findMainViews() {
	}

	@Override
	public View getSubView() {
		subview = LayoutInflater.from(context).inflate(
				R.layout.view_drawer_locationlist_layout, null);
		return subview;
	}

	@Override
	public void findSubViews() {

	}

	/**
	 * 设置子项的监听器
	 * 
	 * @param itemClickCity
	 */
	public void setOnItemClickListener(ItemClickCity itemClickCity) {
		this.mItemClickCity = itemClickCity;
	}

	/**
	 * Renames the GPS row in place and refreshes the list. Any name other than the placeholder
	 * makes that row match against provinceList on click.
	 */
	public void setLocationCity(String city) {
		locationEntity.setBaseName(city);
		lvbrands.notifyDataSetChanged();
	}

	public interface ItemClickCity {

		/**
		 * 当子项被点击的操作
		 * 
		 * @param isAll
		 *            是否选择了全国
		 * @param supid
		 *            省份的id
		 * @param entity
		 *            选中的城市
		 */
		public void onItemClick(boolean isAll, int supid, CityEntity entity);
	}

	@Override
	public void onClickFinish() {

	}

	@Override
	public void onClickCancel() {

	}

	@Override
	public String getTitleName() {
		return "选择省份";
	}

	@Override
	protected String getSubTitleName() {
		return "选择城市";
	}

	/**
	 * Two-phase loader. With true it fetches the provinces, groups them and rebuilds the index in
	 * the background; onPostExecute then binds them and starts a new task with false, which only
	 * issues a second AreaRequest and ignores its result. The Boolean result echoes the phase
	 * flag, not success.
	 */
	private class loadBrandsTask extends AsyncTask<Boolean, String, Boolean> {

		@Override
		protected Boolean doInBackground(Boolean... params) {
			try {
				if (params[0]) {
					AreaRequest areaRequest = new AreaRequest(context, false,
							null);
					provinceList = (List<ProvinceEntity>) areaRequest.getData(
							true, false);
					for (ProvinceEntity provinceEntity : provinceList) {
						String firstLetter = provinceEntity.getFirstLetter();
						// This local list is the letter's bucket in mBrandMap and hides the
						// provinceList field inside the loop. For example, two provinces with
						// letter "H" share one bucket: the first creates it and the second
						// appends.
						List<QuickIndexBaseEntity> provinceList = null;
						if (mBrandMap.containsKey(firstLetter)) {
							provinceList = mBrandMap.get(firstLetter);
							QuickIndexBaseEntity brands = new QuickIndexBaseEntity();
							// Province ids must be numeric strings to become row ids.
							brands.setId(Integer.parseInt(provinceEntity
									.getId()));
							brands.setBaseName(provinceEntity.getName());
							provinceList.add(brands);
						} else {
							provinceList = new ArrayList<QuickIndexBaseEntity>();
							QuickIndexBaseEntity brands = new QuickIndexBaseEntity();
							brands.setId(Integer.parseInt(provinceEntity
									.getId()));
							brands.setBaseName(provinceEntity.getName());
							provinceList.add(brands);
							mBrandMap.put(firstLetter, provinceList);
						}
					}
					if (mBrandMap != null && mBrandMap.size() > 0) {
						// The index is rebuilt after grouping, so it covers the header rows and
						// every letter bucket.
						letters = extractLetters(mBrandMap);
					}
				} else {
					// 第二次请求
					AreaRequest areaRequest = new AreaRequest(context, true,
							null);
					areaRequest.getData(false, true);
				}
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return params[0];
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Only the first phase touches the UI: it re-binds the adapter with the grouped map
			// and new letters, chains the second phase, then enables search.
			if (result) {
				// 第一次请求
				mBrandsMainAdapter.setData(mBrandMap);
				lvbrands.setAdapter(mBrandsMainAdapter, letters);
				new loadBrandsTask().execute(new Boolean[] { Boolean
						.valueOf(false) });
				// 数据加载完成后允许搜索
				searchBtn.setClickable(true);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Clears the search box focus when the view grows taller from a non-zero height, for
		// example from 900 to 1400; the first layout, where oldh is 0, is skipped.
		if (h >= oldh && h > oldh && oldh != 0) {
			searchKeyword.clearFocus();
		}

	}

	@Override
	public void closeDrawer() {
		super.closeDrawer();
		searchKeyword.setText("");
		searchKeyword.clearFocus();
		setTitleText("选择省份");
		lvbrands.setVisibility(View.VISIBLE);
		locationdrawer_city.setVisibility(View.GONE);
		locationdrawer_empty.setVisibility(View.GONE);
		if (lvbrands != null) {
			lvbrands.scrollToTop();
			lvbrands.dismissPopup();
		}
	}

	@Override
	public void onSkinChanged() {
		super.onSkinChanged();
		Drawable bgDrawable = SkinsUtil.getDrawable(getContext(),
				"main_btn_corners_grey");
		if (searchly_main != null && getContext() != null && bgDrawable != null) {
			searchly_main.setBackgroundDrawable(bgDrawable);
		}

		locationdrawer_seg.setBackgroundColor(SkinsUtil.getColor(getContext(),
				"bgcolor02"));

		searchly_all.setBackgroundColor(SkinsUtil.getColor(getContext(),
				"bgcolor05"));
		subview.setBackgroundColor(SkinsUtil.getColor(getContext(), "bgcolor01"));

		lvseriesclub.setDivider(new ColorDrawable(SkinsUtil.getColor(
				getContext(), "bgcolor04")));
		lvseriesclub.setDividerHeight(1);
		locationdrawer_city.setDivider(new ColorDrawable(SkinsUtil.getColor(
				getContext(), "bgcolor04")));
		locationdrawer_city.setDividerHeight(1);
		if (cityAdapter != null) {
			cityAdapter.notifyDataSetChanged();
		}

	}

	private class MyOnItemClick extends
			PinnedHeaderListView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int section, int position, long id) {
			// The row id selects the branch: 0 is nationwide, 1 is the GPS row, and anything else
			// is a province id.
			QuickIndexBaseEntity brand = (QuickIndexBaseEntity) lvbrands
					.getItem(section, position);
			if (brand.getId() == 0) {
				// Nationwide reports isAll true with no province and no city.
				mItemClickCity.onItemClick(true, 0, null);
			} else if (brand.getId() == 1) {
				// While the GPS row still shows the placeholder, a click on it does nothing.
				if (!"正在定位".equals(locationEntity.getBaseName())) {
					// 根据定位城市名匹配省份和城市
					if (provinceList != null) {
						for (ProvinceEntity provinceEntity : provinceList) {
							provinceId = Integer.parseInt(provinceEntity
									.getId());
							List<CityEntity> provinceCities = provinceEntity
									.getCityList();
							for (CityEntity cityEntity : provinceCities) {

								try {
									// A prefix match lets a located name with a suffix still
									// match, e.g. "北京市" starts with city "北京". Only the first
									// matching city fires the callback, and provinceId is left at
									// its province.
									if (locationEntity.getBaseName()
											.startsWith(cityEntity.getName())) {
										mItemClickCity.onItemClick(false,
												provinceId, cityEntity);
										return;
									}
								} catch (NullPointerException e) {
									e.printStackTrace();
								}

							}
						}
					}
				}
			} else {
				// Remembers the province for clicks in the city list, opens the city panel, then
				// fills it from a worker thread.
				provinceId = brand.getId();
				openSubDrawer();
				new loadSeriesClubThread(brand).start();
			}

		}

		@Override
		public void onSectionClick(AdapterView<?> adapterView, View view,
				int section, long id) {
		}

	}

	/**
	 * Finds the clicked province by name in provinceList and builds fresh CityEntity copies tagged
	 * with its id and name, leaving provinceList's own entities untouched. The list reaches the UI
	 * thread through SHOWCITY.
	 */
	private class loadSeriesClubThread extends Thread {
		private QuickIndexBaseEntity bEntity;

		public loadSeriesClubThread(QuickIndexBaseEntity bEntity) {
			this.bEntity = bEntity;
		};

		public void run() {
			for (int i = 0; i < provinceList.size(); i++) {
				ProvinceEntity province = provinceList.get(i);

				if (province.getName().equals(bEntity.getBaseName())) {
					ArrayList<CityEntity> temp = new ArrayList<CityEntity>();
					// With isHaveProvince, a whole-province entry with id "0" leads the list,
					// showing the province name.
					if (isHaveProvince) {
						CityEntity mProvince = new CityEntity();
						mProvince.setId("0");
						mProvince.setFirstLetter("");
						mProvince.setName("全省");
						mProvince.setNameShow(province.getName());
						mProvince.setProvinceId(bEntity.getId() + "");
						temp.add(mProvince);
					}
					for (CityEntity ct : province.getCityList()) {
						CityEntity tt = new CityEntity();
						tt.setId(ct.getId());
						tt.setFirstLetter(ct.getFirstLetter());
						tt.setName(ct.getName());
						tt.setProvinceId(bEntity.getId() + "");
						tt.setProvinceName(bEntity.getBaseName());
						temp.add(tt);
					}
					// handleMessage replaces cityList on the UI thread; the worker never touches
					// the adapter.
					handler.obtainMessage(SHOWCITY, temp).sendToTarget();
					return;
				}
			}
		}
	}

	// 解析字母
	private ArrayList<LetterListView.LetterEntity> extractLetters(
			Map<String, List<QuickIndexBaseEntity>> map) {
		// Returns null for an empty map; the only caller checks the size first.
		if (map == null || map.size() <= 0) {
			return null;
		}

		// section is the entry's position in map order, counted over all entries, skipped ones
		// included. For example, with the nationwide row present, GPS is 0, 全国 is 1, and the key
		// "A" gets section 2 and letter "A".
		ArrayList<LetterListView.LetterEntity> letters = new ArrayList<LetterListView.LetterEntity>();
		List<Map.Entry<String, List<QuickIndexBaseEntity>>> list = new ArrayList<Map.Entry<String, List<QuickIndexBaseEntity>>>(
				map.entrySet());
		for (int i = 0; i < list.size(); i++) {
			Map.Entry<String, List<QuickIndexBaseEntity>> entity = list.get(i);
			// Only the first character of the key becomes the index letter.
			String firstLetter = entity.getKey().substring(0, 1);
			ArrayList<QuickIndexBaseEntity> carlist = (ArrayList<QuickIndexBaseEntity>) entity
					.getValue();
			// The GPS key and keys starting with "全" get no index letter; this leaves the GPS and
			// nationwide header rows out of the letter index.
			if (carlist != null && carlist.size() > 0
					&& !"GPS定位城市".equals(entity.getKey())
					&& !firstLetter.startsWith("全")) {
				LetterListView.LetterEntity le = new LetterListView.LetterEntity();
				le.letter = firstLetter;
				le.data = entity.getKey();
				le.section = i;
				letters.add(le);
			}
		}

		return letters;
	}

	/**
	 * 初始化字母索引浮层
	 * 
	 * @param activty
	 * @param rootView
	 */
	public void initOverlay(Activity activty, View rootView) {
		// Does nothing if the province list view was never found.
		if (lvbrands != null) {
			lvbrands.initOverlay(activty, rootView);
		}
	}

	/**
	 * Built with the no-argument Handler, so it runs on the looper of the thread that creates the
	 * drawer. SHOWCITY swaps in a worker's city list and scrolls to the top; LOADKEY runs the
	 * deferred search.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOWCITY:
				cityList.clear();
				cityList.addAll((ArrayList<CityEntity>) msg.obj);
				cityAdapter.notifyDataSetChanged();
				lvseriesclub.setSelection(0);
				break;
			case LOADKEY:
				doSearch();
				break;
			default:
				break;
			}
		}

	};

}
