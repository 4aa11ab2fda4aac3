/*
 * Shows a list of recommended apps and starts a download when one is tapped. fillStaticUIData
 * builds the list, adapter and progress view, hides the host activity's bottom bar and applies
 * skin colours. LoadDataBegin shows the progress view in state 2, and loadData fetches the list.
 * fillUI then shows either the list, state 3 for an empty result, or state 1 for no result.
 * Clicking the progress view reloads, and a page view is recorded only after a non-empty list is
 * shown.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.user.owner.bean.AppRecommandEntity;
import com.miravex.autohome.business.user.owner.dataService.request.OwnerRequestManager;
import com.miravex.autohome.business.user.owner.ui.adapter.OwnerAppAdapter;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.SysUtil;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.BaseFragment;

public class OwnerAppFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Activity mActivity;
	private View mRootView;
	private AHErrorLayout mProgressView;
	private ListView mAppListView;
	private OwnerAppAdapter mOwnerAppAdapter;

	private int userId = 0;
	
	private ListDataResult<AppRecommandEntity> mAppEntities;

	@Override
	public void onAttach(Activity activity) {
		mActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Used later by createPvParams when the list first fills.
		userId = UmsAnalytics.getUserId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.owner_action_layout, null);
		openThread = true;
		return mRootView;
	}

	@Override
	public void fillStaticUIData() {
		mAppListView = (ListView) mRootView.findViewById(R.id.appListView);
		mAppListView.setOnItemClickListener(this);
		mAppListView.setVisibility(View.GONE);
		mOwnerAppAdapter = new OwnerAppAdapter(mActivity);
		mAppListView.setAdapter(mOwnerAppAdapter);
		mProgressView = (AHErrorLayout) mRootView.findViewById(R.id.progressView);
		mProgressView.setOnLayoutClickListener(this);
		mProgressView.setOnClickListener(this);
		// 隐藏底导
		RelativeLayout ownersub_main_bottom =(RelativeLayout) getActivity().findViewById(R.id.ownersub_main_bottom);
		TextView ownersub_main_bottom_seg =(TextView) getActivity().findViewById(R.id.ownersub_main_bottom_seg);
		ownersub_main_bottom.setVisibility(View.GONE);
		ownersub_main_bottom_seg.setVisibility(View.GONE);
		// 变换背景色
		changeBgColorAndDrawable();
	}

	@Override
	public void onSkinChangedFragment() {
		changeBgColorAndDrawable();
		// Notifies the adapter so visible rows are redrawn after the skin changes.
		mOwnerAppAdapter.notifyDataSetChanged();
	}

	/**
	 * 变换背景色
	 */
	private void changeBgColorAndDrawable() {
		mRootView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		mProgressView.changeErrorLayoutBgMode(mActivity);
		mAppListView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		mAppListView.setDivider(new ColorDrawable(SkinsUtil.getColor(getActivity(), "bgcolor04")));
		mAppListView.setDividerHeight(1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores taps outside 0 to count-1; with three apps, for example, position 3 is rejected.
		if (parent.getId() == mAppListView.getId() && position < mOwnerAppAdapter.getCount()) {
			if (mOwnerAppAdapter.getCount() > 0 && position > -1) {
				UMengConstants.addUMengCount("v400_userCenter", "个人中心-应用推荐-列表应用");
	            // 下载应用
				AppRecommandEntity app = (AppRecommandEntity) mOwnerAppAdapter.getItem(Integer.parseInt(position + ""));
				SysUtil.downloadApp(getActivity(), app.getDownUrl());
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Both the progress view's layout listener and its own click listener land here, so any
		// click on it reloads.
		reLoadData();
	}

	@Override
	public void loadData() {
		try {
			mAppEntities = OwnerRequestManager.getInstance()
					.getOwnerApps(mActivity, false, false, null);
		} catch (ApiException e) {
			// On failure mAppEntities keeps its value, which is null on the first load, and fillUI
			// then shows state 1.
			showException(e);
			LogUtil.e("OwnerAPPFragment", e.toString());
		}
	}

	@Override
	public void LoadDataBegin() {
		mProgressView.setErrorType(2);
		mProgressView.setVisibility(View.VISIBLE);
		mAppListView.setVisibility(View.GONE);
	}

	@Override
	public void fillUI() {
		// A result with a null or empty resourceList shows state 3; the list appears only when
		// there is at least one app.
		if (mAppEntities != null) {
			if (mAppEntities.resourceList != null && mAppEntities.resourceList.size() > 0) {
				mProgressView.setVisibility(View.GONE);
				mAppListView.setVisibility(View.VISIBLE);
				mOwnerAppAdapter.setList(mAppEntities.resourceList);
				addPv();
			} else {
				mProgressView.setErrorType(3);
				mProgressView.setVisibility(View.VISIBLE);
				mAppListView.setVisibility(View.GONE);
			}
		} else {
			mProgressView.setErrorType(1);
			mProgressView.setVisibility(View.VISIBLE);
			mAppListView.setVisibility(View.GONE);
		}
	}

	/**
	 * 创建pv参数体
	 */
	private void createPvParams(int userId) {
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(userId), 1);
		mPvParams = params;
		// The label is set together with the parameters, so each recorded page view carries the
		// current userid.
		setPvLabel("owner_boutique_application");
	}

	private void addPv() {
		createPvParams(userId);
		endCurrentDataBeginPv(mPvParams);
	}
	
}
