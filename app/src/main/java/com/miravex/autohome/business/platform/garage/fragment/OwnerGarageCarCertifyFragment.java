/*
 * Collects a car model, a new-or-used attribute and a driving-licence photo, then submits them as
 * a new or updated car verification. onCreate builds a working VerifyCarEntity, seeded from the
 * entity in the host activity's intent when one is present. fillStaticUIData binds the views and
 * wires the spec, attribute, photo-option and modify drawers, then initUIData fills the form
 * according to the entry source m_from. A licence photo goes from camera or gallery to the crop
 * activity and back through onActivityResult, which stores the cropped path on the working entity.
 * Submitting dispatches on m_from to addCertifyCarInfo or updateCertifyCar. Both validate the
 * working entity, show a progress dialog whose dismissal cancels the pending requests, and on a
 * zero return code set the activity result and finish.
 */
package com.miravex.autohome.business.platform.garage.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.net.error.EErrorFrom;
import com.calbedor.net.error.EErrorType;
import com.miravex.autohome.R;
import com.miravex.autohome.business.car.ui.view.UsedCarsFilterOptsDrawer;
import com.miravex.autohome.business.club.ui.adapter.ClubPhotoOptionAdapter;
import com.miravex.autohome.business.club.ui.view.AHPhotoUpDrawer;
import com.miravex.autohome.business.platform.common.choosecar.ChooseBrandSeriesSpecDrawer;
import com.miravex.autohome.business.platform.garage.bean.AddOrUpdateVerifyCarResult;
import com.miravex.autohome.business.platform.garage.bean.MyCarEntity;
import com.miravex.autohome.business.platform.garage.bean.VerifyCarEntity;
import com.miravex.autohome.business.platform.garage.request.AddVerifyCarServant;
import com.miravex.autohome.business.platform.garage.request.UpdateVerifyCarServant;
import com.miravex.autohome.business.platform.garage.ui.activity.OwnerGarageTransitActivity;
import com.miravex.autohome.business.platform.garage.view.ModifySpecDrawer;
import com.miravex.autohome.business.radio.utils.MoreCloseables;
import com.miravex.autohome.business.user.owner.ui.activity.CropPhotoActivity;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.AHDrawableLeftCenterTextView;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.ProgressDialog;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.image.core.DisplayImageOptions;
import com.miravex.autohome.common.view.image.core.ImageLoader;
import com.miravex.autohome.common.view.image.core.assist.FailReason;
import com.miravex.autohome.common.view.image.core.assist.ImageScaleType;
import com.miravex.autohome.common.view.image.core.assist.ImageSize;
import com.miravex.autohome.common.view.image.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 车辆认证页面
 */
