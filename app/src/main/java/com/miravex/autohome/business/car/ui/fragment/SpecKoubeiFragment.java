/*
 * Shows the reviews for one car spec in a pull-to-refresh list, under a header that sums up the
 * average score, fuel consumption and an eight-value grade chart. The inherited loadData fetches
 * the first page of 20 rows, and fillUI then builds the header and fills koubeiList, the same list
 * the adapter shows. Later refreshes and load-more requests arrive through the AHListView
 * callbacks: each on...ListData method stores the fetched rows in lv.temp, and the matching
 * ...Complete method copies lv.temp into koubeiList. Page views are recorded only once loadData
 * has set pvObject and while setMenuVisibility last reported the fragment as visible.
 */
package com.miravex.autohome.business.car.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.KoubeiGradeEntity;
import com.miravex.autohome.business.car.bean.SpecKoubeiEntity;
import com.miravex.autohome.business.car.bean.SpecKoubeiResultEntity;
import com.miravex.autohome.business.car.dataService.request.CarRequestManager;
import com.miravex.autohome.business.car.ui.activity.CarDetailActivity;
import com.miravex.autohome.business.car.ui.adapter.SpecKoubeiAdapter;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHAchartView;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHListView;
import com.miravex.autohome.common.view.AHPullView;
import com.miravex.autohome.common.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 车型口碑
 */
public class SpecKoubeiFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		AHListView.IRefeshListData
{

	// UI
	private AHPullView pullview;
	private AHListView listviewKoubei;
	private RelativeLayout mSpecKoubeiContainer;
	private View mainView;

	private int seriesId;
	private String seriesName;
	private int specId;
	private String specName;

	/**
	 * Set at the end of loadData, so it stays null if that request throws, and cleared in
	 * onDestroyView; while it is null no page view is recorded.
	 */
	private Object pvObject = null;

	/**
	 * The adapter is given this same list instance in addHeadViews, so it is always cleared and
	 * refilled in place, never replaced.
	 */
	private ArrayList<SpecKoubeiEntity> koubeiList = new ArrayList<SpecKoubeiEntity>();
	/**
	 * Page number last requested; load-more asks for lv.page + 1, while the first load and refresh
	 * reset it to 1.
	 */
	private int pageIndex = 1;

	/**
	 * Mirrors the last setMenuVisibility value and serves as the "fragment is showing" condition
	 * for page-view logging.
	 */
	protected boolean menuVisible = false;
	private int userId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Missing extras leave the ids at 0 and the names null; the spec keys are read in
		// lowercase as "specid" and "specname".
		seriesId = getActivity().getIntent().getIntExtra("seriesId", 0);
		seriesName = getActivity().getIntent().getStringExtra("seriesName");
		specId = getActivity().getIntent().getIntExtra("specid", 0);
		specName = getActivity().getIntent().getStringExtra("specname");
		userId = UmsAnalytics.getUserId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mainView = inflater.inflate(R.layout.car_spec_koubei_layout, null);

