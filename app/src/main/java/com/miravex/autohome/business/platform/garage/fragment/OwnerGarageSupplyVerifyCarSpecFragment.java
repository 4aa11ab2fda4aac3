/*
 * Lets the user choose the exact model (spec) for a car awaiting verification whose brand and
 * series are already known, and submit it. The car arrives as a VerifyCarEntity in the host
 * activity's intent under "VERIFY_CAR_ENTITY_KEY", and the activity finishes if it is missing.
 * Tapping the item opens a ChooseBrandSeriesSpecDrawer limited to the entity's brand and series
 * ids. Its callback writes the chosen spec id and name back into that same entity. send posts the
 * entity through a lazily created servant, showing a progress dialog from onStart until success or
 * failure. On return code 0 it sets OwnerGarageVerifyCarListFragment's static refresh flag and
 * finishes the activity with RESULT_OK.
 */
package com.miravex.autohome.business.platform.garage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.miravex.autohome.R;
import com.miravex.autohome.business.platform.common.bean.BaseResult;
import com.miravex.autohome.business.platform.common.choosecar.ChooseBrandSeriesSpecDrawer;
import com.miravex.autohome.business.platform.common.util.DebugServantDataChecker;
import com.miravex.autohome.business.platform.garage.bean.VerifyCarEntity;
import com.miravex.autohome.business.platform.garage.request.OwnerSupplyVerifyCarSpecServant;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.AHDrawableLeftCenterTextView;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.ProgressDialog;