public class OwnerGarageCarCertifyFragment extends BaseFragment implements View.OnClickListener,
		UsedCarsFilterOptsDrawer.onItemSelectListener {
	/**
	 * Entry source, read in onCreate from the host intent extra "CARCERTIFY_FROM_KEY" (default 0).
	 * It picks the form setup in initUIData and the request in sumitCertifyCarInfo: 0 adds, 1
	 * updates with tag 2, 2 updates with tag 1. Any other value leaves the form unfilled and makes
	 * submit a no-op apart from the analytics count.
	 */
	private int m_from = 0;

	private Activity mActivity;
	private AddVerifyCarServant mAddVerifyCarServant;
	private UpdateVerifyCarServant mUpdateVerifyCarServant;
	/**
	 * Working entity that the spec drawer, attribute drawer and crop result write into, and that
	 * both submit paths validate and send.
	 */
	private VerifyCarEntity mVerifyCarEntity = null;
	/**
	 * Entity handed in by the caller through the intent; null for a first-time add. It is only
	 * read here, to prefill the form, choose analytics labels, gate editing by status, and travel
	 * with update requests as the previous state.
	 */
	private VerifyCarEntity mCacheVerifyCarEntity = null;

	private View mRootView;
	private LinearLayout rootColor, tipsLayout, itemBgLayout;
	private AHDrawableLeftCenterTextView mBackTextView;
	private TextView mTitleTextView;
	private RelativeLayout mTopbarLayout;
	private TextView line1, line2, line3, line4, line5, tips, tips2Content, tipsContent;
	private TextView label01, label02, label03, text01spec, text02newold, text03LicenseText, arrow1, arrow2, arrow3;
	private RemoteImageView mLicenseImg;
	private Button submit;

	private UsedCarsFilterOptsDrawer commonDrawer;
	private AHPhotoUpDrawer mOptionDrawer;
	private ClubPhotoOptionAdapter mPhotoOptionAdapter;

	private Uri mImageUri;
	private ChooseBrandSeriesSpecDrawer mSpecDrawer;
	private ModifySpecDrawer mModifySpecDrawer;
	private List<ChooseEntity> mCarTypeLists;

	/**
	 * Overwritten in onCreate from the arguments. A value of 1107 gives the modify title and
	 * button text and routes the model row through isShowInfo; 2448 gives the add title and always
	 * opens the spec drawer.
	 */
	private int useType = 2448;
	/**
	 * When false, set only for m_from 1 with cached status 2, the model row opens the modify
	 * drawer instead of the spec drawer, and the attribute and licence rows ignore taps. Choosing
	 * item 1024 in the modify drawer sets it back to true.
	 */
	private boolean isShowInfo = true;
	private static final String paramCarCerti = "putk";

	/**
	 * 
	 * @param useType
	 *            入口（添加or修改）
	 */

	public static final OwnerGarageCarCertifyFragment newInstance(int useType) {
		// onCreate reads useType back from these arguments unconditionally, so instances must be
		// created here for getArguments() to be non-null.
		OwnerGarageCarCertifyFragment f = new OwnerGarageCarCertifyFragment();
		Bundle bdl = new Bundle(1);
		bdl.putInt(paramCarCerti, useType);
		f.setArguments(bdl);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		useType = getArguments().getInt(paramCarCerti);
		// Both extras come from the host activity's intent, not from the fragment arguments, so
		// the activity must be started with them.
		m_from = getActivity().getIntent().getIntExtra("CARCERTIFY_FROM_KEY", 0);
		mCacheVerifyCarEntity = (VerifyCarEntity) getActivity().getIntent().getSerializableExtra(
				"CARCERTIFY_INFO_KEY");

		mVerifyCarEntity = new VerifyCarEntity();
		// Autoprop is stored as the arrayNewOld index plus one (see choose), so 1 matches "新车",
		// the same default the attribute drawer and label show.
		mVerifyCarEntity.setAutoprop(1);// 该业务下自动属性设置为1
		// Every field except licenseurl is copied. The working entity therefore has no licence
		// until a new photo is cropped. updateCertifyCar accepts the cached licence in its place,
		// while addCertifyCarInfo does not.
		if (mCacheVerifyCarEntity != null) {
			mVerifyCarEntity.setAutoid(mCacheVerifyCarEntity.getAutoid());
			mVerifyCarEntity.setAutoprop(mCacheVerifyCarEntity.getAutoprop());
			mVerifyCarEntity.setBrandid(mCacheVerifyCarEntity.getBrandid());
			mVerifyCarEntity.setBrandname(mCacheVerifyCarEntity.getBrandname());
			mVerifyCarEntity.setIscomplete(mCacheVerifyCarEntity.getIscomplete());
			mVerifyCarEntity.setLogourl(mCacheVerifyCarEntity.getLogourl());
			mVerifyCarEntity.setSeriesid(mCacheVerifyCarEntity.getSeriesid());
			mVerifyCarEntity.setSeriesname(mCacheVerifyCarEntity.getSeriesname());
			mVerifyCarEntity.setSpecid(mCacheVerifyCarEntity.getSpecid());
			mVerifyCarEntity.setSpecname(mCacheVerifyCarEntity.getSpecname());
			mVerifyCarEntity.setStatus(mCacheVerifyCarEntity.getStatus());
		}
		// arrayNewOld is an instance field initialised at declaration, so it is already filled
		// here. Each choice's sid is its index as a string, "0" then "1".
		mCarTypeLists = new ArrayList<ChooseEntity>();
		for (int i = 0; i < arrayNewOld.length; i++) {
			ChooseEntity chooseEntity = new ChooseEntity();
			chooseEntity.setName(arrayNewOld[i]);
			chooseEntity.setSid(i + "");
			mCarTypeLists.add(chooseEntity);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// Kept as the context for toasts, skin lookups, the content resolver and finishing, since
		// several callbacks use it instead of getActivity().
		mActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		openThread = false;
		// The view is inflated only once and reused across view recreations.
		if (mRootView == null) {
			mRootView = inflater.inflate(2130903360, null);
		}
		// A reused root may still be attached to the previous container, and returning it while it
		// has a parent would make the framework throw, so it is detached first.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		UmsParams mUmsParams = createPVParam();
		// The page-view timing started here is closed in onPause under the same page key.
		UmsAnalytics.pvBegin("owner_verify_car_info_page", mUmsParams);
	}

	@Override
	public void onPause() {
		super.onPause();

		UmsAnalytics.pvEnd("owner_verify_car_info_page");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// 皮肤相关
		readSkinValues();

		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Until this runs, the colour fields are 0 and certiBg is null, so changeBgColorAndDrawable
	 * only shows the skin after this has filled them. onActivityCreated and onSkinChangedFragment
	 * both call it before the views are styled.
	 */
	private void readSkinValues() {
		certiBg = SkinsUtil.getDrawable(mActivity, "bg_rect_for_certi");
		mbgColor03 = SkinsUtil.getColor(mActivity, "bgcolor03");
		mbgColor01 = SkinsUtil.getColor(mActivity, "bgcolor01");
		mbgColor29 = SkinsUtil.getColor(mActivity, "bgcolor29");
		mbgColor31 = SkinsUtil.getColor(mActivity, "bgcolor31");
		mbgColor33 = SkinsUtil.getColor(mActivity, "bgcolor33");
		mtxColor05 = SkinsUtil.getColor(mActivity, "textcolor05");
		mtxColor06 = SkinsUtil.getColor(mActivity, "textcolor06");
		mtxColor01 = SkinsUtil.getColor(mActivity, "textcolor01");
		mtxColor02 = SkinsUtil.getColor(mActivity, "textcolor02");
		mtxColor03 = SkinsUtil.getColor(mActivity, "textcolor03");
	}

	@Override
	public void fillStaticUIData() {
		rootColor = (LinearLayout) mRootView.findViewById(R.id.ll_title_hint);
		tipsLayout = (LinearLayout) mRootView.findViewById(R.id.ll_tips);
		itemBgLayout = (LinearLayout) mRootView.findViewById(R.id.ll_name_container);
		mTopbarLayout = (RelativeLayout) mRootView.findViewById(R.id.rl_topbar);
		mBackTextView = (AHDrawableLeftCenterTextView) mRootView.findViewById(R.id.tv_topbar_back);
		mBackTextView.setOnClickListener(this);
		mTitleTextView = (TextView) mRootView.findViewById(R.id.tv_topbar_title);

		line1 = (TextView) mRootView.findViewById(R.id.tv_line_hint);
		line2 = (TextView) mRootView.findViewById(R.id.tv_line01);
		line3 = (TextView) mRootView.findViewById(R.id.tv_line02);
		line4 = (TextView) mRootView.findViewById(R.id.tv_line03);
		line5 = (TextView) mRootView.findViewById(R.id.tv_line04);
		tips = (TextView) mRootView.findViewById(R.id.tv_tips);
		tips2Content = (TextView) mRootView.findViewById(R.id.tv_tips2_content);
		tipsContent = (TextView) mRootView.findViewById(R.id.tv_tips_content);
		label01 = (TextView) mRootView.findViewById(R.id.tv_label01);
		label02 = (TextView) mRootView.findViewById(R.id.tv_label02);
		label03 = (TextView) mRootView.findViewById(R.id.tv_label03);
		text01spec = (TextView) mRootView.findViewById(R.id.tv_text01_spec);
		text02newold = (TextView) mRootView.findViewById(R.id.tv_text02_newold);
		text03LicenseText = (TextView) mRootView.findViewById(R.id.tv_text03_btntxt);
		mLicenseImg = (RemoteImageView) mRootView.findViewById(R.id.riv_licenceimg);
		mRootView.findViewById(R.id.rl_01_layout).setOnClickListener(this);
		mRootView.findViewById(R.id.rl_02_layout).setOnClickListener(this);
		mRootView.findViewById(R.id.rl_03_layout).setOnClickListener(this);
		arrow1 = (TextView) mRootView.findViewById(R.id.tv_arrow01);
		arrow2 = (TextView) mRootView.findViewById(R.id.tv_arrow02);
		arrow3 = (TextView) mRootView.findViewById(R.id.tv_arrow03);
		submit = (Button) mRootView.findViewById(R.id.btn_tijiao);
		submit.setTextColor(SkinsUtil.getColor(mActivity, "textcolor09"));
		submit.setOnClickListener(this);
		// The photo drawer must be bound here before changeBgColorAndDrawable runs further down,
		// because that method calls mOptionDrawer.changeColor().
		mOptionDrawer = (AHPhotoUpDrawer) mRootView.findViewById(R.id.owner_club_option_photo_drawer);
		initUpOptionDrawer(mActivity);

		mModifySpecDrawer = (ModifySpecDrawer) mRootView.findViewById(R.id.modifyCarDrawer2);
		initModifyDrawer(mActivity);

		commonDrawer = new UsedCarsFilterOptsDrawer(mActivity);
		commonDrawer.setOnListItemClickListener(this);
		commonDrawer.setCancelBtnVisable(View.GONE);
		commonDrawer.setFinishMode(1);
		// Preselects index 0, which agrees with the default autoprop of 1 set in onCreate.
		// initUIData may reselect this from the cached entity.
		commonDrawer.setList(mCarTypeLists, 0);
		// 车辆属性默认为新车
		text02newold.setText(arrayNewOld[0]);
		// 车辆型号选择显示框
		mSpecDrawer = new ChooseBrandSeriesSpecDrawer(mActivity);
		// The overlay is attached to the fragment's root view, which must already be inflated at
		// this point.
		mSpecDrawer.initOverlay(mActivity, mRootView);
		mSpecDrawer.setmSpecClickCallBack(new ChooseBrandSeriesSpecDrawer.SpecClickCallBack() {

			@Override
			public void onItemClick(int brandId, String brandName, int seriesId, String seriesName, int specId, String specName) {
				// Brand and series names are only taken when non-empty, so an empty brandName
				// makes showText reuse the brand name already held. The unconditional assignments
				// after showText then store exactly what the drawer returned, empty names
				// included.
				if (mVerifyCarEntity == null) {
					mVerifyCarEntity = new VerifyCarEntity();
				}

				// 添加和修改区分埋点
				if (mCacheVerifyCarEntity == null || mCacheVerifyCarEntity.getSeriesid() == 0) {
					UMengConstants.addUMengCount("v490_car_verify_page", "车辆认证页-车型添加-完成");
				} else {
					UMengConstants.addUMengCount("v490_car_verify_page", "车辆认证页-车型修改-完成");
				}

				if (!TextUtils.isEmpty(brandName)) {
					mVerifyCarEntity.setBrandid(brandId);
					mVerifyCarEntity.setBrandname(brandName);
				}
				if (!TextUtils.isEmpty(seriesName)) {
					mVerifyCarEntity.setSeriesid(seriesId);
					mVerifyCarEntity.setSeriesname(seriesName);
				}
				if (!TextUtils.isEmpty(specName)) {
					mVerifyCarEntity.setSpecid(specId);
					mVerifyCarEntity.setSpecname(specName);
				}

				String showText = mVerifyCarEntity.getBrandname() + " " + mVerifyCarEntity.getSeriesname() + " " + specName;
				mVerifyCarEntity.setBrandid(brandId);
				mVerifyCarEntity.setBrandname(brandName);
				mVerifyCarEntity.setSeriesid(seriesId);
				mVerifyCarEntity.setSeriesname(seriesName);
				mVerifyCarEntity.setSpecid(specId);
				mVerifyCarEntity.setSpecname(specName);
				text01spec.setText(showText);
				// Status 2 on the cached entity shows a notice that the verified model will be
				// replaced by the newly chosen spec name.
				if (mCacheVerifyCarEntity != null && mCacheVerifyCarEntity.getStatus() == 2) {
					tips2Content.setVisibility(View.VISIBLE);
					tips2Content.setText("已经认证车型：" + mCacheVerifyCarEntity.getSpecname() + "车型 会替换为："
							+ mVerifyCarEntity.getSpecname() + "车型");
				}
				mSpecDrawer.closeDrawer();
			}
		});
		// Styling happens before initUIData so that later visibility changes act on views that are
		// already coloured.
		changeBgColorAndDrawable();

		// 页面元素约束
		if (useType == 1107) {
			mTitleTextView.setText(getActivity().getResources().getString(2131231144));
			submit.setText("提交修改");
		} else if (useType == 2448) {
			mTitleTextView.setText(getActivity().getResources().getString(2131231143));
			submit.setText("提交");
		}

		initUIData();
		super.fillStaticUIData();
	}

	/**
	 * All three sources fill the licence image, the model text and the attribute the same way.
	 * Only m_from 1 also applies status rules, and a null cached entity leaves the static defaults
	 * in place.
	 */
	private void initUIData() {
		switch (m_from) {
		case 0:
			mTitleTextView.setText(getActivity().getResources().getString(2131231143));
			if (mCacheVerifyCarEntity != null) {
				String mlicenseurl = mCacheVerifyCarEntity.getLicenseurl();
				if (!TextUtils.isEmpty(mlicenseurl)) {
					mLicenseImg.setImageUrl(mlicenseurl);
					text03LicenseText.setVisibility(View.GONE);
				} else {
					text03LicenseText.setVisibility(View.VISIBLE);
				}
				String showText = mCacheVerifyCarEntity.getBrandname() + " " + mCacheVerifyCarEntity.getSeriesname() + " "
						+ mCacheVerifyCarEntity.getSpecname();
				text01spec.setText(showText);
				int carType = mCacheVerifyCarEntity.getAutoprop();
				// Converts the stored autoprop back to an array index. For example, autoprop 2
				// becomes 1 and shows "二手车". Autoprop 0 becomes -1 and keeps the default label,
				// though the drawer still receives -1 as its selection.
				if (-1 != --carType && carType < arrayNewOld.length) {
					text02newold.setText(arrayNewOld[carType]);
				}
				commonDrawer.setList(mCarTypeLists, carType);
			}
			break;
		case 1:
			if (mCacheVerifyCarEntity != null) {
				String mlicenseurl = mCacheVerifyCarEntity.getLicenseurl();
				if (!TextUtils.isEmpty(mlicenseurl)) {
					mLicenseImg.setImageUrl(mlicenseurl);
					text03LicenseText.setVisibility(View.GONE);
				} else {
					text03LicenseText.setVisibility(View.VISIBLE);
				}
				String showText = mCacheVerifyCarEntity.getBrandname() + " " + mCacheVerifyCarEntity.getSeriesname() + " "
						+ mCacheVerifyCarEntity.getSpecname();
				text01spec.setText(showText);
				int carType = mCacheVerifyCarEntity.getAutoprop();
				if (-1 != --carType && carType < arrayNewOld.length) {
					text02newold.setText(arrayNewOld[carType]);
				}
				commonDrawer.setList(mCarTypeLists, carType);
				// Status 2 opens the page read-only. The submit button is hidden and isShowInfo is
				// cleared, so only the model row stays active, and it leads to the modify drawer.
				if (2 == mCacheVerifyCarEntity.getStatus()) {
					mTitleTextView.setText(getActivity().getResources().getString(2131231145));
					submit.setText("提交修改");
					isShowInfo = false;
					submit.setVisibility(View.GONE);
					isVerifyCarShow();
				} else {
					mTitleTextView.setText(getActivity().getResources().getString(2131231143));
				}
				// Status 5 hides all three arrows and the submit button, and onClick returns early
				// on every row for this status, so nothing can be edited.
				if (5 == mCacheVerifyCarEntity.getStatus()) {
					arrow1.setVisibility(View.GONE);
					arrow2.setVisibility(View.GONE);
					arrow3.setVisibility(View.GONE);
					submit.setVisibility(View.GONE);
				}
			}
			break;
		case 2:
			if (mCacheVerifyCarEntity != null) {
				String mlicenseurl = mCacheVerifyCarEntity.getLicenseurl();
				if (!TextUtils.isEmpty(mlicenseurl)) {
					mLicenseImg.setImageUrl(mlicenseurl);
					text03LicenseText.setVisibility(View.GONE);
				} else {
					text03LicenseText.setVisibility(View.VISIBLE);
				}
				String showText = mCacheVerifyCarEntity.getBrandname() + " " + mCacheVerifyCarEntity.getSeriesname() + " "
						+ mCacheVerifyCarEntity.getSpecname();
				text01spec.setText(showText);
				int carType = mCacheVerifyCarEntity.getAutoprop();
				if (-1 != --carType && carType < arrayNewOld.length) {
					text02newold.setText(arrayNewOld[carType]);
				}
				commonDrawer.setList(mCarTypeLists, carType);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 改变隐藏车型修改和属性修改
	 */
	private void isVerifyCarShow() {
		// Only the attribute and licence arrows are toggled; the model-row arrow stays visible so
		// that row still reads as tappable to reach the modify drawer.
		if (isShowInfo) {
			arrow2.setVisibility(View.VISIBLE);
			arrow3.setVisibility(View.VISIBLE);
		} else {
			arrow2.setVisibility(View.GONE);
			arrow3.setVisibility(View.GONE);
		}

	}

	private int mbgColor03, mbgColor01, mbgColor29, mbgColor31;
	private int mbgColor33, mtxColor05, mtxColor06, mtxColor01, mtxColor02, mtxColor03;
	private Drawable certiBg;

	/**
	 * Applies the colours cached by readSkinValues to the bound views and resets the licence image
	 * to the skin placeholder. It requires fillStaticUIData to have bound every view first.
	 */
	private void changeBgColorAndDrawable() {
		mRootView.setBackgroundColor(mbgColor03);
		mTopbarLayout.setBackgroundColor(mbgColor01);
		mBackTextView.setTextColor(mtxColor02);
		mTitleTextView.setTextColor(mtxColor03);
		rootColor.setBackgroundColor(mbgColor31);
		itemBgLayout.setBackgroundColor(mbgColor29);
		line1.setBackgroundColor(mbgColor33);
		line2.setBackgroundColor(mbgColor33);
		line3.setBackgroundColor(mbgColor33);
		line4.setBackgroundColor(mbgColor33);
		line5.setBackgroundColor(mbgColor33);
		tips.setTextColor(mtxColor03);
		tips2Content.setTextColor(mtxColor03);
		tipsContent.setTextColor(mtxColor03);
		label01.setTextColor(mtxColor06);
		label02.setTextColor(mtxColor06);
		label03.setTextColor(mtxColor06);
		text01spec.setTextColor(mtxColor03);
		text01spec.setHintTextColor(mtxColor05);
		text02newold.setTextColor(mtxColor03);
		text02newold.setHintTextColor(mtxColor05);
		text03LicenseText.setTextColor(mtxColor05);
		arrow1.setCompoundDrawablesWithIntrinsicBounds(null, null,
				SkinsUtil.getDrawable(getActivity(), "arrow_right"), null);
		arrow2.setCompoundDrawablesWithIntrinsicBounds(null, null,
				SkinsUtil.getDrawable(getActivity(), "arrow_right"), null);
		arrow3.setCompoundDrawablesWithIntrinsicBounds(null, null,
				SkinsUtil.getDrawable(getActivity(), "arrow_right"), null);
		mLicenseImg.setImageDrawable(certiBg);
		mOptionDrawer.changeColor();
	}

	@Override
	public void onSkinChangedFragment() {
		// Re-reads before reapplying, because changeBgColorAndDrawable only uses the cached
		// fields.
		readSkinValues();
		changeBgColorAndDrawable();
	};

	private void openModifyDrawer() {
		mModifySpecDrawer.setVisibility(View.VISIBLE);
		mModifySpecDrawer.openDrawer();
	}

	private void initModifyDrawer(Context context) {
		// This drawer is opened only while isShowInfo is false, which happens only when the cached
		// entity is non-null, so reading its spec name in case 1024 relies on that. Every choice
		// closes and hides the drawer.
		mModifySpecDrawer.setmItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 1024:// 车型修改
					// Restores editing. The arrows and submit button come back, the model text is
					// cleared so a new spec must be picked, and the tips show the currently
					// verified spec.
					isShowInfo = true;
					isVerifyCarShow();
					mTitleTextView.setText(getActivity().getResources().getString(2131231144));
					text01spec.setText("");
					tipsLayout.setVisibility(View.VISIBLE);
					submit.setVisibility(View.VISIBLE);
					tipsContent.setVisibility(View.VISIBLE);
					tipsContent.setText(mCacheVerifyCarEntity.getSpecname());
					break;

				default:
					break;
				}
				mModifySpecDrawer.closeDrawer();
				mModifySpecDrawer.setVisibility(View.GONE);
			}
		});
	}

	private void initUpOptionDrawer(Context context) {
		mPhotoOptionAdapter = new ClubPhotoOptionAdapter(context);
		mOptionDrawer.setListAdapter(mPhotoOptionAdapter);
		// Position 0 is the camera and 1 is the gallery, matching the order in which openDrawer
		// adds the two option labels.
		mOptionDrawer.setListOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					takePhoto();
					break;
				case 1:
					choosePhoto();
					break;
				default:
					break;
				}
				mOptionDrawer.closeDrawer();
				mOptionDrawer.setVisibility(View.GONE);

			}
		});
	}

	private void openDrawer() {
		// Ignored while the page is read-only. The option list is rebuilt on every open.
		if (isShowInfo) {
			// 行驶本添加修改区分
			if (mCacheVerifyCarEntity != null && !TextUtils.isEmpty(mCacheVerifyCarEntity.getLicenseurl())) {
				UMengConstants.addUMengCount("v490_car_verify_page", "车辆认证页-行驶本修改");
			} else {
				UMengConstants.addUMengCount("v490_car_verify_page", "车辆认证页-行驶本添加");

			}
			LinkedList<String> mOptionPhotoList = new LinkedList<String>();
			mOptionPhotoList.add(getResources().getText(2131230933).toString());
			mOptionPhotoList.add(getResources().getText(2131230934).toString());
			mPhotoOptionAdapter.setList(mOptionPhotoList);
			mOptionDrawer.setVisibility(View.VISIBLE);
			mOptionDrawer.openDrawer();
		}
	}

	private void takePhoto() {
		// The camera writes its output to a new MediaStore row created here. mImageUri is kept
		// because onActivityResult for code 8192 resolves the photo from this Uri, not from the
		// returned intent.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, "car_crti_" + System.currentTimeMillis() + ".jpg");
			mImageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
			// Request code 8192 is matched in onActivityResult, where the captured file is sent to
			// cropping with type 19.
			startActivityForResult(photoIntent, 8192);
		} else {
			ToastUtils.showMessage(getActivity(), "没有检测到内存卡, 无法启动相机", true);
		}
	}

	private void choosePhoto() {
		Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		pickIntent.setType("image/*");
		// Request code 16384 is matched in onActivityResult, which reads the picked Uri from the
		// result intent and crops it with type 22.
		startActivityForResult(pickIntent, 16384);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back finishes the activity without setting a result.
		case R.id.tv_topbar_back:
			if (mActivity != null) {
				mActivity.finish();
			}
			break;
		case R.id.rl_01_layout:
			if (mCacheVerifyCarEntity != null && 5 == mCacheVerifyCarEntity.getStatus()) {
				return;
			}
			// With useType 1107 and editing allowed, the spec drawer opens at the cached brand and
			// series when a cached entity exists. On a read-only page the modify drawer opens
			// instead.
			if (useType == 1107) {// 修改车型
									// 弹出车型修改
				if (isShowInfo) {
					if (mCacheVerifyCarEntity != null) {
						UMengConstants.addUMengCount("v490_car_verify_page", "车辆认证页-车型修改");
						mSpecDrawer.openDrawer(mCacheVerifyCarEntity.getBrandid(), mCacheVerifyCarEntity.getSeriesid());
					} else {
						UMengConstants.addUMengCount("v490_car_verify_page", "车辆认证页-车型添加");
						mSpecDrawer.openDrawer();
					}
				} else {
					openModifyDrawer();
				}
			} else if (useType == 2448) { // 提交车型
				UMengConstants.addUMengCount("v490_car_verify_page", "车辆认证页-车型添加");
				mSpecDrawer.openDrawer();
			}
			break;
		case R.id.rl_02_layout:
			if (mCacheVerifyCarEntity != null && 5 == mCacheVerifyCarEntity.getStatus()) {
				return;
			}
			if (commonDrawer != null && isShowInfo) {
				if (mCacheVerifyCarEntity != null) {
					UMengConstants.addUMengCount("v490_car_verify_page", "车辆认证页-车辆属性修改");
				} else {
					UMengConstants.addUMengCount("v490_car_verify_page", "车辆认证页-车辆属性添加");
				}
				commonDrawer.openDrawer();
			}
			break;
		case R.id.rl_03_layout:
			if (mCacheVerifyCarEntity != null && 5 == mCacheVerifyCarEntity.getStatus()) {
				return;
			}
			openDrawer();
			break;
		case R.id.btn_tijiao:
			sumitCertifyCarInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交车辆认证信息
	 */
	private void sumitCertifyCarInfo() {
		UMengConstants.addUMengCount("v490_car_verify_page", "车辆认证页-提交");
		switch (m_from) {
		case 0:
			addCertifyCarInfo();// 车辆第一次认证
			break;
		case 1:
			updateCertifyCar(2);
			break;
		case 2:
			updateCertifyCar(1);
			break;
		default:
			break;
		}
	}

	/**
	 * One dialog is shared by the add and update requests. Its dismiss listener cancels whichever
	 * servants exist, so closing it by any route cancels them.
	 */
	private ProgressDialog mLoadingDialog = null;

	// 提交车辆修改信息请求
	private void updateCertifyCar(final int tag) {
		// Checks run in order: brand, series and spec ids must all be non-zero, autoprop must not
		// be -1, and a licence must exist either newly cropped on the working entity or on the
		// cached entity. The first failure shows a toast and sends nothing.
		if (mVerifyCarEntity == null) {
			ToastUtils.showMessage(mActivity, "认证车型不可为空", false);
			return;
		} else if (mVerifyCarEntity.getBrandid() == 0 || mVerifyCarEntity.getSeriesid() == 0 || mVerifyCarEntity.getSpecid() == 0) {
			ToastUtils.showMessage(mActivity, "认证车型不可为空", false);
			return;
		}
		if (mVerifyCarEntity.getAutoprop() == -1) {
			ToastUtils.showMessage(mActivity, "请选择车辆属性", false);
			return;
		}
		if (TextUtils.isEmpty(mVerifyCarEntity.getLicenseurl()) && TextUtils.isEmpty(mCacheVerifyCarEntity.getLicenseurl())) {
			ToastUtils.showMessage(mActivity, "请上传行驶本正本", false);
			return;
		}
		// Dismissing an open dialog here also fires DismissDialogListener, which cancels the
		// current servants before the old update servant is dropped.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		if (mUpdateVerifyCarServant != null) {
			mUpdateVerifyCarServant.cancel();
			mUpdateVerifyCarServant = null;
		}
		mUpdateVerifyCarServant = new UpdateVerifyCarServant();
		mUpdateVerifyCarServant.setRetryPolicyEnable(false);
		// The tag (2 for m_from 1, 1 for m_from 2) is passed with both the cached and working
		// entities; the servant decides how to use them.
		mUpdateVerifyCarServant.sendData(tag, mCacheVerifyCarEntity, mVerifyCarEntity,
				new ResponseListener<AddOrUpdateVerifyCarResult>() {

					@Override
					public void onStart(Object tag) {
						super.onStart(tag);
						// A dialog is shown only if none is visible and the fragment is still
						// attached.
						if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
							if (getActivity() != null) {
								mLoadingDialog = ProgressDialog.show(mActivity, 2130903450, "正在提交", true);
								mLoadingDialog.setOnDismissListener(new DismissDialogListener());
							}
						}
					}

					@Override
					public void onReceiveData(AddOrUpdateVerifyCarResult data, EDataFrom dataFrom, Object tag) {
						if (mLoadingDialog != null && mLoadingDialog.isShowing() && getActivity() != null) {
							mLoadingDialog.dismiss();
						}
						// On success the verification list is flagged for refresh, and the
						// returned entity goes back to the caller as RESULT_OK before the activity
						// finishes. Unlike the add path, the my-car list flag is not set and no
						// transit page opens.
						if (data.returncode == 0) {// 请求成功
							UMengConstants.addUMengCount("v490_car_verify_page", "车辆认证页-提交成功");
							OwnerGarageVerifyCarListFragment.needRefreshVerifyCarList = true;
							VerifyCarEntity mResultVerifyCarEntity = data.getmVerifyCarEntity();
							Intent mIntent = new Intent();
							mIntent.putExtra("VERIFY_CAR_ENTITY_KEY", mResultVerifyCarEntity);
							getActivity().setResult(Activity.RESULT_OK, mIntent);
							getActivity().finish();
						} else {
							ToastUtils.showMessage(mActivity, data.message, false);
						}
					}

					@Override
					public void onCancel(Object tag) {
						super.onCancel(tag);
						if (mLoadingDialog != null && mLoadingDialog.isShowing() && getActivity() != null) {
							mLoadingDialog.dismiss();
						}
					}

					@Override
					public void onProgress(double writeenBytes, double totalBytes, Object tag) {
						super.onProgress(writeenBytes, totalBytes, tag);
						LogUtil.d("JIMMY", "writeenBytes  =  " + writeenBytes + "   totalBytes  =  " + totalBytes);
					}

					@Override
					public void onFailure(AHError error, Object tag) {
						super.onFailure(error, tag);
						if (mLoadingDialog != null && mLoadingDialog.isShowing() && getActivity() != null) {
							mLoadingDialog.dismiss();
						}
						String errMsg = "";
						// Only a network error of the invalid-data type shows the error's own
						// message; every other failure shows the generic network-error text.
						if (error.errorFrom == EErrorFrom.NET_ERROR && error.errorType == EErrorType.NET_INVALID_DATA_ERROR) {
							errMsg = error.errorMsg;
						} else {
							errMsg = "当前网络错误";
						}
						ToastUtils.showMessage(mActivity, errMsg, false);
					}

				});

	}

	/**
	 * Validation matches updateCertifyCar except for the licence, which must be on the working
	 * entity. A cached licence URL alone does not pass, because onCreate never copies it.
	 */
	private void addCertifyCarInfo() {
		// 判断请求参数
		if (mVerifyCarEntity == null) {
			ToastUtils.showMessage(mActivity, "认证车型不可为空", false);
			return;
		} else if (mVerifyCarEntity.getBrandid() == 0 || mVerifyCarEntity.getSeriesid() == 0 || mVerifyCarEntity.getSpecid() == 0) {
			ToastUtils.showMessage(mActivity, "认证车型不可为空", false);
			return;
		}
		if (mVerifyCarEntity.getAutoprop() == -1) {
			ToastUtils.showMessage(mActivity, "请选择车辆属性", false);
			return;
		}
		if (TextUtils.isEmpty(mVerifyCarEntity.getLicenseurl())) {
			ToastUtils.showMessage(mActivity, "请上传行驶本正本", false);
			return;
		}

		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}

		if (mAddVerifyCarServant != null) {
			mAddVerifyCarServant.cancel();
			mAddVerifyCarServant = null;
		}
		mAddVerifyCarServant = new AddVerifyCarServant();
		mAddVerifyCarServant.setRetryPolicyEnable(false);
		mAddVerifyCarServant.getServant(mVerifyCarEntity, new ResponseListener<AddOrUpdateVerifyCarResult>() {

			@Override
			public void onStart(Object tag) {
				super.onStart(tag);
				if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
					if (getActivity() != null) {
						mLoadingDialog = ProgressDialog.show(getActivity(), 2130903450, "正在提交", true);
						mLoadingDialog.setOnDismissListener(new DismissDialogListener());
					}
				}
			}

			@Override
			public void onReceiveData(AddOrUpdateVerifyCarResult data, EDataFrom dataFrom, Object tag) {
				// The dialog is closed before the return code is checked, so both the success and
				// failure branches start with it gone.
				if (mLoadingDialog != null && mLoadingDialog.isShowing() && getActivity() != null) {
					mLoadingDialog.dismiss();
				}
				// A non-zero return code dismisses the dialog and shows the server message.
				if (0 == data.returncode) {// 请求成功
					VerifyCarEntity mResultVerifyCarEntity = null;
					UMengConstants.addUMengCount("v490_car_verify_page", "车辆认证页-提交成功");
					mResultVerifyCarEntity = data.getmVerifyCarEntity();
					OwnerGarageVerifyCarListFragment.needRefreshVerifyCarList = true;// 刷新认证列表
					OwnerGarageMyCarListFragment.needRefreshMyCarList = true;// 刷新我的车辆列表
					transSuccess(mResultVerifyCarEntity);// 认证成功跳转
				} else {
					ToastUtils.showMessage(mActivity, data.message, false);
				}
			}

			@Override
			public void onFailure(AHError error, Object tag) {
				super.onFailure(error, tag);
				if (mLoadingDialog != null && mLoadingDialog.isShowing() && getActivity() != null) {
					mLoadingDialog.dismiss();
				}
				String errMsg = "";
				// Same mapping as the update path: only invalid-data network errors show the
				// server's text.
				if (error.errorFrom == EErrorFrom.NET_ERROR && error.errorType == EErrorType.NET_INVALID_DATA_ERROR) {
					errMsg = error.errorMsg;
				} else {
					errMsg = "当前网络错误";
				}
				ToastUtils.showMessage(mActivity, errMsg, false);
			}

			@Override
			public void onProgress(double writeenBytes, double totalBytes, Object tag) {
				super.onProgress(writeenBytes, totalBytes, tag);
				LogUtil.d("JIMMY", "writeenBytes  =  " + writeenBytes + "   totalBytes  =  " + totalBytes);
			}

			@Override
			public void onCancel(Object tag) {
				super.onCancel(tag);
				if (mLoadingDialog != null && mLoadingDialog.isShowing() && getActivity() != null) {
					mLoadingDialog.dismiss();
				}
			}
		});
	}

	private void transSuccess(VerifyCarEntity mResultVerifyCarEntity) {
		// If the result entity or the activity is null, nothing happens. The page stays open with
		// the dialog already dismissed.
		if (mResultVerifyCarEntity != null && mActivity != null) {
			Intent mIntent = new Intent(mActivity, OwnerGarageTransitActivity.class);
			// The caller's verified entity is copied into a MyCarEntity with carid -1 and handed
			// to the transit page. The original result is also returned to the caller before
			// finishing.
			mIntent.putExtra("TRANSIT_TO", 3);
			MyCarEntity mMyCarEntity = new MyCarEntity();
			mMyCarEntity.setAutoid(mResultVerifyCarEntity.getAutoid());
			mMyCarEntity.setAutoprop(mResultVerifyCarEntity.getAutoprop());
			mMyCarEntity.setBrandid(mResultVerifyCarEntity.getBrandid());
			mMyCarEntity.setBrandlogo(mResultVerifyCarEntity.getLogourl());
			mMyCarEntity.setBrandname(mResultVerifyCarEntity.getBrandname());
			mMyCarEntity.setCarid(-1);
			mMyCarEntity.setLicenseurl(mResultVerifyCarEntity.getLicenseurl());
			mMyCarEntity.setSeriesid(mResultVerifyCarEntity.getSeriesid());
			mMyCarEntity.setSeriesname(mResultVerifyCarEntity.getSeriesname());
			mMyCarEntity.setSpecid(mResultVerifyCarEntity.getSpecid());
			mMyCarEntity.setSpecname(mResultVerifyCarEntity.getSpecname());
			mIntent.putExtra("MY_CAR_ENTITY_KEY", mMyCarEntity);
			mActivity.startActivity(mIntent);// 启动过渡页面

			Intent mResultIntent = new Intent();
			mResultIntent.putExtra("VERIFY_CAR_ENTITY_KEY", mResultVerifyCarEntity);
			mActivity.setResult(Activity.RESULT_OK, mResultIntent);
			mActivity.finish();
		}
	}

	/**
	 * Cancels both servants whenever the shared dialog is dismissed. Because the response and
	 * failure handlers also dismiss it, this listener runs after a request has finished as well.
	 */
	private class DismissDialogListener implements DialogInterface.OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialog) {
			if (mUpdateVerifyCarServant != null) {
				mUpdateVerifyCarServant.cancel();
			}
			if (mAddVerifyCarServant != null) {
				mAddVerifyCarServant.cancel();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles three results: camera capture (8192), gallery pick (16384) and crop (34). The
		// first two resolve a file path and start the crop activity, whose result carries the
		// final image path.
		if (requestCode == 8192 && resultCode == Activity.RESULT_OK) {
			String imgFile = getRealPathFromURI(mImageUri);
			cropPhoto(imgFile, 19);
		}
		if (requestCode == 16384 && resultCode == Activity.RESULT_OK && data != null) {
			mImageUri = data.getData();
			String imgFile = getRealPathFromURI(mImageUri);
			cropPhoto(imgFile, 22);
		}
		// The crop result is accepted on any result code as long as it carries a non-empty
		// SAVE_PATH.
		if (requestCode == 34 && data != null) {
			String path = data.getStringExtra("SAVE_PATH");
			if (!TextUtils.isEmpty(path)) {
				// The preview is decoded near 80×60. The stored licenseurl is the local path
				// itself, which the add path later validates and sends.
				showImg(path, 80, 60);
				if (mVerifyCarEntity == null) {
					mVerifyCarEntity = new VerifyCarEntity();
				}

				// 行驶本添加修改区分
				if (mCacheVerifyCarEntity != null && !TextUtils.isEmpty(mCacheVerifyCarEntity.getLicenseurl())) {
					UMengConstants.addUMengCount("v490_car_verify_page", "车辆认证页-行驶本修改-完成");
				} else {
					UMengConstants.addUMengCount("v490_car_verify_page", "车辆认证页-行驶本添加-完成");
				}

				mVerifyCarEntity.setLicenseurl(path);

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void cropPhoto(String imgDir, int type) {
		// A null path, or a file that does not exist, ends the flow silently with no crop and no
		// licence set.
		if (imgDir == null) {
			return;
		}
		File file = new File(imgDir);
		if (file.exists()) {
			Intent intent = new Intent(getActivity(), CropPhotoActivity.class);
			intent.putExtra("FROM_TYPE", type);
			intent.putExtra("IMAGE_PATH", imgDir);
			intent.putExtra("PAGE_FROM", 1);
			startActivityForResult(intent, 34);
		}
	}

	private void showImg(String filePath, int width, int height) {
		// The image is loaded from the local path via a file URI, downsampled by powers of two
		// toward the target size and not kept in the memory cache. Only a completed, non-null
		// bitmap replaces the placeholder and hides the hint text.
		ImageLoader.getInstance().loadImage("file://" + filePath, new ImageSize(width, height),
				new DisplayImageOptions.Builder().cacheInMemory(false).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build(),
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (loadedImage != null) {
							mLicenseImg.setImageBitmap(loadedImage);
							text03LicenseText.setVisibility(View.GONE);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	private String getRealPathFromURI(Uri contentUri) {
		// The Uri and its scheme must be non-null. For a file URI its path is used as the
		// fallback. If the media query returns a row, its DATA column overrides that. A content
		// Uri with no matching row returns null, which cropPhoto treats as nothing to do.
		String path = null;
		if (contentUri.getScheme().equals("file")) {
			path = contentUri.getPath();
		}

		String[] proj = { MediaStore.Images.Media.DATA };
		String result = path;
		Cursor cursor = null;
		try {
			ContentResolver res = mActivity.getContentResolver();
			cursor = res.query(contentUri, proj, null, null, null);
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				result = cursor.getString(column_index);
			}
		} catch (Exception e) {
			LogUtil.w(OwnerGarageCarCertifyFragment.class.getSimpleName(), "can't find column _data", e);
		} finally {
			MoreCloseables.closeQuietly(OwnerGarageCarCertifyFragment.class.getSimpleName(), cursor);
		}
		return result;
	}

	/**
	 * Index is autoprop minus one: 0 is new and 1 is used, as set in choose and read back in
	 * initUIData.
	 */
	private final String[] arrayNewOld = { "新车", "二手车" };

	@Override
	public void choose(ChooseEntity chooseEntity, int which, int chooseModel) {
		if (mVerifyCarEntity == null) {
			mVerifyCarEntity = new VerifyCarEntity();
		}
		// 车辆属性修改添加区分
		if (mCacheVerifyCarEntity != null) {
			UMengConstants.addUMengCount("v490_car_verify_page", "车辆认证页-车辆属性修改-完成");
		} else {
			UMengConstants.addUMengCount("v490_car_verify_page", "车辆认证页-车辆属性添加-完成");
		}

		mVerifyCarEntity.setAutoprop(which + 1);
		text02newold.setText(arrayNewOld[which]);
		commonDrawer.closeDrawer();
	}

	private UmsParams createPVParam() {
		// The page-view parameters carry only the current user id, sent as a string.
		UmsParams mUmsParams = new UmsParams();
		mUmsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
		return mUmsParams;
	}
}
