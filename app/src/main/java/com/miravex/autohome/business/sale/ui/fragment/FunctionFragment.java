/*
 * Shows the discovery page's tool entries in a paged ViewPager, built from a list of groups cached
 * on the application singleton. fillUI reads that cache, and requestFunctionList fetches the list
 * over the network and stores it there first. Either way, the result decides whether the container
 * is shown and built through initData, or hidden, with the static FUNCTION_NODATA flag set and a
 * hide broadcast sent. Entry clicks come back from the adapter through mIOnClickListener into
 * onItemClickPublic, which opens a screen, clears the entry's bubble and redraws. initView must
 * run before these, since they all use the views it looks up.
 */
package com.miravex.autohome.business.sale.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.car.ui.activity.UsedCarFilterActivity;
import com.miravex.autohome.business.platform.violation.ui.activity.VioQueryActivity;
import com.miravex.autohome.business.radio.RadioActivity;
import com.miravex.autohome.business.sale.bean.DiscoveryFunctionEntity;
import com.miravex.autohome.business.sale.bean.GroupFunctionEntity;
import com.miravex.autohome.business.sale.dataService.request.DiscoveryFunctionServant;
import com.miravex.autohome.business.sale.ui.activity.SaleSubActivity;
import com.miravex.autohome.business.sale.ui.adapter.FunctionPagerAdapter;
import com.miravex.autohome.business.sale.ui.adapter.SubOtherAppPagerAdapter;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.Result;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.NewFunctions;
import com.miravex.autohome.common.util.ScreenUtils;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.commonBrowser.BuiltinActivity;

import java.util.List;

