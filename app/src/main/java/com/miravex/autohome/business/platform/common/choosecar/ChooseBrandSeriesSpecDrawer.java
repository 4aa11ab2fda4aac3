/*
 * Drives a three-level picker that goes from brand to series to spec, each level in its own drawer
 * pane built from the same layout. Each loader sets its pane's error layout to type 2, requests
 * the list, then fills the adapter or sets an error type. A click on a row stores the chosen id
 * and name in shared fields, then either hands the choice to the callback registered for that
 * level and closes the drawer, or loads the next level. The overloads of openDrawer choose the
 * starting level.
 */
package com.miravex.autohome.business.platform.common.choosecar;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.net.error.EErrorType;
import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.business.car.bean.SpecEntity;
import com.miravex.autohome.business.platform.garage.request.OwnerBrandListServant;
import com.miravex.autohome.business.platform.garage.request.OwnerSeriesListServant;
import com.miravex.autohome.business.platform.garage.request.OwnerSpecListServant;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHMainDrawer;
import com.miravex.autohome.common.view.pinnedheader.LetterListView;
import com.miravex.autohome.common.view.pinnedheader.PinnedHeaderListView;
import com.miravex.autohome.common.view.pinnedheader.QuickIndexListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用于选择品牌／车系／车型的抽屉
 */
public class ChooseBrandSeriesSpecDrawer extends AHMainDrawer {

	/**
	 * The three QuickIndexListView/adapter pairs are wired in inits, so they are null until the
	 * constructor finishes, which is why closeDrawer and initOverlay check them for null.
	 */
	private QuickIndexListView mBrandsLV;
	private ChooseBrandAdapter mBrandAdapter;

	private QuickIndexListView mSeriesLV;
	private ChooseSeriesAdapter mSeriesAdapter;

	private QuickIndexListView mSpecLV;
	private ChooseSpecAdapter mSpecAdapter;

	private View mainview;
	private View subview;
	private View thirdView;

	private OwnerBrandListServant mBrandListServant;
	private OwnerSeriesListServant mSeriesListServant;
	private OwnerSpecListServant mSpecListServant;

	/**
	 * Current selection shared by all levels: brand fields are set before series loads and series
	 * fields before spec loads, so later callbacks can report the whole chain.
	 */
	private int mBrandId;
	private int mSeriesId;
	private int mSpecId;

	private String mBrandName;
	private String mSeriesName;
	private String mSpecName;

	private BrandClickCallBack mBrandClickCallBack;
	private SeriesClickCallBack mSeriesClickCallBack;
	private SpecClickCallBack mSpecClickCallBack;

	/**
	 * True only when an overload of openDrawer skipped the brand level, so backing out of the
	 * child pane then closes the whole drawer instead of showing an empty brand list.
	 */
	private boolean needCloseMainDrawerAtChildDrawerBack = false;
	private AHErrorLayout brandLoading;
	private AHErrorLayout seriesLoading;
	private AHErrorLayout specLoading;

	public ChooseBrandSeriesSpecDrawer(Context context) {
		super(context);
		inits();
	}

