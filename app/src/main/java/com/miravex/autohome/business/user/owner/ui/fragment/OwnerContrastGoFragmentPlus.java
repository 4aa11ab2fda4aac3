/*
 * Shows a side-by-side spec comparison. onCreate reads the spec list from the host activity's
 * intent and joins the ids. loadData fetches a map from section name to rows, and setCompareData
 * or setCompareData2 flatten that map into row lists and section counts for two adapter pairs: one
 * holds all rows and one holds only rows that differ. The header strip has one cell per spec plus
 * a trailing add cell; closing a cell strips that column from the loaded rows, and the add cell
 * opens a picker whose result triggers a reload. onScrollChanged moves every registered
 * AHScrollView except mTouchView to one shared horizontal offset, and it also picks which arrow
 * buttons show.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.CompareEntity;
import com.miravex.autohome.business.car.bean.CompareHeaderEntity;
import com.miravex.autohome.business.car.bean.SpecEntity;
import com.miravex.autohome.business.car.dataService.request.CarRequestManager;
import com.miravex.autohome.business.car.ui.adapter.SpecCompareAdapterPlus;
import com.miravex.autohome.business.car.ui.adapter.SpecCompareMainAdapter;
import com.miravex.autohome.business.sale.ui.activity.SaleSubActivity;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubDetailAboutActivity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.ScreenUtils;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHCenterToast;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHScrollView;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OwnerContrastGoFragmentPlus extends BaseFragment {
	private static String TAG = "OwnerContrastGoFragmentPlus";
	private View mainView;

	private Context mContext;
	private AHErrorLayout mErrorLayout;

	private RelativeLayout headView;

	private AHScrollView mAHScrollView;
	/**
	 * Registry of horizontal scrollers kept in step by onScrollChanged; the fragment's own
	 * scroller is added first in initViews and later ones arrive through addHViews.
	 */
	protected List<AHScrollView> mHScrollViews = new ArrayList<AHScrollView>();
	private ArrayList<SpecEntity> mSpecList;
	private String mSpecIds;

	private TextView tvNavRight, tvNavDivider;

	private LinearLayout mLinerHeaderLayout, mLinerHeaderContent, btnNext, btnPrevious;
	private ImageView head_tips_divider;
	private View car_compare_header_Slide;

	private PinnedHeaderListView configListView;
	private SpecCompareMainAdapter specCompareMainAdapter, specCompareMainAdapter2;
	private SpecCompareAdapterPlus compareAdapter, compareAdapter2;
	/**
	 * Number of header cells, counting the trailing add cell, so it is always one more than
	 * mSpecList.size() while the two are kept in step.
	 */
	private int mCompareCount;
	private boolean isCurrentAllConfig = true;

	private Map<String, List<CompareEntity>> mCompareMap = new HashMap<String, List<CompareEntity>>();
	private Map<String, List<CompareEntity>> mHideSameCompare;

	private ArrayList<CompareEntity> comparelist = new ArrayList<CompareEntity>();
	private ArrayList<CompareEntity> comparelist2 = new ArrayList<CompareEntity>();

	/**
	 * Pairs of section name and row count, rebuilt on each data pass; fillUI hands this same list
	 * to both main adapters as mAll, so clearing either one clears all three.
	 */
	public ArrayList<Pair<String, Integer>> res = new ArrayList<Pair<String, Integer>>();

	/**
	 * Pixel width of one column step, derived from 100dp in onCreate; the arrow buttons move the
	 * offset by exactly this amount.
	 */
	int mSingleOffsetX;
	boolean isFromAddResult;
	/**
	 * Current shared horizontal offset in pixels; it is re-applied after adapter swaps so the
	 * columns stay where the user left them.
	 */
	int mOffSexX = 0;
	private int userId = 0;
	/**
	 * The scroller the user is dragging, skipped during sync so it is not scrolled against its own
	 * gesture.
	 */
	public HorizontalScrollView mTouchView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// The intent must carry this list; the next line dereferences it without a null check.
		mSpecList = getActivity().getIntent().getParcelableArrayListExtra("specList");
		mCompareCount = mSpecList.size() + 1;
		mSingleOffsetX = ScreenUtils.dpToPxInt(mContext, 100.0f);
		userId = UmsAnalytics.getUserId();
		LogUtil.d(TAG, "mSingleOffsetX:" + mSingleOffsetX);
		// Builds mSpecIds now so that loadData can send it with the request.
		initBuildSpecIds();
		AHCenterToast mAHDownToast = new AHCenterToast(mContext);
		mAHDownToast.setText("支持横屏对比咯");
		mAHDownToast.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.car_contrast_go_fragment, null);
		// Flags read by BaseFragment, set before the view is returned.
		openThread = true;
		isShowErrorLayout = true;
		return mainView;
	}

	@Override
	public void fillStaticUIData() {
		// initViews must run first, because the header build and the skin colours below use the
		// views it looks up.
		initViews();
		buildHeaderItem();
		onSkinChangedFragment();
		// mPvParams is assigned here and only then passed to endCurrentDataBeginPv.
		createPvParams();
		endCurrentDataBeginPv(mPvParams);
	}

	@Override
	protected AHErrorLayout getErrorLayout() {
		return mErrorLayout;
	}

	private void createPvParams() {
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(userId), 1);
		mPvParams = params;
		setPvLabel("car_spec_contrast_page");
	}

	private void initViews() {
		mAHScrollView = (AHScrollView) mainView.findViewById(R.id.car_contrast_ah_scrollView);
		mHScrollViews.add(mAHScrollView);
		tvNavRight = (TextView) getActivity().findViewById(R.id.tv_nav_hide_sameitem);
		tvNavDivider = (TextView) getActivity().findViewById(R.id.car_contrast_nav_divider);
		btnPrevious = (LinearLayout) mainView.findViewById(R.id.car_compare_header_left);
		btnNext = (LinearLayout) mainView.findViewById(R.id.car_compare_header_right);
		tvNavRight.setOnClickListener(mOnClickListener);
		btnPrevious.setOnClickListener(mOnClickListener);
		btnNext.setOnClickListener(mOnClickListener);
		mLinerHeaderLayout = (LinearLayout) mainView.findViewById(R.id.car_compare_header_layout);
		mLinerHeaderContent = (LinearLayout) mainView.findViewById(R.id.car_compare_header_content);
		configListView = (PinnedHeaderListView) mainView.findViewById(R.id.car_compare_listview);
		// The inflated head view is placed above the list rows as a header view.
		headView = (RelativeLayout) LayoutInflater.from(mContext).inflate(2130903175, null);
		configListView.addHeaderView(headView);
		// The pinned section header is inflated against the list for its layout params but not
		// attached; fillUI hands it to setPinnedHeaderView.
		car_compare_header_Slide = LayoutInflater.from(mContext).inflate(R.layout.car_compare_header, configListView, false);
		head_tips_divider = (ImageView) car_compare_header_Slide.findViewById(R.id.car_compare_header_tips_divider);

		// Two independent adapter pairs, so switching between all rows and differing rows is just
		// an adapter swap on configListView.
		specCompareMainAdapter = new SpecCompareMainAdapter(mContext);
		specCompareMainAdapter2 = new SpecCompareMainAdapter(mContext);
		compareAdapter = new SpecCompareAdapterPlus(this);
		compareAdapter2 = new SpecCompareAdapterPlus(this);
		specCompareMainAdapter.addChildAdatper(compareAdapter);
		specCompareMainAdapter2.addChildAdatper(compareAdapter2);
		compareAdapter.setIOnClickInquiryPrice(mIOnClickInquiryPrice);
		compareAdapter2.setIOnClickInquiryPrice(mIOnClickInquiryPrice);
		mErrorLayout = (AHErrorLayout) mainView.findViewById(R.id.car_contrast_result_error_layout);
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reLoadData();
			}
		});
		// The error layout starts visible in type 2 and is the one BaseFragment reads through
		// getErrorLayout; a tap on it reloads the data.
		mErrorLayout.setNoDataContent("当前车系暂无详情");
		mErrorLayout.setErrorType(2);
		mErrorLayout.setVisibility(View.VISIBLE);
	}

	public void buildHeaderItem() {
		// Rebuilds the strip from scratch, so it can be called again after a spec is added without
		// leaving duplicate cells.
		mLinerHeaderContent.removeAllViews();
		if (null != mSpecList) {
			for (int i = 0; i < mSpecList.size(); i++) {
				SpecEntity specEntitiy = mSpecList.get(i);
				addHeaderItemView(i, specEntitiy);
			}
			// Only portrait lets the add cell open the picker; in landscape it is drawn disabled.
			if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				addLastHeaderView(mSpecList.size(), true);
			} else {
				addLastHeaderView(mSpecList.size(), false);
			}
		}
	}

	private void addHeaderItemView(int position, SpecEntity specEntitiy) {
		View item = LayoutInflater.from(mContext).inflate(R.layout.car_contrast_header_item, mLinerHeaderContent, false);
		item.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		ImageView ivClose = (ImageView) item.findViewById(R.id.iv_header_close);
		TextView tvName = (TextView) item.findViewById(R.id.tv_header_car_name);
		tvName.setText(specEntitiy.getSeriesName() + "  " + specEntitiy.getName());
		ivClose.setVisibility(View.VISIBLE);
		ivClose.setOnClickListener(mOnClickListener);
		tvName.setTextColor(SkinsUtil.getColor(mContext, "textcolor06"));
		ivClose.setImageDrawable(SkinsUtil.getDrawable(mContext, "iv_header_close"));
		// The spec id is stored on the close button under this key so that the click handler can
		// find the column to remove.
		ivClose.setTag(R.id.tv_header_car_name, specEntitiy.getId());
		mLinerHeaderContent.addView(item, position);
	}

	/**
	 * Appends the trailing add cell after the spec cells (position equals the spec count) and
	 * hides its close button so it cannot be removed.
	 */
	private void addLastHeaderView(int position, boolean isScreenPortrit) {
		View item = LayoutInflater.from(mContext).inflate(R.layout.car_contrast_header_item, mLinerHeaderContent, false);
		item.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		ImageView ivClose = (ImageView) item.findViewById(R.id.iv_header_close);
		TextView tvName = (TextView) item.findViewById(R.id.tv_header_car_name);
		ivClose.setVisibility(View.GONE);
		// adding more specs is only offered in portrait and below nine specs
		if (isScreenPortrit) {
			// With nine specs already shown, the cell is drawn disabled and gets no click
			// listener.
			if (mSpecList.size() < 9) {
				tvName.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "btn_contrast_enable"));
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startSelectActivity();
					}
				});
			} else {
				tvName.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "btn_contrast_no_enable"));
			}
		} else {
			tvName.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "btn_contrast_no_enable"));
		}
		mLinerHeaderContent.addView(item, position);
	}

	/**
	 * Joins the ids with commas, dropping the trailing comma, e.g. ids 12 and 34 give "12,34";
	 * with a null or empty list mSpecIds is left as it was.
	 */
	private void initBuildSpecIds() {
		StringBuilder sb = new StringBuilder();
		if (null != mSpecList && mSpecList.size() > 0) {
			for (SpecEntity item : mSpecList) {
				sb.append(item.getId()).append(",");
			}
			mSpecIds = sb.toString();
			mSpecIds = mSpecIds.substring(0, mSpecIds.length() - 1);
		}
	}

	@Override
	public void fillUI() {
		configListView.setAdapter(specCompareMainAdapter);
		// The list rows are bound to the lists filled by setCompareData and setCompareData2, which
		// loadData has already populated at this point.
		configListView.setPinnedHeaderView(car_compare_header_Slide);
		compareAdapter.setList(comparelist);
		specCompareMainAdapter.mAll = res;

		compareAdapter2.setList(comparelist2);
		specCompareMainAdapter2.mAll = res;

		// After a spec is added, the view jumps to the maximum offset so the new rightmost column
		// is visible. The call is posted so that it runs after the list lays out its rows.
		if (isFromAddResult) {
			configListView.post(new Runnable() {
				@Override
				public void run() {
					onScrollChanged((mCompareCount - 3) * mSingleOffsetX, 0, 0, 0);
				}
			});
		}
	}

	private SpecCompareAdapterPlus.IOnClickInquiryPrice mIOnClickInquiryPrice = new SpecCompareAdapterPlus.IOnClickInquiryPrice() {
		@Override
		public void onClickAskPrice(int index, int seriesid) {
			// index comes from the adapter row; the bounds check drops clicks for a column already
			// removed from mSpecList.
			if (mSpecList.size() > index) {
				SpecEntity mSpecEntity = mSpecList.get(index);
				if (mSpecEntity != null) {
					String specName = mSpecEntity.getName();
					jumpInquiryPrice(seriesid, mSpecEntity.getId(), specName);
				}
			}
		}
	};

	/**
	 * Opens the inquiry screen for one spec, passing the ids as strings and empty series name and
	 * dealer id, then records two analytics events.
	 */
	private void jumpInquiryPrice(int seriesid, int specid, String specName) {
		Intent intent = new Intent(mContext, SaleSubActivity.class);
		intent.putExtra("pageTo", 3);
		intent.putExtra("EID", "3|1412002|572|3291|200071|300000");

		intent.putExtra("inquiry_from", 11);
		intent.putExtra("inquiry_type", 2);
		intent.putExtra("series_id", seriesid + "");
		intent.putExtra("series_name", "");
		intent.putExtra("spec_id", specid + "");
		intent.putExtra("spec_name", specName);
		intent.putExtra("dealer_id", "");
		mContext.startActivity(intent);
		UMengConstants.addUMengCount("v400_other_saleKey", "询价来源-车型对比");
		UmsAnalytics.postEventWithUserIdParams("market_clue_enquiry_root_spec_contrast");
	}

	private void startSelectActivity() {
		Intent intent = new Intent(getActivity(), OwnerSubDetailAboutActivity.class);
		intent.putExtra("pageTo", 4);
		intent.putExtra("isNormalMode", false);
		intent.putParcelableArrayListExtra("mSpecList", mSpecList);
		// Request code 10001 is matched in onActivityResult to receive the chosen spec.
		startActivityForResult(intent, 10001);
		UMengConstants.addUMengCount("v400_other_contrastLib", "车型对比结果页-添加车型");
	}

	/**
	 * Adds the spec as the last column, rebuilds the header cells and recomputes mSpecIds from the
	 * list; the data is fetched again only when needRefresh is true.
	 */
	public void addSpecEnd(boolean needRefresh, SpecEntity specEntity) {
		mSpecList.add(specEntity);
		mCompareCount++;
		mSpecIds = mSpecIds + "," + specEntity.getId();
		buildHeaderItem();
		initBuildSpecIds();
		if (needRefresh) {
			reloadCompare();
		}
	}

	public void reloadCompare() {
		// Marks the next fillUI to scroll to the new column, shows the error layout while loading,
		// empties all row data, then lets BaseFragment run the load again.
		isFromAddResult = true;
		mErrorLayout.setErrorType(2);
		mErrorLayout.setVisibility(View.VISIBLE);
		clearData();
		isAutoRefreshPv = true;
		super.reLoadData();
	}

	public void clearData() {
		comparelist.clear();
		comparelist2.clear();
		mCompareMap.clear();
		res.clear();
		// Adapters are notified only once a load has been triggered from an add, since earlier
		// they may not be bound yet.
		if (isFromAddResult) {
			compareAdapter.notifyDataSetChanged();
			specCompareMainAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void loadData() throws ApiException {
		// With no specs there is nothing to request, so the same message 4 as a successful load is
		// sent. A null or empty response sends message 1 instead.
		if (mSpecList.size() >= 1) {
			// The response replaces mCompareMap, and its iteration order decides the section order
			// on screen.
			mCompareMap = CarRequestManager.getInstance().getSpecCompare(getActivity(), mSpecIds, DataCache.getMycityid() + "", null);
			if (mCompareMap != null && mCompareMap.size() > 0) {
				setCompareData(mCompareMap);
				_handler.sendEmptyMessage(4);
			} else {
				_handler.sendEmptyMessage(1);
			}
		} else {
			_handler.sendEmptyMessage(4);
		}
	}

	/**
	 * Builds a filtered copy of mCompareMap in its iteration order, keeping only sections that
	 * still have rows after filtering, then swaps in the second adapter.
	 */
	private void setHideSameConfigMode() {
		tvNavRight.setText("全部参数");
		isCurrentAllConfig = false;
		mHideSameCompare = new LinkedHashMap<String, List<CompareEntity>>();
		for (Map.Entry<String, List<CompareEntity>> entity : mCompareMap.entrySet()) {
			List<CompareEntity> hideList = new ArrayList<CompareEntity>();
			String name = entity.getKey();
			Iterator<CompareEntity> it = entity.getValue().iterator();
			while (it.hasNext()) {
				CompareEntity ce = it.next();
				// keep only rows whose values differ between the compared specs
				boolean isFlag = true;
				// Each value is compared with the first one; for example, descs "A","B","C" differ
				// at index 1, so the row is kept.
				for (int i = 0; i < ce.getDescs().size() - 1; i++) {
					if (!ce.getDescs().get(0).equals(ce.getDescs().get(i))) {
						isFlag = false;
						break;
					}
				}
				if (!isFlag) {
					hideList.add(ce);
				}
			}
			if (hideList.size() > 0) {
				mHideSameCompare.put(name, hideList);
			}
		}
		// res is cleared here because setCompareData2 appends to it.
		res.clear();
		if (mHideSameCompare.size() > 0) {
			setCompareData2(mHideSameCompare);
		}
		configListView.setAdapter(specCompareMainAdapter2);
		// The new adapter creates fresh row scrollers, so the saved offset is re-applied after
		// layout.
		configListView.post(new Runnable() {
			@Override
			public void run() {
				onScrollChanged(mOffSexX, 0, 0, 0);
			}
		});

	}

	/**
	 * Restores the full data from mCompareMap onto the first adapter and re-applies the saved
	 * offset once the list has laid out.
	 */
	private void setAllConfigMode() {
		tvNavRight.setText("隐藏相同项");
		isCurrentAllConfig = true;
		res.clear();
		if (mCompareMap.size() > 0) {
			setCompareData(mCompareMap);
		}
		configListView.setAdapter(specCompareMainAdapter);
		configListView.post(new Runnable() {
			@Override
			public void run() {
				onScrollChanged(mOffSexX, 0, 0, 0);
			}
		});
	}

	/**
	 * Flattens sections into comparelist in map order and registers each section's size with the
	 * adapter, so section counts index the flat list. For example, sections A with 3 rows and B
	 * with 2 rows give 5 rows and res entries (A,3),(B,2).
	 */
	public void setCompareData(Map<String, List<CompareEntity>> configDataMap) {
		int i = 0;
		boolean firstFlag = true;
		comparelist.clear();
		ArrayList<CompareHeaderEntity> headerEntities = new ArrayList<CompareHeaderEntity>();

		for (Map.Entry<String, List<CompareEntity>> entity : configDataMap.entrySet()) {
			i++;
			String key = entity.getKey();
			List<CompareEntity> value = entity.getValue();
			// The helper can shrink value in place, so the size read below already excludes the
			// removed row.
			comparelist.addAll(deleteCarNameFromCompareEntity(key, value));
			CompareHeaderEntity compareEntity = new CompareHeaderEntity();
			ChooseEntity ce = new ChooseEntity();
			ce.setName(entity.getKey());
			ce.setSid(String.valueOf(i));
			if (firstFlag) {
				specCompareMainAdapter.addSection(key, value.size());
				compareEntity.setDesc(entity.getKey());
				firstFlag = false;
			} else {
				compareEntity.setDesc(entity.getKey());
				specCompareMainAdapter.addSection(entity.getKey(), value.size());
			}
			headerEntities.add(compareEntity);
			res.add(new Pair<String, Integer>(key, value.size()));
		}
		specCompareMainAdapter.setData(headerEntities);
	}

	public void setCompareData2(Map<String, List<CompareEntity>> configDataMap) {
		boolean firstFlag = true;
		int i = 0;
		ArrayList<CompareHeaderEntity> headerEntities = new ArrayList<CompareHeaderEntity>();
		// Clears all section state on the second adapter first; mAll is the shared res list.
		specCompareMainAdapter2.clearSections();
		specCompareMainAdapter2.headers.getList().clear();
		specCompareMainAdapter2.sections.clear();
		specCompareMainAdapter2.mAll.clear();
		comparelist2.clear();
		for (Map.Entry<String, List<CompareEntity>> entity : configDataMap.entrySet()) {
			i++;
			String key = entity.getKey();
			List<CompareEntity> value = entity.getValue();
			comparelist2.addAll(deleteCarNameFromCompareEntity(key, value));
			CompareHeaderEntity compareEntity = new CompareHeaderEntity();
			ChooseEntity ce = new ChooseEntity();
			ce.setName(key);
			ce.setSid(String.valueOf(i));
			if (firstFlag) {
				specCompareMainAdapter2.addSection(key, value.size());
				compareEntity.setDesc(key);
				firstFlag = false;
			} else {
				compareEntity.setDesc(key);
				specCompareMainAdapter2.addSection(key, value.size());
			}
			headerEntities.add(compareEntity);
			res.add(new Pair<String, Integer>(key, value.size()));
		}
		specCompareMainAdapter2.setData(headerEntities);
	}

	// the spec name row is already shown in the header, so it is dropped from the basic section
	private List<CompareEntity> deleteCarNameFromCompareEntity(String key, List<CompareEntity> value) {
		// The list is changed in place, so the entries held in the source map lose that row too.
		if ("基本参数".equals(key.trim())) {
			for (Iterator<CompareEntity> iterator = value.iterator(); iterator.hasNext();) {
				CompareEntity ce = iterator.next();
				if ("车型名称".equals(ce.getName().trim())) {
					// The break straight after the removal keeps the iterator from being advanced
					// over the modified list.
					value.remove(ce);
					break;
				}
			}
		}
		return value;
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.car_compare_header_left:
				// The arrows move the offset one column at a time; onScrollChanged then syncs all
				// scrollers and updates the buttons.
				mOffSexX = mOffSexX - mSingleOffsetX;
				onScrollChanged(mOffSexX, 0, 0, 0);
				break;
			case R.id.car_compare_header_right:
				mOffSexX = mOffSexX + mSingleOffsetX;
				onScrollChanged(mOffSexX, 0, 0, 0);
				break;
			case R.id.tv_nav_hide_sameitem:
				if (isCurrentAllConfig) {
					setHideSameConfigMode();
					UMengConstants.addUMengCount("v400_other_contrastLib", "车型对比结果页-隐藏相同");
				} else {
					setAllConfigMode();
					UMengConstants.addUMengCount("v400_other_contrastLib", "车型对比结果页-显示全部");
				}
				break;
			case R.id.iv_header_close:
				if (v.getTag(R.id.tv_header_car_name) != null) {
					// The tag holds the spec id set in addHeaderItemView. The column is found
					// through a new entity holding only that id, so the match depends on how
					// SpecEntity defines equality.
					int specid = (Integer) v.getTag(R.id.tv_header_car_name);
					SpecEntity specEntity = new SpecEntity();
					specEntity.setId(specid);
					int index = mSpecList.indexOf(specEntity);
					if (index != -1) {
						// Removes the closed column from every row's values, and from the spec
						// entities on the reference-price row; a failure on one row is printed and
						// the loop moves on to the next.
						for (int i = 0; i < comparelist.size(); i++) {
							CompareEntity item = comparelist.get(i);
							try {
								item.getDescs().remove(index);
								if (item.getName().contains("全国参考底价")) {
									item.getSpecEntitys().remove(index);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						mSpecList.remove(specEntity);
						mCompareCount = mCompareCount - 1;
						// The header cell shares the column's index because the cells were added
						// in list order.
						mLinerHeaderContent.removeViewAt(index);
						compareAdapter.notifyDataSetChanged();
						specCompareMainAdapter.notifyDataSetChanged();
						UMengConstants.addUMengCount("v400_other_contrastLib", "车型对比结果页-删除车型");
					}
				}
				break;
			}
		}
	};

	/**
	 * Before a new scroller is registered, it is aligned with the newest registered one if that
	 * one has moved off zero. The scroll is posted so it applies after layout.
	 */
	public void addHViews(final AHScrollView hScrollView) {
		if (!mHScrollViews.isEmpty()) {
			int size = mHScrollViews.size();
			AHScrollView scrollView = mHScrollViews.get(size - 1);
			final int scrollX = scrollView.getScrollX();
			if (scrollX != 0) {
				configListView.post(new Runnable() {
					@Override
					public void run() {
						hScrollView.scrollTo(scrollX, 0);
					}
				});
			}
		}
		mHScrollViews.add(hScrollView);
	}

	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		mOffSexX = l;
		LogUtil.d(TAG, String.format("l->%s  mCompareCount:%s", l, mCompareCount));
		// Arrows appear only from three cells up. The maximum offset is (mCompareCount - 3)
		// columns: with four specs (count 5) and a 300px column step, the offset runs 0 to 600,
		// showing only next at 0, both in between and only previous at 600 or beyond.
		if (mCompareCount >= 3) {
			if (mOffSexX <= 0) {
				setBtnControl(2);
			} else if (mOffSexX < (mCompareCount - 3) * mSingleOffsetX) {
				setBtnControl(0);
			} else {
				setBtnControl(1);
			}
		} else {
			setBtnControl(-1);
		}
		for (AHScrollView scrollView : mHScrollViews) {
			if (mTouchView != scrollView) {
				scrollView.smoothScrollTo(l, t);
			}
		}
	}

	/**
	 * -1 hides both arrows, 0 shows both, 1 shows only previous (at the end) and 2 shows only next
	 * (at the start).
	 */
	private void setBtnControl(int state) {
		switch (state) {
		case -1:
			btnPrevious.setVisibility(View.GONE);
			btnNext.setVisibility(View.GONE);
			break;
		case 0:
			btnPrevious.setVisibility(View.VISIBLE);
			btnNext.setVisibility(View.VISIBLE);
			break;
		case 1:
			btnPrevious.setVisibility(View.VISIBLE);
			btnNext.setVisibility(View.GONE);
			break;
		case 2:
			btnNext.setVisibility(View.VISIBLE);
			btnPrevious.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
			// needRefresh defaults to false, so without that extra the spec is added to the header
			// but no fetch runs.
			SpecEntity specEntity = (SpecEntity) data.getParcelableExtra("specEntity");
			if (null != specEntity) {
				addSpecEnd(data.getBooleanExtra("needRefresh", false), specEntity);
			}
		}
	}

	@Override
	public void onSkinChangedFragment() {
		head_tips_divider.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor02"));
		tvNavDivider.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor02"));
		mLinerHeaderLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		car_compare_header_Slide.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor03"));
		// Recolours every header cell, the trailing add cell included.
		for (int i = 0; i < mLinerHeaderContent.getChildCount(); i++) {
			View item = mLinerHeaderContent.getChildAt(i);
			item.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		}
	}
}