public class FunctionFragment extends BaseFragment {
	/**
	 * Static and public, so shared by every instance and readable elsewhere; true after a load
	 * found no groups or an empty first group.
	 */
	public static boolean FUNCTION_NODATA = false;
	private ViewPager bannerViewPager;
	/**
	 * Used only by requestFunctionList, which turns off its retry policy before each request.
	 */
	DiscoveryFunctionServant functionServer=new DiscoveryFunctionServant();
	/**
	 * Groups from the last load; initData adds one indicator dot per group when there are two or
	 * more.
	 */
	private List<GroupFunctionEntity> list;
	public FunctionPagerAdapter adapter;
	private LinearLayout function_container;
	private Activity context;
	private View titlebar_line;
	private LinearLayout indexLayout;
	private View mainView;
	private String radioStartTime, radioEndTime;
	/**
	 * Group id of the last clicked entry; onResume refreshes the inner adapter at index groupId -
	 * 1, so it has no effect while it stays at 0 or 1.
	 */
	private int groupId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		openThread = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the returned view is not attached here; the fragment
		// framework attaches it.
		mainView = inflater.inflate(R.layout.activity_function, null);
		initView(mainView);
		// Skin colours are applied only after initView has found the views that changSkin colours.
		changSkin();
		return mainView;
	}

	@Override
	public void loadData() throws ApiException {
		super.loadData();
		MyApplication.getInstance().setmFunctionResult(MyApplication.getInstance().getmFunctionResult());
	}

	@Override
	public void fillUI() {
		super.fillUI();
		list = MyApplication.getInstance().getmFunctionResult().getResult();
		if (list != null && list.size() != 0) {
			// Only the first group's entry count decides visibility; a list whose first group is
			// empty is hidden even if later groups have entries.
			if (list.get(0).getEntity().size() != 0) {
				function_container.setVisibility(View.VISIBLE);
				initData();
				FUNCTION_NODATA = false;
			} else {
				function_container.setVisibility(View.GONE);
				FUNCTION_NODATA=true;
				// Tells other components that listen for this action that the tools area has no
				// content.
				getActivity().sendBroadcast(new Intent("com.calbedor.carmall.hide"));
			}
		} else {
			function_container.setVisibility(View.GONE);
			FUNCTION_NODATA=true;
			getActivity().sendBroadcast(new Intent("com.calbedor.carmall.hide"));
		}
	}

	private void initView(View mainView) {
		function_container = (LinearLayout) mainView.findViewById(R.id.function_container);
		bannerViewPager = (ViewPager) mainView.findViewById(R.id.viewPagerId);
		indexLayout = (LinearLayout) mainView.findViewById(R.id.image_dot_linearlayout);
		titlebar_line = mainView.findViewById(R.id.titlebar_line);
		// 监听viewpager的滑动事件
		bannerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int page) {
				// The pager page is translated through the adapter before it picks which dot to
				// highlight.
				int position = adapter.getPosition(page);
				switchIndexLayout(position);
				UMengConstants.addUMengCount("v470_discovery", "发现-工具-滑动");
			}
		});
	}

	/**
	 * 切换指示器
	 * 
	 * @param position
	 */
	private void switchIndexLayout(int position) {
		LogUtil.d("HH", "function--" + position);
		// A single group creates no dots, so this also returns early in that case.
		if (list == null || list.size() == 0 || indexLayout.getChildCount() <= 0) {
			return;
		}

		// Every dot is reset to the plain drawable before one is highlighted; a position with no
		// child leaves all dots plain.
		for (int x = 0; x < indexLayout.getChildCount(); x++) {
			((ImageView) indexLayout.getChildAt(x)).setBackgroundResource(R.drawable.default_image_dot);
		}
		ImageView img = (ImageView) indexLayout.getChildAt(position);
		if (img != null) {
			img.setBackgroundResource(R.drawable.anim_default_image_dot);
		}
	}

	private void initData() {

		// A new adapter is built on each load and wired to the shared click listener, then set on
		// the pager before it receives the list.
		adapter = new FunctionPagerAdapter(context, mIOnClickListener);
		bannerViewPager.setAdapter(adapter);
		adapter.initData(list);
		// Old dots are removed so that a repeated load does not add a second row.
		if (indexLayout.getChildCount() > 0) {
			indexLayout.removeAllViews();
		}
		if (list != null) {
			int size = list.size();
			// For example, 3 groups give 3 dots: the first is highlighted, and the first two get a
			// 4dp right margin while the last gets none.
			if (size > 1) {
				for (int i = 0; i < size; i++) {
					ImageView bt = new ImageView(context);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					if (i != list.size() - 1) {
						params.setMargins(0, 0, ScreenUtils.dpToPxInt(getActivity(), 4), 0);
					}
					bt.setLayoutParams(params);

					if (i == 0) {
						bt.setBackgroundResource(R.drawable.anim_default_image_dot);
					} else {
						bt.setBackgroundResource(R.drawable.default_image_dot);
					}
					indexLayout.addView(bt);
					Context context = getActivity();
					if (context != null) {
						// Sent once for each dot added, so only when there are at least two
						// groups; the activity is checked first because the fragment may have been
						// detached.
						getActivity().sendBroadcast(new Intent("com.miravex.autohome.ACTION_HIDE_SALE_HOTPOINT_PROMPT"));
					}
				}
			}
		}

	}

	private void onItemClickPublic(DiscoveryFunctionEntity entity) {
		int fucID = entity.getId();
		// Ids 6 to 14 go to fixed screens, with pageTo choosing the sub page; 10 to 12 and any
		// unknown id open the entry's URL in the built-in browser.
		switch (fucID) {
		case 6:
			Intent intent = new Intent(getActivity(), OwnerSubActivity.class);
			intent.putExtra("pageTo", 13);
			getActivity().startActivity(intent);
			break;
		case 7:
			intent = new Intent(getActivity(), OwnerSubActivity.class);
			intent.putExtra("pageTo", 23);
			getActivity().startActivity(intent);
			break;
		case 8:
			intent = new Intent(getActivity(), VioQueryActivity.class);
			getActivity().startActivity(intent);
			break;
		case 9:
			intent = new Intent(getActivity(), UsedCarFilterActivity.class);
			getActivity().startActivity(intent);
			break;
		case 10:
			BuiltinActivity.invoke(getActivity(), entity.getUrl());
			break;
		case 11:
			BuiltinActivity.invoke(getActivity(), entity.getUrl());
			break;
		case 12:
			BuiltinActivity.invoke(getActivity(), entity.getUrl());
			break;
		case 13:
			intent = new Intent(getActivity(), RadioActivity.class);
			getActivity().startActivity(intent);
			break;
		case 14:
			intent = new Intent(getActivity(), SaleSubActivity.class);
			intent.putExtra("pageTo", 5);
			// Clears the application-wide isNewTuan flag as this screen is opened.
			MyApplication.getInstance().isNewTuan = false;
			getActivity().startActivity(intent);
			break;
		default:
			BuiltinActivity.invoke(getActivity(), entity.getUrl());
			break;
		}
		try {
			// The key is the id's digits followed by the bubble value: id 8 with bubble 1 gives
			// "81", so 81. A text that cannot be parsed, such as "8-1", is caught and only logged.
			NewFunctions.addNewFunction(Integer.parseInt(fucID + String.valueOf(entity.getShowbubble())));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Setting the bubble to 0 and notifying the adapter removes the badge from the clicked
		// entry.
		entity.setShowbubble(0);
		adapter.notifyDataSetChanged();
		// The analytics event is counted only when the entry has both a key and a name.
		if (!TextUtils.isEmpty(entity.getPvKey()) && !TextUtils.isEmpty(entity.getPvName())) {
			UMengConstants.addUMengCount(entity.getPvKey(), entity.getPvName());
		}
		getActivity().sendBroadcast(new Intent("com.miravex.autohome.ACTION_HIDE_SALE_HOTPOINT_PROMPT"));
	}

	public void requestFunctionList() {
		functionServer.setRetryPolicyEnable(false);
		functionServer.getFunctionList(new ResponseListener<Result<List<GroupFunctionEntity>>>() {

			@Override
			public void onReceiveData(Result<List<GroupFunctionEntity>> result, EDataFrom dataFrom, Object tag) {
				// Stored before the detach check, so a later fillUI still sees this result even if
				// the fragment was gone when it arrived.
				MyApplication.getInstance().setmFunctionResult(result);
				list = MyApplication.getInstance().getmFunctionResult().getResult();
				radioStartTime = result.readioStartTime;
				radioEndTime = result.readioStartTime;
				// Everything below touches views and the activity, which are null once the
				// fragment is detached or its view is destroyed.
				if (getActivity() == null || getView() == null) {
					return;
				}

				if (list != null && list.size() != 0) {
					if (list.get(0).getEntity().size() != 0) {
						function_container.setVisibility(View.VISIBLE);
						initData();
						FUNCTION_NODATA = false;
					} else {
						function_container.setVisibility(View.GONE);
						FUNCTION_NODATA=true;
						getActivity().sendBroadcast(new Intent("com.calbedor.carmall.hide"));
					}
				} else {
					function_container.setVisibility(View.GONE);
					FUNCTION_NODATA=true;
					getActivity().sendBroadcast(new Intent("com.calbedor.carmall.hide"));
				}
			}

			@Override
			public void onFailure(AHError error, Object tag) {
				super.onFailure(error, tag);
				LogUtil.e("Function", "requestFunctionList-AHError-" + error.errorMsg);
			}
		});
	}

	/**
	 * Passed into each new FunctionPagerAdapter; it records the group id before handling the
	 * click.
	 */
	SubOtherAppPagerAdapter.IItemClickListener mIOnClickListener = new SubOtherAppPagerAdapter.IItemClickListener() {

		@Override
		public void itemClick(DiscoveryFunctionEntity entity,int groupid) {
			groupId = groupid;
			onItemClickPublic(entity);
		}
	};

	@Override
	public void onSkinChangedFragment() {
		changSkin();
	}

	private void changSkin() {
		function_container.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor29"));
		titlebar_line.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// arrayAdapter holds the adapters for the inner pages; the first one is refreshed so
			// that bubble changes show after returning from a screen.
			if (adapter != null && adapter.arrayAdapter.size() != 0 && adapter.arrayAdapter.get(0) != null) {
				adapter.arrayAdapter.get(0).notifyDataSetChanged();
			}
			// Refreshes the adapter of the last clicked group as well; an index past the end
			// throws, and that exception is caught and logged below.
			if (groupId > 1 && adapter.arrayAdapter.get(groupId - 1) != null) {
				adapter.arrayAdapter.get(groupId - 1).notifyDataSetChanged();
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		// addPv clears mPvParams after using it, so a page view is recorded on every resume.
		if(mPvParams == null){
			addPv();
		}
	}

	private void createPvParams(int userIdPv) {
		UmsParams params = new UmsParams();
		// The user id is sent as a string under the "userid" key.
		params.put("userid", String.valueOf(userIdPv), 1);
		mPvParams = params;
		setPvLabel("discovery_page");
	}
	
	/*PV统计*/
	private void addPv() {
		createPvParams(UmsAnalytics.getUserId());
		// The page view is recorded with the params and the "discovery_page" label that
		// createPvParams has just set.
		endCurrentDataBeginPv(mPvParams);
		mPvParams = null;
	}
}
