/*
 * Shows the signed-in user's own koubei entries in a pull-to-refresh list, with an error layout
 * and a no-data layout that offers a publish button. fillStaticUIData binds the views, creates the
 * adapter and wires the listeners, so it has to run before fillUI, changedSkin or a refresh
 * touches them. loadData stores its result in mKoubeiResultEntity, and fillUI then hands that
 * result's list to the adapter. Pull-to-refresh runs onRefreshListData and then
 * onRefreshListDataComplete, which update the same fields. Tapping an item opens its detail
 * screen, and page-view stats go out on resume and on every successful refresh.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.car.ui.activity.KoubeiDetailMainActivity;
import com.miravex.autohome.business.car.ui.activity.KoubeiPublishMainActivity;
import com.miravex.autohome.business.user.owner.bean.KoubeiResultEntity;
import com.miravex.autohome.business.user.owner.dataService.request.OwnerRequestManager;
import com.miravex.autohome.business.user.owner.ui.adapter.OwnerKoubeiAdapter;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHCustomListView;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHPullView;
import com.miravex.autohome.common.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的口碑主页
 */
public class OwnerKoubeiFragment extends BaseFragment implements android.view.View.OnClickListener,
		AdapterView.OnItemClickListener, AHCustomListView.IPullRefreshListener<KoubeiResultEntity> {

	private View mainView;
	private List<KoubeiResultEntity.KoubeiEntity> mKoubeiEntities;
	private KoubeiResultEntity mKoubeiResultEntity;
	private OwnerKoubeiAdapter mKoubeiAdapter;

	private Activity mActivity;

	private AHPullView mPullView;
	private AHCustomListView<KoubeiResultEntity> mListView;
	private View mNoDataLayout;
	private ImageView mNoDataIcon;
	private TextView mNoDataText;
	private Button mSendKoubei;

	/**
	 * Read once in onCreate from UmsAnalytics and used by refresh and addPv; loadData reads its
	 * own user id from MyApplication instead.
	 */
	private int userId = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = UmsAnalytics.getUserId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.owner_koubei_main, container, false);
		// These inherited flags are set on every view creation; fillUI clears isShowErrorLayout
		// only when a result has arrived.
		isShowErrorLayout = true;
		openThread = true;
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 换肤
	 */
	public void changedSkin() {
		// Every view used here is bound in fillStaticUIData, so this must not run before it;
		// colours and drawables are looked up by skin key name.
		mainView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		mNoDataLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		mNoDataIcon.setImageDrawable(SkinsUtil.getDrawable(getActivity(), "koubei_notice_icon"));
		mNoDataText.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
		mSendKoubei.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(), "main_commit"));
		mListView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
	}

	@Override
	public void onSkinChangedFragment() {
		changedSkin();
	}

	@Override
	protected AHErrorLayout getErrorLayout() {
		return mErrorLayout;
	}

	@Override
	public void fillStaticUIData() {
		mErrorLayout = (AHErrorLayout) mainView.findViewById(R.id.error_layout);
		mPullView = (AHPullView) mainView.findViewById(R.id.main_pullview);
		mListView = (AHCustomListView) mainView.findViewById(R.id.owner_koubei_lisview);
		mNoDataLayout = (RelativeLayout) mainView.findViewById(R.id.owner_no_data_layout);
		mNoDataIcon = (ImageView) mainView.findViewById(R.id.owner_no_data_icon);
		mNoDataText = (TextView) mainView.findViewById(R.id.owner_no_data_text);
		mSendKoubei = (Button) mainView.findViewById(R.id.owner_no_data_button);

		// The host activity's layout must contain these two views, because they are hidden through
		// getActivity() while this fragment is shown.
		RelativeLayout ownersub_main_bottom = (RelativeLayout) getActivity().findViewById(R.id.ownersub_main_bottom);
		TextView ownersub_main_bottom_seg = (TextView) getActivity().findViewById(R.id.ownersub_main_bottom_seg);
		ownersub_main_bottom.setVisibility(View.GONE);
		ownersub_main_bottom_seg.setVisibility(View.GONE);

		// initData must come first, because it creates the adapter that the list listeners and
		// later fills work on.
		initData();
		initListener();
		changedSkin();
	}

	private void initData() {
		// The list starts empty, so the adapter has a count of 0 until a result replaces it
		// through setList.
		mKoubeiEntities = new ArrayList<KoubeiResultEntity.KoubeiEntity>();
		mKoubeiAdapter = new OwnerKoubeiAdapter(getActivity(), mKoubeiEntities);
		mListView.setAdapter(mKoubeiAdapter);
		mListView.setIsShowFooterView(false);
	}

	private void initListener() {
		mListView.setOnItemClickListener(this);
		mListView.setmIPullRefreshListener(this);
		mSendKoubei.setOnClickListener(this);
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reLoadData();
			}
		});
	}

	@Override
	public void loadData() throws ApiException {
		int userId = MyApplication.getInstance().getUser_2().getUserid();
		// The response is only stored here; fillUI reads it later.
		mKoubeiResultEntity = OwnerRequestManager.getInstance().getOwnerKoubeiList(getActivity(), userId, false, false);
	}

	@Override
	public void fillUI() {
		// Skips all view work once the fragment is no longer added to its activity.
		if (isAdded()) {
			if (mKoubeiResultEntity != null) {
				mKoubeiEntities = mKoubeiResultEntity.getmKoubeiEntities();
				mKoubeiAdapter.setList(mKoubeiEntities);
				// With a null result the flag stays true, and optErrorLayout still shows error
				// type 1.
				isShowErrorLayout = false;
			}
			optErrorLayout();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		addPv();
	}

	/**
	 * 根据返回结果切换错误页或无数据页
	 */
	private void optErrorLayout() {
		// Three outcomes: a null result or a non-zero returncode shows error type 1. Returncode 0
		// with an empty adapter dismisses the error and shows the no-data page. Returncode 0 with,
		// for example, 3 items dismisses the error and hides the no-data page, leaving the list
		// visible.
		if (mKoubeiResultEntity != null) {
			if (mKoubeiResultEntity.getReturncode() == 0) {
				if (mKoubeiAdapter.getCount() == 0) {
					// List为空时，显示无数据界面
					mErrorLayout.dismiss();
					mNoDataLayout.setVisibility(View.VISIBLE);
				} else {
					mErrorLayout.dismiss();
					mNoDataLayout.setVisibility(View.GONE);
				}
			} else {
				mErrorLayout.setErrorType(1);
			}
		} else {
			mErrorLayout.setErrorType(1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes mKoubeiEntities, the same list last given to the adapter.
		KoubeiResultEntity.KoubeiEntity koubeiEntity = mKoubeiEntities.get(position);
		if (koubeiEntity != null) {
			// mActivity is the activity kept in onAttach, and it is non-null only while the
			// fragment is attached.
			Intent intent = new Intent(mActivity, KoubeiDetailMainActivity.class);
			intent.putExtra("seriesId", koubeiEntity.getSeriesid());
			intent.putExtra("seriesName", koubeiEntity.getSeriesname());
			intent.putExtra("specid", koubeiEntity.getSpecId());
			intent.putExtra("specname", koubeiEntity.getSpecname());
			intent.putExtra("koubeiId", koubeiEntity.getId());
			intent.putExtra("userName", koubeiEntity.getAuthor());
			intent.putExtra("reportDate", koubeiEntity.getPosttime());
			startActivity(intent);
			UMengConstants.addUMengCount("v480_koubei", "口碑详情-来源-我的口碑");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mActivity = null;
	}

	@Override
	public KoubeiResultEntity onRefreshListData() {
		KoubeiResultEntity koubeiResultEntity = null;
		try {
			// Uses the userId captured in onCreate. An ApiException is only printed, so the method
			// returns null and addPv is not called.
			koubeiResultEntity = OwnerRequestManager.getInstance()
					.getOwnerKoubeiList(getActivity(), userId, false, false);
			addPv();
		} catch (ApiException e) {
			e.printStackTrace();
		}
		return koubeiResultEntity;
	}

	@Override
	public void onRefreshListDataComplete(KoubeiResultEntity t, boolean isNetConnect) {
		// A null result or a non-zero returncode leaves the current list and layouts unchanged, so
		// a failed refresh keeps the old data on screen.
		if (t != null && t.getReturncode() == 0) {
			mKoubeiResultEntity = t;
			mKoubeiEntities = t.getmKoubeiEntities();
			mKoubeiAdapter.setList(mKoubeiEntities);
			mKoubeiAdapter.notifyDataSetChanged();
			optErrorLayout();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the no-data page's publish button is handled; other ids do nothing.
		switch (v.getId()) {
		case R.id.owner_no_data_button:// 空白点发布
			Intent intent = new Intent(getActivity(), KoubeiPublishMainActivity.class);
			startActivity(intent);
			UMengConstants.addUMengCount("v400_userCenter", "个人中心-我的口碑-空白点发布");
			break;

		default:
			break;
		}
	}

	public void addPv() {
		// Sends one page view labelled with the current userId. mPvParams is set just for this
		// call and then cleared.
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(userId), 1);
		setPvLabel("owner_main_evaluate");
		mPvParams = params;
		endCurrentDataBeginPv(mPvParams);
		mPvParams = null;
	}
}