public class OwnerGarageSupplyVerifyCarSpecFragment extends BaseFragment
		implements View.OnClickListener {
	private View mRootView;
	private Activity mActivity;

	private VerifyCarEntity mVerifyCarEntity = null;
	private OwnerSupplyVerifyCarSpecServant mServant;

	private RelativeLayout mTopbarLayout;
	private AHDrawableLeftCenterTextView mBackTextView;
	private TextView mTitleTextView;
	private TextView line1;
	private TextView tips;
	private TextView line2;
	private LinearLayout item1;
	private TextView item1Label;
	private TextView item1Text;
	private TextView item1arrow1;
	private TextView line3;
	private Button submit;

	private ProgressDialog mLoadingDialog = null;

	private ChooseBrandSeriesSpecDrawer mSpecDrawer;

	// skins
	private int mbgColor01;
	private int mbgColor31;
	private int mbgColor33;

	private int mtxColor09;
	private int mtxColor05;
	private int mtxColor06;
	private int mtxColor02;
	private int mtxColor03;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getSerializableExtra yields null when the key is absent, and that case finishes the
		// activity. onCreate still returns normally, so later callbacks must tolerate a null
		// entity.
		mVerifyCarEntity = (VerifyCarEntity) getActivity().getIntent()
				.getSerializableExtra("VERIFY_CAR_ENTITY_KEY");
		if (mVerifyCarEntity == null) {
			getActivity().finish();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		mActivity = activity;
		// Skin colours are read at attach. A skin change reads them again before reapplying them.
		readSkinValues();
		super.onAttach(activity);
	}

	private void readSkinValues() {
		mbgColor01 = SkinsUtil.getColor(mActivity, "bgcolor01");
		mbgColor31 = SkinsUtil.getColor(mActivity, "bgcolor31");
		mbgColor33 = SkinsUtil.getColor(mActivity, "bgcolor33");
		mtxColor09 = SkinsUtil.getColor(mActivity, "textcolor09");
		mtxColor05 = SkinsUtil.getColor(mActivity, "textcolor05");
		mtxColor06 = SkinsUtil.getColor(mActivity, "textcolor06");
		mtxColor02 = SkinsUtil.getColor(mActivity, "textcolor02");
		mtxColor03 = SkinsUtil.getColor(mActivity, "textcolor03");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Unlike the list fragment, which sets openThread to true, this one sets the inherited
		// flag to false.
		openThread = false;
		if (mRootView == null) {
			// The root view is inflated once and reused if the view is created again, so
			// references kept in fields stay valid.
			mRootView = inflater.inflate(
					R.layout.activity_owner_verify_supply_spec_fragment, null);
		}
		// A view can belong to only one parent, and Android throws when adding a child that is
		// still attached. The cached root is therefore detached from its old container before
		// being returned.
		ViewGroup parent = ((ViewGroup) mRootView.getParent());
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	@Override
	public void fillStaticUIData() {
		mTopbarLayout = (RelativeLayout) mRootView
				.findViewById(R.id.topbar_layout);
		mBackTextView = (AHDrawableLeftCenterTextView) mRootView
				.findViewById(R.id.leftButton);
		mBackTextView.setOnClickListener(this);
		mTitleTextView = (TextView) mRootView.findViewById(R.id.title);
		mTitleTextView.setText("完善车型信息");
		line1 = (TextView) mRootView.findViewById(R.id.line1);
		tips = (TextView) mRootView.findViewById(R.id.tips);
		line2 = (TextView) mRootView.findViewById(R.id.line2);

		item1 = (LinearLayout) mRootView.findViewById(R.id.item1);
		item1Label = (TextView) mRootView.findViewById(R.id.item1_label);
		item1Text = (TextView) mRootView.findViewById(R.id.item1_text);
		mRootView.findViewById(R.id.item1).setOnClickListener(this);
		item1arrow1 = (TextView) mRootView.findViewById(R.id.item1_arrow1);
		line3 = (TextView) mRootView.findViewById(R.id.line3);
		submit = (Button) mRootView.findViewById(R.id.submit);
		submit.setOnClickListener(this);

		// The guard matches onCreate, which may already have called finish without stopping this
		// setup.
		if (mVerifyCarEntity != null) {
			tips.setText("品牌车系：" + mVerifyCarEntity.getBrandname() + " "
					+ mVerifyCarEntity.getSeriesname());
		}

		mSpecDrawer = new ChooseBrandSeriesSpecDrawer(mActivity);
		mSpecDrawer.initOverlay(mActivity, mRootView);
		mSpecDrawer
				.setmSpecClickCallBack(new ChooseBrandSeriesSpecDrawer.SpecClickCallBack() {
					@Override
					public void onItemClick(int brandId, String brandName,
							int seriesId, String seriesName, int specId,
							String specName) {
						// The callback can run only after the drawer is opened from onClick, and
						// onClick opens it only for a non-null entity, so dereferencing the entity
						// here is reached only when it is set.
						mVerifyCarEntity.setSpecid(specId);
						mVerifyCarEntity.setSpecname(specName);
						item1Text.setText(specName);
						mSpecDrawer.closeDrawer();
					}
				});

		// Colours must already be in the fields, and onAttach fills them before any view exists.
		changeBgColorAndDrawable();

		super.fillStaticUIData();
	}

	/**
	 * Applies only the cached colour fields, plus the arrow drawable fetched fresh, so it must
	 * follow readSkinValues to show a new skin.
	 */
	private void changeBgColorAndDrawable() {
		mTopbarLayout.setBackgroundColor(mbgColor01);
		mBackTextView.setTextColor(mtxColor02);
		mTitleTextView.setTextColor(mtxColor03);

		mRootView.setBackgroundColor(mbgColor31);
		line1.setBackgroundColor(mbgColor33);
		line2.setBackgroundColor(mbgColor33);
		line3.setBackgroundColor(mbgColor33);
		item1.setBackgroundColor(mbgColor01);

		item1Label.setTextColor(mtxColor06);
		tips.setTextColor(mtxColor03);
		item1Text.setTextColor(mtxColor03);

		item1Text.setHintTextColor(mtxColor05);
		submit.setTextColor(mtxColor09);

		item1arrow1.setCompoundDrawablesWithIntrinsicBounds(null, null,
				SkinsUtil.getDrawable(getActivity(), "arrow_right"), null);

	}

	@Override
	public void onSkinChangedFragment() {
		readSkinValues();
		changeBgColorAndDrawable();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item1:
			if (mVerifyCarEntity != null) {
				UMengConstants.addUMengCount("v490_car_verify_page", "车辆认证页-完善信息");
				mSpecDrawer.openDrawer(mVerifyCarEntity.getBrandid(),
						mVerifyCarEntity.getSeriesid());
			}

			break;
		case R.id.submit:
			send();
			break;
		case R.id.leftButton:
			mActivity.finish();
			break;
		default:
			break;
		}
	}

	private void onFailed(AHError error) {
		DebugServantDataChecker.commmonFailedTips(error, mActivity);
	}

	public void send() {
		// A spec id of 0 counts as "nothing chosen", so the request is sent only after the drawer
		// callback has stored a real id.
		if (mVerifyCarEntity == null || mVerifyCarEntity.getSpecid() == 0) {
			ToastUtils.showMessage(mActivity, "请选择车型", false);
			return;
		}
		UMengConstants.addUMengCount("v490_car_verify_page", "车辆认证页-完善信息-提交");
		// The same entity edited by the drawer is sent, carrying its brand, series and the newly
		// chosen spec.
		getServant().sendData(mVerifyCarEntity,
				new ResponseListener<BaseResult>() {

					@Override
					public void onReceiveData(BaseResult data,
							EDataFrom dataFrom, Object tag) {
						onSuccessFul(data);
						// onStart created mLoadingDialog, so dismissing here and in onFailure
						// relies on onStart having run before either result.
						mLoadingDialog.dismiss();
					}

					@Override
					public void onFailure(AHError error, Object tag) {
						super.onFailure(error, tag);
						mLoadingDialog.dismiss();
						onFailed(error);
					}

					@Override
					public void onStart(Object tag) {
						super.onStart(tag);
						mLoadingDialog = ProgressDialog
								.show(getActivity(),
										2130903450,
										"正在提交", false);
					}
				});
	}

	public void onSuccessFul(BaseResult data) {
		// A non-zero return code keeps the screen open and shows the server's message, so the user
		// can pick again and resubmit.
		if (data.returncode == 0) {
			UMengConstants.addUMengCount("v490_car_verify_page", "车辆认证页-完善信息成功");
			ToastUtils.showMessage(mActivity, "完善成功", true);

			// Static flag read by the list fragment; it makes that list refetch the next time it
			// becomes visible or receives insertData.
			OwnerGarageVerifyCarListFragment.needRefreshVerifyCarList = true;
			Intent mIntent = new Intent();
			// This local shadows the field, so the result extra holds a newly constructed entity
			// rather than the one edited on this screen.
			VerifyCarEntity mVerifyCarEntity = new VerifyCarEntity();
			mIntent.putExtra("VERIFY_CAR_ENTITY_KEY", mVerifyCarEntity);
			mActivity.setResult(Activity.RESULT_OK, mIntent);
			mActivity.finish();
		} else {
			ToastUtils.showMessage(mActivity, data.message, false);
		}
	}

	/**
	 * Created on first submit and reused for later submits.
	 */
	public OwnerSupplyVerifyCarSpecServant getServant() {
		if (mServant == null) {
			mServant = new OwnerSupplyVerifyCarSpecServant();
		}
		return mServant;
	}
}