	/**
	 * Reads subview and thirdView, which are assigned only in getSubView and getThirdView, so
	 * those must have run before this; otherwise the findViewById calls on them dereference null.
	 */
	private void inits() {
		brandLoading = (AHErrorLayout) findMainViewById(R.id.errorlayout_owner_common_choosecar);
		// Tapping the error layout retries the same request; the series and spec retries read the
		// current id fields, not values captured here.
		brandLoading.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadBrandData();
			}
		});

		isAutoCloseSubDrawer = false;

		seriesLoading = (AHErrorLayout) findSubViewById(R.id.errorlayout_owner_common_choosecar);
		seriesLoading.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadSeriesData(mBrandId);
			}
		});

		specLoading = (AHErrorLayout) thirdView.findViewById(R.id.errorlayout_owner_common_choosecar);
		specLoading.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadSpecData(mBrandId, mSeriesId);
			}
		});

		// 品牌列表
		mBrandsLV = (QuickIndexListView) findViewById(R.id.plv_owner_car_selectcar_list);
		mBrandsLV.setListItemClickListener(new FirstItemClick());

		// 车系列表
		mSeriesLV = (QuickIndexListView) subview.findViewById(R.id.plv_owner_car_selectcar_list);
		mSeriesLV.setListItemClickListener(new SecondItemClick());

		// 车型列表
		mSpecLV = (QuickIndexListView) thirdView.findViewById(R.id.plv_owner_car_selectcar_list);
		mSpecLV.setListItemClickListener(new ThirdItemClick());

		mBrandAdapter = new ChooseBrandAdapter(context);
		mSeriesAdapter = new ChooseSeriesAdapter(context);
		mSpecAdapter = new ChooseSpecAdapter(context);

		mBrandsLV.setAdapter(mBrandAdapter);
		mSeriesLV.setAdapter(mSeriesAdapter);
		mSpecLV.setAdapter(mSpecAdapter);
	}

	/**
	 * Brand row click: with a brand callback registered, brand is the final level and the drawer
	 * closes; without one, the series pane opens.
	 */
	private class FirstItemClick extends PinnedHeaderListView.OnItemClickListener {

		@Override
		public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {

			QuickIndexBaseEntity brand = (QuickIndexBaseEntity) mBrandsLV.getItem(section, position);
			// getBaseId returns a String, so a non-numeric id throws NumberFormatException here.
			mBrandId = Integer.parseInt(brand.getBaseId());
			mBrandName = brand.getBaseName();

			if (mBrandClickCallBack != null) {
				mBrandClickCallBack.onItemClick(mBrandId, mBrandName);
				closeDrawer();
			} else {
				loadSeriesData(mBrandId);
			}
		}

	}

	/**
	 * Only the brand loader also builds the side letter index; series and spec lists get adapter
	 * data only.
	 */
	public void loadBrandData() {
		brandLoading.setErrorType(2);
		mBrandListServant = new OwnerBrandListServant();
		mBrandListServant.getBrandListData(new ResponseListener<Map<String, List<QuickIndexBaseEntity>>>() {

			@Override
			public void onReceiveData(Map<String, List<QuickIndexBaseEntity>> seriesMap, EDataFrom datafrom, Object objTag) {
				if (seriesMap.isEmpty()) {
					brandLoading.setErrorType(3);
				} else {
					brandLoading.dismiss();
					mBrandAdapter.setData(seriesMap);
					mBrandsLV.setLetters(extractLetters(seriesMap));
					mBrandAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onFailure(AHError error, Object objTag) {
				super.onFailure(error, objTag);
				// Network and timeout errors map to error type 1, and every other failure maps to
				// type 3, the same type an empty result gets.
				if (error.errorType.compareTo(EErrorType.NET_NATIVE_NETWORK_ERROR) == 0 || error.errorType.compareTo(EErrorType.NET_NATIVE_TIMEOUT_ERROR) == 0) {
					brandLoading.setErrorType(1);
				} else {
					brandLoading.setErrorType(3);
				}
			}
		});

	}

	/**
	 * Series row click: mBrandId and mBrandName still hold the earlier brand choice, or the id
	 * given to openDrawer(int) with the name left unchanged.
	 */
	private class SecondItemClick extends PinnedHeaderListView.OnItemClickListener {

		@Override
		public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {

			SeriesEntity series = (SeriesEntity) mSeriesLV.getItem(section, position);
			mSeriesId = series.getSeriesId();
			mSeriesName = series.getName();

			if (mSeriesClickCallBack != null) {
				mSeriesClickCallBack.onItemClick(mBrandId, mBrandName, mSeriesId, mSeriesName);
				closeDrawer();
			} else {
				loadSpecData(mBrandId, mSeriesId);
			}
		}

	}

	/**
	 * Opens the sub pane at once, before the response arrives, so the user sees the loading state
	 * while the request runs.
	 */
	public void loadSeriesData(int brandId) {
		mSeriesListServant = new OwnerSeriesListServant();

		seriesLoading.setErrorType(2);

		openSubDrawer();

		mSeriesListServant.getSeriesListData(brandId, new ResponseListener<Map<String, List<QuickIndexBaseEntity>>>() {

			@Override
			public void onReceiveData(Map<String, List<QuickIndexBaseEntity>> seriesMap, EDataFrom datafrom, Object objTag) {
				if (seriesMap.isEmpty()) {
					seriesLoading.setErrorType(3);

				} else {
					seriesLoading.dismiss();
					mSeriesAdapter.setData(seriesMap);
					mSeriesAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onFailure(AHError error, Object objTag) {
				super.onFailure(error, objTag);
				if (error.errorType.compareTo(EErrorType.NET_NATIVE_NETWORK_ERROR) == 0 || error.errorType.compareTo(EErrorType.NET_NATIVE_TIMEOUT_ERROR) == 0) {
					seriesLoading.setErrorType(1);
				} else {
					seriesLoading.setErrorType(3);
				}
			}

		});

	}

	/**
	 * Spec is the last level, so the drawer closes whether or not a spec callback is registered.
	 */
	private class ThirdItemClick extends PinnedHeaderListView.OnItemClickListener {

		@Override
		public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {

			SpecEntity spec = (SpecEntity) mSpecLV.getItem(section, position);
			mSpecId = spec.getId();
			mSpecName = spec.getName();

			if (mSpecClickCallBack != null) {
				mSpecClickCallBack.onItemClick(mBrandId, mBrandName, mSeriesId, mSeriesName, mSpecId, mSpecName);
			}

			closeDrawer();

		}

	}

	/**
	 * The request reads the mBrandId and mSeriesId fields rather than the parameters; each caller
	 * in this class has set those fields to the same values first.
	 */
	public void loadSpecData(int brandId, int seriesId) {

		mSpecListServant = new OwnerSpecListServant();

		specLoading.setErrorType(2);

		openThirdDrawer();

		mSpecListServant.getSpecListData(mBrandId, mSeriesId, new ResponseListener<Map<String, List<QuickIndexBaseEntity>>>() {

			@Override
			public void onReceiveData(Map<String, List<QuickIndexBaseEntity>> specMap, EDataFrom datafrom, Object objTag) {
				if (specMap.isEmpty()) {
					specLoading.setErrorType(3);

				} else {

					specLoading.dismiss();

					mSpecAdapter.setData(specMap);
					mSpecAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onFailure(AHError error, Object objTag) {
				super.onFailure(error, objTag);
				if (error.errorType.compareTo(EErrorType.NET_NATIVE_NETWORK_ERROR) == 0 || error.errorType.compareTo(EErrorType.NET_NATIVE_TIMEOUT_ERROR) == 0) {
					specLoading.setErrorType(1);
				} else {
					specLoading.setErrorType(3);
				}
			}
		});

	}

	@Override
	public View getMainView() {

		// All three panes inflate owner_common_choosechain and hide the same button row, which is
		// why inits finds each list by one shared id through a different root view.
		mainview = View.inflate(context, R.layout.owner_common_choosechain, null);

		mainview.findViewById(R.id.rl_owner_car_selectcar_seriesbtnlayout).setVisibility(View.GONE);

		return mainview;
	}

	@Override
	public View getSubView() {

		subview = View.inflate(context, R.layout.owner_common_choosechain, null);

		subview.findViewById(R.id.rl_owner_car_selectcar_seriesbtnlayout).setVisibility(View.GONE);

		return subview;
	}

	@Override
	protected View getThirdView() {

		thirdView = View.inflate(context, R.layout.owner_common_choosechain, null);

		thirdView.findViewById(R.id.rl_owner_car_selectcar_seriesbtnlayout).setVisibility(View.GONE);

		return thirdView;
	}

	@Override
	public void findSubViews() {
	}

	@Override
	public void findMainViews() {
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
	public String getTitleName() {
		return "选择品牌";
	}

	/**
	 * Plain open starts at the brand level, so backing out of a child pane returns to brands
	 * rather than closing.
	 */
	@Override
	public void openDrawer() {
		super.openDrawer();
		needCloseMainDrawerAtChildDrawerBack = false;
		loadBrandData();
	}

	/**
	 * Starts at the series level for a known brand; mBrandName is not set here, so a series
	 * callback receives whatever name was stored before.
	 */
	public void openDrawer(int brandId) {
		super.openDrawer();
		needCloseMainDrawerAtChildDrawerBack = true;
		mBrandId = brandId;
		loadSeriesData(mBrandId);
	}

	/**
	 * Starts directly at the spec level for a known brand and series.
	 */
	public void openDrawer(int brandId, int seriesId) {
		super.openDrawer();
		needCloseMainDrawerAtChildDrawerBack = true;
		mBrandId = brandId;
		mSeriesId = seriesId;
		loadSpecData(mBrandId, mSeriesId);
	}

	@Override
	public void closeDrawer() {
		// Resets each list to the top and hides its index popup, so the next open does not show
		// the old scroll position.
		super.closeDrawer();
		if (mBrandsLV != null) {
			mBrandsLV.scrollToTop();
			mBrandsLV.dismissPopup();
		}
		if (mSeriesLV != null) {
			mSeriesLV.scrollToTop();
			mSeriesLV.dismissPopup();
		}
		if (mSpecLV != null) {
			mSpecLV.scrollToTop();
			mSpecLV.dismissPopup();
		}
	}

	@Override
	public void onClickFinish() {
	}

	@Override
	public void onClickCancel() {

	}

	/**
	 * Back from a child pane closes everything only when the drawer was opened below the brand
	 * level.
	 */
	@Override
	public void onChildCancel() {
		if (needCloseMainDrawerAtChildDrawerBack)
			closeDrawer();
	}

	public void setmBrandClickCallBack(BrandClickCallBack mBrandClickCallBack) {
		this.mBrandClickCallBack = mBrandClickCallBack;
	}

	public void setmSeriesClickCallBack(SeriesClickCallBack mSeriesClickCallBack) {
		this.mSeriesClickCallBack = mSeriesClickCallBack;
	}

	public void setmSpecClickCallBack(SpecClickCallBack mSpecClickCallBack) {
		this.mSpecClickCallBack = mSpecClickCallBack;
	}

	/**
	 * Only thirdView is recolored here, using the skin color named bgcolor01.
	 */
	@Override
	public void onSkinChanged() {
		super.onSkinChanged();
		thirdView.setBackgroundColor(SkinsUtil.getColor(getContext(), "bgcolor01"));
	}

	/**
	 * Passes the host Activity and view on to every list that exists, so all three can show their
	 * index overlays.
	 */
	public void initOverlay(Activity mContext, View view) {
		if (mBrandsLV != null) {
			mBrandsLV.initOverlay(mContext, view);
		}
		if (mSeriesLV != null) {
			mSeriesLV.initOverlay(mContext, view);
		}
		if (mSpecLV != null) {
			mSpecLV.initOverlay(mContext, view);
		}
	}

	/**
	 * Builds one index entry per map key whose list is non-empty; section is the key's position in
	 * entry-set iteration order, so skipped keys leave gaps. Example: keys A, B, C with B's list
	 * empty give A at section 0 and C at section 2. Returns null for a null or empty map.
	 */
	private ArrayList<LetterListView.LetterEntity> extractLetters(Map<String, List<QuickIndexBaseEntity>> map) {
		if (map == null || map.size() <= 0) {
			return null;
		}
		ArrayList<LetterListView.LetterEntity> letters = new ArrayList<LetterListView.LetterEntity>();
		List<Map.Entry<String, List<QuickIndexBaseEntity>>> list = new ArrayList<Map.Entry<String, List<QuickIndexBaseEntity>>>(map.entrySet());
		for (int i = 0; i < list.size(); i++) {
			Map.Entry<String, List<QuickIndexBaseEntity>> entity = list.get(i);
			// Each key must be at least one character long, or substring throws
			// StringIndexOutOfBoundsException.
			String firstLetter = entity.getKey().substring(0, 1);
			// The cast requires each value to be an ArrayList; any other List type throws
			// ClassCastException.
			ArrayList<QuickIndexBaseEntity> carlist = (ArrayList<QuickIndexBaseEntity>) entity.getValue();
			if (carlist != null && carlist.size() > 0) {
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
	 * 当选择品牌时的回调接口
	 */
	public interface BrandClickCallBack {
		/**
		 * Registering this makes brand the final level: the picker closes after a brand is chosen.
		 */
		void onItemClick(int mCurrentBrandId, String mCurrentBrandName);
	}

	/**
	 * 当选择车系时的回调接口
	 */
	public interface SeriesClickCallBack {
		/**
		 * Registering this ends the chain at series, reporting the brand and series together.
		 */
		void onItemClick(int mBrandId, String mBrandName, int mSeriesId, String mSeriesName);
	}

	/**
	 * 当选择车型时的回调接口
	 */
	public interface SpecClickCallBack {
		/**
		 * Called with the full brand, series and spec choice before the drawer closes.
		 */
		void onItemClick(int mBrandId, String mBrandName, int mSeriesId, String mSeriesName, int mSpecId, String mSpecName);
	}

}