		openThread = true;
		isShowErrorLayout = true;
		return mainView;
	}

	@Override
	public void fillStaticUIData()
	{
		initView();
	}

	@Override
	protected AHErrorLayout getErrorLayout()
	{
		return mErrorLayout;
	}

	/**
	 * 初始化控件
	 */
	private void initView()
	{
		// loadData and fillUI both use listviewKoubei and mAdapter, so these lookups have to
		// happen before either of them runs.
		mSpecKoubeiContainer = (RelativeLayout) mainView.findViewById(R.id.rl_specs_koubei_container);

		mErrorLayout = (AHErrorLayout) mainView.findViewById(R.id.error);
		mErrorLayout.setNoDataContent("暂无口碑");
		pullview = (AHPullView) mainView.findViewById(R.id.pullview__koubei);
		listviewKoubei = (AHListView) mainView.findViewById(R.id.lv_specs_koubei);
		listviewKoubei.setAutoLoadData(true);
		listviewKoubei.setOnItemClickListener(this);
		// Registers this fragment for the refresh and load-more callbacks, with pullview as the
		// pull container.
		listviewKoubei.setRefeshListListener(this, 0, pullview);
		// The adapter is created here but attached to the list only in addHeadViews, after the
		// header has been added.
		mAdapter = new SpecKoubeiAdapter(getActivity());

		// Tapping the error layout reruns loading through the inherited reLoadData.
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 重新加载服务器端的数据
				reLoadData();
			}
		});
	}

	private SpecKoubeiAdapter mAdapter;
	private RelativeLayout mKoubeiHeaderContainer;
	private TextView tvKoubei;
	private TextView tvKoubeiLabel;
	private TextView tvPersonCount;
	private TextView tvAverageOilLine;
	private TextView tvOilKoubei;
	private TextView tvOilKoubeiLabel;
	private TextView tvOilPersonCount;
	private TextView tvSpecName;
	private AHAchartView mAchartView;
	private ImageView mLine1;
	private View mHeadView;

	/*
	 * 根据不同模式设置相应的颜色
	 */
	private void changeUIMode()
	{

		// Every view styled here belongs to the header, so this may only run after addHeadViews;
		// onSkinChangedFragment checks mKoubeiHeaderContainer for that reason.
		mSpecKoubeiContainer.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		mKoubeiHeaderContainer.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		tvKoubei.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor06"));
		tvKoubeiLabel.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor06"));
		tvPersonCount.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));
		tvAverageOilLine.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor04"));
		tvOilKoubei.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor06"));
		tvOilKoubeiLabel.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor06"));
		tvOilPersonCount.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));
		tvSpecName.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
		tvSpecName.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor03"));
		mLine1.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor04"));

		mAchartView.setColorMode(getActivity());

		if (mAdapter != null)
		{
			// The rows read their colors again before the redraw, so a skin change also reaches
			// the items already on screen.
			mAdapter.resetDrawableAndColor();
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 添加头部view
	 */
	@SuppressWarnings("deprecation")
	private void addHeadViews(SpecKoubeiResultEntity specsResult)
	{
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// Inflated against the list so its layout params fit the list, but not attached;
		// addHeaderView below does the attaching.
		View headView = inflater.inflate(R.layout.car_spec_koubei_list_header_layout, listviewKoubei, false);
		mKoubeiHeaderContainer = (RelativeLayout) headView.findViewById(R.id.rl_spec_koubei_container);
		tvKoubei = (TextView) headView.findViewById(R.id.tv_koubei);
		tvKoubeiLabel = (TextView) headView.findViewById(R.id.tv_koubei_label);
		tvAverageOilLine = (TextView) headView.findViewById(R.id.tv_average_oil_line);
		tvPersonCount = (TextView) headView.findViewById(R.id.tv_person_count);
		tvOilKoubei = (TextView) headView.findViewById(R.id.tv_oil_koubei);
		tvOilKoubeiLabel = (TextView) headView.findViewById(R.id.tv_oil_koubei_label);
		tvOilPersonCount = (TextView) headView.findViewById(R.id.tv_oil_person_count);
		tvSpecName = (TextView) headView.findViewById(R.id.spec_name);

		mAchartView = (AHAchartView) headView.findViewById(R.id.car_spec_report);
		mLine1 = (ImageView) headView.findViewById(R.id.line1);

		boolean isAverage0 = false;
		// Only the exact strings "0.00" and "0" count as no score; any other text, for example
		// "0.0", is shown as given with the points suffix.
		if (specsResult.getAverage().equals("0.00") || specsResult.getAverage().equals("0"))
		{
			isAverage0 = true;
		}

		if (isAverage0)
		{
			tvKoubei.setText("暂无评分");
			tvKoubeiLabel.setText("");
		}
		else
		{
			tvKoubei.setText(specsResult.getAverage());
			tvKoubeiLabel.setText("分");

		}
		tvPersonCount.setText(specsResult.getPeoplenum() + "人参与");

		// Fuel counts as missing only when the text is exactly "0"; any other value is shown with
		// the litres-per-100-km unit.
		boolean isOilcomsumption0 = specsResult.getFuelconsumption().equals("0");
		if (isOilcomsumption0)
		{
			tvOilKoubei.setText("暂无油耗");
			tvOilKoubeiLabel.setText("");
		}
		else
		{
			tvOilKoubei.setText(specsResult.getFuelconsumption());
			tvOilKoubeiLabel.setText("升/百公里");

		}
		tvOilPersonCount.setText(specsResult.getOilpeoplenum() + "人提供");

		List<SpecKoubeiEntity> specEntities = specsResult.getSpecKoubeiList();

		// The spec name in the header comes from the first review row; with no rows it keeps
		// whatever the layout sets.
		if (specEntities.size() > 0)
		{
			SpecKoubeiEntity spEntity = specEntities.get(0);
			tvSpecName.setText(spEntity.getSpecName());
		}

		// The chart is hidden only when both score and fuel are missing; otherwise it is fed only
		// when exactly eight grades arrive, each parsed as a double, and with any other count
		// nothing is added to it.
		if (isAverage0 && isOilcomsumption0)
		{
			mAchartView.setVisibility(View.GONE);
		}
		else
		{
			List<KoubeiGradeEntity> koubeiGradeList = specsResult.getGradeList();
			list = new ArrayList<double[]>();
			if (koubeiGradeList.size() == 8)
			{
				list.add(new double[] { Double.parseDouble(koubeiGradeList.get(0).getGrade()),
						Double.parseDouble(koubeiGradeList.get(1).getGrade()),
						Double.parseDouble(koubeiGradeList.get(2).getGrade()),
						Double.parseDouble(koubeiGradeList.get(3).getGrade()),
						Double.parseDouble(koubeiGradeList.get(4).getGrade()),
						Double.parseDouble(koubeiGradeList.get(5).getGrade()),
						Double.parseDouble(koubeiGradeList.get(6).getGrade()),
						Double.parseDouble(koubeiGradeList.get(7).getGrade()) });

				mAchartView.addAChartView(list);
			}
		}

		// fillUI can run more than once, so the previous header is removed first and the list
		// always carries a single header.
		if (mHeadView != null)
		{
			listviewKoubei.removeHeaderView(mHeadView);
		}
		mHeadView = headView;
		// Passing false keeps the header from being selectable, yet it still counts in item
		// positions; onItemClick corrects for that.
		listviewKoubei.addHeaderView(headView, null, false);

		mAdapter.setList(koubeiList);
		listviewKoubei.setAdapter(mAdapter);
	}

	ArrayList<double[]> list = null;

	/**
	 * 加载口碑列表
	 * 
	 * @param lv
	 * @param isRefresh
	 */
	private void loadDealerList(AHListView lv, boolean isRefresh)
	{
		try
		{
			// A refresh always restarts at page 1, and the totals in the response replace the
			// list's paging state.
			lv.page = 1;
			pageIndex = lv.page;
			SpecKoubeiResultEntity ret = CarRequestManager.getInstance().getSpecKoubeiList(getActivity(), specId, pageIndex,
					lv.PAGE_SIZE, null, true, false);
			lv.temp = ret.getSpecKoubeiList();
			lv.totalNum = ret.getTotalNum();
			lv.totalPage = ret.getPageCount();
			// 通知底层成功
			_handler.sendEmptyMessage(4);

			// A refresh counts as a new page view only after loadData has set pvObject and while
			// the fragment is visible.
			if (pvObject != null && menuVisible)
			{
				addPv();
			}
		}
		catch (Exception e)
		{
			// A null temp tells onRefreshListDataComplete and onLoadMoreListDataComplete that the
			// request failed, so koubeiList is left as it was; an empty non-null list instead
			// clears it on refresh.
			lv.temp = null;
			showException(e);
			e.printStackTrace();
		}

	}

	/**
	 * 加载更多的口碑列表
	 * 
	 * @param lv
	 * @param isRefresh
	 */
	private void loadMoreDealerList(AHListView lv, boolean isRefresh)
	{

		try
		{
			// Requests the page after lv.page; this method changes neither lv.page nor the totals,
			// which come from the first load or the last refresh.
			pageIndex = lv.page + 1;
			SpecKoubeiResultEntity ret = CarRequestManager.getInstance().getSpecKoubeiList(getActivity(), specId, pageIndex,
					lv.PAGE_SIZE, null, true, false);
			lv.temp = ret.getSpecKoubeiList();

			UMengConstants.addUMengCount("v400_car_spec", "找车-车型页-口碑-上拉加载更多");
			if (pvObject != null && menuVisible)
			{
				addPv();
			}
		}
		catch (Exception e)
		{
			lv.temp = null;
			e.printStackTrace();
			showException(e);
		}
	}

	// 这里是从网络获取相应的列表
	@Override
	public void loadData() throws ApiException
	{

		// The first page is fixed at 20 rows, apart from the lv.PAGE_SIZE used by later requests;
		// message 3 is sent for a null or empty result and 4 otherwise, and request errors
		// propagate as ApiException before pvObject is set.
		pageIndex = 1;
		mSpecsResult = CarRequestManager.getInstance()
				.getSpecKoubeiList(getActivity(), specId, pageIndex, 20, null, false, false);
		if (mSpecsResult != null)
		{
			int dataCount = mSpecsResult.getSpecKoubeiList().size();
			if (dataCount == 0)
			{
				_handler.sendEmptyMessage(3);
			}
			else
			{
				_handler.sendEmptyMessage(4);
			}
			listviewKoubei.totalNum = mSpecsResult.getTotalNum();
			listviewKoubei.totalPage = mSpecsResult.getPageCount();
			// Resetting to page 1 lets fillUI judge whether more pages remain: with totalPage 1
			// the list is marked ended, with totalPage 3 load-more stays open.
			listviewKoubei.page = 1;

		}
		else
		{
			_handler.sendEmptyMessage(3);
		}

		// Set even when the first page is empty, so page views can be logged from then on.
		pvObject = new Object();

		if (menuVisible)
		{
			UMengConstants.addUMengCount("v400_car_spec", "找车-车型页-口碑");
			addPv();
		}

	}

	private void addPv()
	{
		// mPvParams has to be built before endCurrentDataBeginPv reads it.
		createPvParams(seriesId,specId,userId);
		endCurrentDataBeginPv(mPvParams);
	}
	
	private void createPvParams(int seriesId, int specId, int userId)
	{
		UmsParams params = new UmsParams();
		// The three ids are put in positions 1 to 3 as strings; the label below is set again on
		// every call.
		params.put("seriesid", String.valueOf(seriesId), 1);
		params.put("specid", String.valueOf(specId), 2);
		params.put("userid", String.valueOf(userId), 3);
		mPvParams = params;
		setPvLabel("reputation_spec_reputation_list");
	}
	
	private SpecKoubeiResultEntity mSpecsResult;

	@Override
	public void fillUI()
	{
		// When the first load returned null, the list stays empty and no header or colors are
		// applied.
		koubeiList.clear();
		if (mSpecsResult != null)
		{
			koubeiList.addAll(mSpecsResult.getSpecKoubeiList());
			addHeadViews(mSpecsResult);
			changeUIMode();
		}
		mAdapter.notifyDataSetChanged();
		listviewKoubei.setOnItemClickListener(this);
		if (listviewKoubei.page >= listviewKoubei.totalPage)
		{
			listviewKoubei.setIsEnd(true);
			listviewKoubei.showFooterView(false);
		}
		else
		{
			listviewKoubei.setIsEnd(false);
		}
	}

	@Override
	public void onSkinChangedFragment()
	{
		if (mKoubeiHeaderContainer != null)
		{
			changeUIMode();
		}
	}

	@Override
	public void onDestroyView()
	{
		// After the view is gone, visibility changes stop logging page views until loadData runs
		// again.
		pvObject = null;
		super.onDestroyView();
	}

	// ///////////////////////////////////////////////////////
	// 页面按钮点击
	// ///////////////////////////////////////////////////////
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{

		default:
			break;
		}

	}

	// ///////////////////////////////////////////////////////
	// 页面lv刷新逻辑
	// ///////////////////////////////////////////////////////

	@Override
	public void beginListData(AHListView lv)
	{
		mErrorLayout.setVisibility(View.GONE);
		listviewKoubei.showFooterView(false);
		listviewKoubei.setVisibility(View.VISIBLE);
	}

	@Override
	public void onRefreshListData(AHListView lv)
	{
		loadDealerList(lv, true);
	}

	@Override
	public void onRefreshListDataComplete(AHListView lv)
	{
		// Shows the footer again after beginListData hid it at the start of loading.
		listviewKoubei.showFooterView(true);
		if (lv.temp != null && lv.temp.size() > 0)
		{
			koubeiList.clear();
			koubeiList.addAll(lv.temp);

			mAdapter.notifyDataSetChanged();

		}
		else if (lv.temp != null)
		{
			// 设置数据为空，没有更多口碑
			koubeiList.clear();
			mAdapter.notifyDataSetChanged();
			// An empty refresh sends message 3, the same one loadData sends for an empty first
			// page.
			_handler.sendEmptyMessage(3);

		}
		// The end-of-list check runs even when temp is null, using whatever totals the list
		// currently holds.
		if (lv.page >= lv.totalPage)
		{
			lv.setIsEnd(true);
			lv.showFooterView(false);
		}
		else
		{
			lv.setIsEnd(false);
		}
	}

	@Override
	public void onLoadMoreListData(AHListView lv)
	{
		loadMoreDealerList(lv, true);
	}

	@Override
	public void onLoadMoreListDataComplete(AHListView lv)
	{
		// A failed (null) or empty page changes nothing here, not even the end-of-list state.
		if (lv.temp != null && lv.temp.size() > 0)
		{
			koubeiList.addAll(lv.temp);
			mAdapter.notifyDataSetChanged();
			if (lv.page >= lv.totalPage)
			{
				lv.setIsEnd(true);
				lv.showFooterView(false);
			}
			else
			{
				lv.setIsEnd(false);
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Positions include the header rows, so the header count is subtracted to index the
		// adapter's list: with one header, position 1 maps to row 0.
		UMengConstants.addUMengCount("v400_car_spec", "找车-车型页-口碑-口碑详情点击");
		// 进入口碑详情页

		SpecKoubeiEntity entity = (SpecKoubeiEntity) mAdapter.getList().get(position - listviewKoubei.getHeaderViewsCount());

		Intent intent = new Intent(getActivity(), CarDetailActivity.class);

		intent.putExtra("koubeiId", entity.getKoubeiId());
		intent.putExtra("koubeiType", entity.getKoubeiType());

		intent.putExtra("seriesId", seriesId);
		intent.putExtra("seriesName", seriesName);

		// The spec id and name are sent on under the keys "specId" and "specName", unlike the
		// lowercase keys read in onCreate.
		intent.putExtra("specId", specId);
		intent.putExtra("specName", specName);
		intent.putExtra("pageTo", 1);

		getActivity().startActivity(intent);
	}

	@Override
	public void setMenuVisibility(boolean menuVisible)
	{
		super.setMenuVisibility(menuVisible);
		// Becoming visible before the first load finishes logs nothing here; loadData logs the
		// view instead once pvObject is set.
		this.menuVisible = menuVisible;

		if (this.menuVisible)
		{
			if (pvObject != null)
			{
				UMengConstants.addUMengCount("v400_car_spec", "找车-车型页-口碑");
				addPv();
			}
		}
	}

	@Override
	public void onDestroy()
	{
		// Clears the page-view parameters built by createPvParams.
		mPvParams = null;
		super.onDestroy();
	}

}
