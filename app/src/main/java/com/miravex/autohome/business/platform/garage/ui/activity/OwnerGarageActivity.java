/*
 * Shows the owner's garage as a two-page pager, with a liked-car list and a verified-car list
 * under a row of three title tabs coloured from skin values. Tab clicks and page swipes both lead
 * to tabChange, which recolours the titles and focus lines, and to contentChange, which moves the
 * pager. The pager listener records the visible page in mCurrentIndex. The add button reads
 * mCurrentIndex to start either brand selection or verification with request code 152.
 * onActivityResult routes that result back to the current page's fragment, first submitting a
 * newly chosen car to the server.
 */
package com.miravex.autohome.business.platform.garage.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.net.error.EErrorFrom;
import com.calbedor.net.error.EErrorType;
import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.platform.common.choosecar.ChooseBrandActivity;
import com.miravex.autohome.business.platform.garage.adapter.CFragmentPagerAdapter;
import com.miravex.autohome.business.platform.garage.bean.AddLoveCarResult;
import com.miravex.autohome.business.platform.garage.bean.MyCarEntity;
import com.miravex.autohome.business.platform.garage.bean.VerifyCarEntity;
import com.miravex.autohome.business.platform.garage.fragment.OwnerGarageMyCarListFragment;
import com.miravex.autohome.business.platform.garage.fragment.OwnerGarageVerifyCarListFragment;
import com.miravex.autohome.business.platform.garage.request.AddLoveCarServant;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.AHDrawableLeftCenterTextView;
import com.miravex.autohome.common.view.BaseFragmentActivity;
import com.miravex.autohome.common.view.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 车主-车库页面
 */
public class OwnerGarageActivity extends BaseFragmentActivity implements
		OnPageChangeListener, OnClickListener {
	private RelativeLayout mTopbarLayout; // 顶部条
	private AHDrawableLeftCenterTextView mBackTextView; // 顶部链接栏的返回按钮
	private TextView mTitleTextView; // 标题
	private ImageView mAddImageView; // +号，新增车辆
	private RelativeLayout myCarBtnLayout; // 我的热爱车辆按钮
	private RelativeLayout verifyCarBtnLayout; // 认证车辆按钮
	private RelativeLayout saleCarBtnLayout; // 我要卖车辆按钮
	private TextView mCarTitle; // 我的热爱车辆按钮文本(带链接操作)
	private TextView mVerifyCarTitle; // 我的认证车辆按钮文本(带链接操作)
	private TextView mSaleCarTitle; // 我的卖车辆按钮文本(带链接操作)
	private ViewPager mViewPager; // 车库滑动切换器
	private CFragmentPagerAdapter mAdapter; // 车库切换数据适配器
	private OwnerGarageMyCarListFragment mOwnerGarageMyCarListFragment; // 我的热爱车辆列表
	private OwnerGarageVerifyCarListFragment mOwnerGarageVerifyCarListFragment; // 我的认证车辆列表

	private View mTopLine; // 顶部下划线
	private View mBottomLine; // 底部上划线
	private View mCarMiddleLine2; // 我的热爱车辆和我的认证车辆之间的间隔线
	private View mCarFocusLine; // 我的热爱车辆 激活线
	private View mVerifyCarFocusLine; // 我的认证车辆激活线
	private View mSaleCarFocusLine; // 我要卖车辆 激活线

	/**
	 * Skin colours filled by initColor; they stay 0 until it runs, so it must come before
	 * initViews and before any tabChange call.
	 */
	private int txtColor02, bgColor05, txtColor03, bgColor33, bgColor01,
			bgColor12;

	/**
	 * Set only in the pager listener's onPageSelected; addCarEvent and reqResultDeal both branch
	 * on it, so it has to match the page being shown.
	 */
	private int mCurrentIndex = 0; // 当前tab索引，0代表我的热爱车辆 1代表我的认证车辆

	/**
	 * Left empty and never calls super, so the superclass's own saving into outState is skipped
	 * for this activity.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/* 初始化颜色取值 */
	private void initColor() {
		txtColor02 = SkinsUtil.getColor(this, "textcolor02");
		txtColor03 = SkinsUtil.getColor(this, "textcolor03");
		bgColor05 = SkinsUtil.getColor(this, "bgcolor05");
		bgColor33 = SkinsUtil.getColor(this, "bgcolor33");
		bgColor01 = SkinsUtil.getColor(this, "bgcolor01");
		bgColor12 = SkinsUtil.getColor(this, "bgcolor12");
	}

	/**
	 * Shown by the add-car request's onStart and dismissed in onFailure or onReceiveData; it is a
	 * field so those callbacks can reach it.
	 */
	public ProgressDialog mLoadingDialog = null; /* 圈圈 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Colours are loaded before the views because initViews applies them through
		// changeBgColorAndDrawable.
		initColor();
		setContentView(2130903365);
		initViews();
		UMengConstants.addUMengCount("v490_garage_list", "车库-认证车");
		// Highlights the first tab to match the pager's starting page; no page-selected event
		// fires for that page, so mCurrentIndex keeps its initial 0.
		tabChange(0);
	}

	private void initViews() {
		mTopbarLayout = (RelativeLayout) findViewById(R.id.topbar_layout);
		mBackTextView = (AHDrawableLeftCenterTextView) findViewById(R.id.back_textview);
		mBackTextView.setOnClickListener(this);
		mTitleTextView = (TextView) findViewById(R.id.title_textview);
		mTitleTextView.setText(2131231131);
		myCarBtnLayout = (RelativeLayout) findViewById(R.id.ownergarage_sub_car_btn_layout);
		verifyCarBtnLayout = (RelativeLayout) findViewById(R.id.ownergarage_sub_verifycar_btn_layout);
		saleCarBtnLayout = (RelativeLayout) findViewById(R.id.ownergarage_sub_salecar_btn_layout);

		mTopLine = findViewById(R.id.ownergarage_sub_top_split_line);
		mBottomLine = findViewById(R.id.ownergarage_sub_bottom_split_line);
		mCarMiddleLine2 = findViewById(R.id.ownergarage_sub_middle_split_line1);

		mCarFocusLine = findViewById(R.id.ownergarage_sub_car_btn_line);
		mVerifyCarFocusLine = findViewById(R.id.ownergarage_sub_verifycar_btn_line);
		mSaleCarFocusLine = findViewById(R.id.ownergarage_sub_salecar_btn_line);
		mCarTitle = (TextView) findViewById(R.id.ownergarage_sub_cartitle_textview);
		mCarTitle.setOnClickListener(this);
		mVerifyCarTitle = (TextView) findViewById(R.id.ownergarage_sub_verifycartitle_textview);
		mVerifyCarTitle.setOnClickListener(this);
		mSaleCarTitle = (TextView) findViewById(R.id.ownergarage_sub_salecartitle_textview);
		mSaleCarTitle.setOnClickListener(this);

		mAddImageView = (ImageView) findViewById(R.id.img_add);
		mAddImageView.setVisibility(View.VISIBLE);
		mAddImageView.setImageResource(2130838031);
		mAddImageView.setOnClickListener(this);

		mViewPager = (ViewPager) findViewById(R.id.ownergarage_sub_main_viewpager);

		// Both fragments are told they live inside a pager, and the list order fixes page 0 as the
		// liked-car list and page 1 as the verified-car list.
		mOwnerGarageMyCarListFragment = new OwnerGarageMyCarListFragment();
		mOwnerGarageMyCarListFragment.setIsExistViewPage(true);
		mOwnerGarageVerifyCarListFragment = new OwnerGarageVerifyCarListFragment();
		mOwnerGarageVerifyCarListFragment.setIsExistViewPage(true);
		List<Fragment> mFragments = new ArrayList<Fragment>();
		mFragments.add(mOwnerGarageMyCarListFragment);
		mFragments.add(mOwnerGarageVerifyCarListFragment);

		mAdapter = new CFragmentPagerAdapter(getSupportFragmentManager(),
				mFragments);
		mViewPager.setAdapter(mAdapter);
		// Runs both for swipes and for setCurrentItem calls from the tabs. It recolours the tabs,
		// records mCurrentIndex and calls insertData(null) on the fragment that has just become
		// visible.
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0: {
					// 切换至 我的爱车 界面
					tabChange(0);
					contentChange(0);
					mCurrentIndex = 0;
					mOwnerGarageMyCarListFragment.insertData(null);
				}
					break;
				case 1: { // 切换至 认证车辆 界面
					tabChange(1);
					contentChange(1);
					mCurrentIndex = 1;
					mOwnerGarageVerifyCarListFragment.insertData(null);
				}
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Applies the skin colours once every view is found; tabChange later overrides the title
		// and focus-line colours of the selected tab.
		changeBgColorAndDrawable();
	}

	/** 换肤任务处理 */
	private void changeBgColorAndDrawable() {
		// Every focus line ends up in bgColor01, the same colour as the tab buttons, so none
		// stands out until tabChange paints one with bgColor12.
		mTopbarLayout.setBackgroundColor(bgColor01);// 布局背景颜色更换
		mBackTextView.setTextColor(txtColor02);// 顶部工具条返回键颜色
		mTitleTextView.setTextColor(txtColor03); // 顶部标题颜色
		myCarBtnLayout.setBackgroundColor(bgColor01);
		verifyCarBtnLayout.setBackgroundColor(bgColor01);
		saleCarBtnLayout.setBackgroundColor(bgColor01);
		mCarTitle.setTextColor(txtColor03);
		mSaleCarTitle.setTextColor(txtColor03);
		mVerifyCarTitle.setTextColor(txtColor03);

		mTopLine.setBackgroundColor(bgColor33);
		mBottomLine.setBackgroundColor(bgColor33);
		mCarMiddleLine2.setBackgroundColor(bgColor33);
		mCarFocusLine.setBackgroundColor(bgColor01);
		mSaleCarFocusLine.setBackgroundColor(bgColor01);
		mVerifyCarFocusLine.setBackgroundColor(bgColor01);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_textview: { // 点击车库顶部的返回键
			finish();
		}
			break;
		case R.id.img_add: {
			addCarEvent();
		}
			break;
		// Tab clicks do not set mCurrentIndex themselves; when the page actually changes,
		// setCurrentItem fires the pager listener, which updates it.
		case R.id.ownergarage_sub_cartitle_textview: { // 切换至 我的爱车 界面
			UMengConstants.addUMengCount("v490_garage_list", "车库-爱车");
			tabChange(0);
			contentChange(0);
		}
			break;
		case R.id.ownergarage_sub_verifycartitle_textview: { // 切换至 认证车辆 界面
			UMengConstants.addUMengCount("v490_garage_list", "车库-认证车");
			tabChange(1);
			contentChange(1);
		}
			break;
		case R.id.ownergarage_sub_salecartitle_textview: { // 切换至 卖车 界面
			tabChange(2);
			contentChange(2);
		}
			break;
		}
	}

	/* 事件逻辑处理，加号添加新车辆（根据当前页面进行分支） */
	public void addCarEvent() {
		// Request code 152 is the one onActivityResult matches. A null intent from goVerify means
		// nothing is started here.
		Intent mIntent = new Intent();
		switch (mCurrentIndex) {
		case 0: // 当前是我的爱车，加号添加的车跳转品牌页面
			mIntent.setClass(this, ChooseBrandActivity.class);
			// reqResultDeal expects the returned intent to carry an allData bundle holding
			// brandId, seriesId and specId.
			mIntent.putExtra("chooseDeep", 3);
			mIntent.putExtra("allData", new Bundle());
			break;
		case 1: // 当前是认证车辆，进入认证流程
			mIntent = goVerify();
			break;
		}
		if (null != mIntent) {
			startActivityForResult(mIntent, 152);
		}
	}

	/* 跳转认证车辆流程逻辑 */
	private Intent goVerify() {
		// With an authenticated phone, returns an intent into the transit activity's certify
		// screen. Otherwise it starts OwnerSubActivity with pageTo 7 directly, not for a result,
		// and returns null.
		Intent mIntent = null;
		if (MyApplication.getInstance().getPhoneAuth()) { // 手机已认证
			mIntent = new Intent();
			mIntent.setClass(OwnerGarageActivity.this,
					OwnerGarageTransitActivity.class);
			mIntent.putExtra("TRANSIT_TO", 1);
		} else { // 手机未认证
			Intent currentlIntent = new Intent();
			currentlIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			currentlIntent.setClass(this, OwnerSubActivity.class);
			currentlIntent.putExtra("pageTo", 7);
			startActivity(currentlIntent);
		}
		return mIntent;
	}

	/**
	 * Selects one tab: its title gets txtColor02 and its focus line bgColor12, while the other two
	 * get txtColor03 and bgColor01. For example, tabChange(1) highlights the verify title and line
	 * and dims the liked-car and sale tabs. Any other value changes nothing.
	 */
	private void tabChange(int whichTab) {
		switch (whichTab) {
		case 0: {
			mCarTitle.setTextColor(txtColor02);
			mSaleCarTitle.setTextColor(txtColor03);
			mVerifyCarTitle.setTextColor(txtColor03);
			mCarFocusLine.setBackgroundColor(bgColor12);
			mVerifyCarFocusLine.setBackgroundColor(bgColor01);
			mSaleCarFocusLine.setBackgroundColor(bgColor01);
		}
			break;
		case 1: {
			mCarTitle.setTextColor(txtColor03);
			mVerifyCarTitle.setTextColor(txtColor02);
			mSaleCarTitle.setTextColor(txtColor03);
			mVerifyCarFocusLine.setBackgroundColor(bgColor12);
			mCarFocusLine.setBackgroundColor(bgColor01);
			mSaleCarFocusLine.setBackgroundColor(bgColor01);
		}

			break;
		case 2: {
			mCarTitle.setTextColor(txtColor03);
			mVerifyCarTitle.setTextColor(txtColor03);
			mSaleCarTitle.setTextColor(txtColor02);
			mSaleCarFocusLine.setBackgroundColor(bgColor12);
			mCarFocusLine.setBackgroundColor(bgColor01);
			mVerifyCarFocusLine.setBackgroundColor(bgColor01);
		}
			break;
		}
	}

	/**
	 * Moves the pager to the given page. If the page actually changes, the pager listener then
	 * updates mCurrentIndex and the fragment.
	 */
	private void contentChange(int whichTab) {
		switch (whichTab) {
		case 0:
			mViewPager.setCurrentItem(0);
			break;
		case 1:
			mViewPager.setCurrentItem(1);
			break;
		case 2:
			mViewPager.setCurrentItem(2);
			break;
		}
	}

	@Override
	public void onSkinChangedFragmentActivity() {
		changeBgColorAndDrawable();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		tabChange(position);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results carrying the add-car request code reach reqResultDeal, so
		// cancelled results are dropped.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case 152:
				reqResultDeal(data);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Reads mCurrentIndex when the result arrives, not when the request was made, to decide which
	 * list the result belongs to.
	 */
	private void reqResultDeal(Intent data) {
		switch (mCurrentIndex) {
		case 0: {// 当前是车主爱车：由认证车辆返回则刷新列表，否则提交新选择的爱车
			if (data != null) {
				VerifyCarEntity mVerifyCarEntity = (VerifyCarEntity) data
						.getSerializableExtra("VERIFY_CAR_ENTITY_KEY");
				// A returned VerifyCarEntity marks a result from the verification flow. The
				// liked-car list is flagged through the static needRefreshMyCarList and reloaded
				// with null.
				if (mVerifyCarEntity != null) {
					// 从认证车辆过来的返回
					OwnerGarageMyCarListFragment.needRefreshMyCarList = true;
					mOwnerGarageMyCarListFragment.insertData(null);
				} else {
					// 点击加号添加爱车过来的返回
					Bundle bundle = data.getBundleExtra("allData");
					// Bundle.getInt gives 0 for any of these keys the brand picker did not put.
					int brandId = bundle.getInt("brandId");
					int seriesId = bundle.getInt("seriesId");
					int specId = bundle.getInt("specId");
					MyCarEntity mMyCarEntity = new MyCarEntity();
					mMyCarEntity.setBrandid(brandId);
					mMyCarEntity.setSeriesid(seriesId);
					mMyCarEntity.setSpecid(specId);
					AddLoveCarServant mAddLoveCarServant = new AddLoveCarServant();
					// Submits the chosen brand, series and spec. The list is updated only in
					// onReceiveData when returncode is 0; for any other code the dialog just
					// closes.
					mAddLoveCarServant.getServant(mMyCarEntity,
							new ResponseListener<AddLoveCarResult>() {

								@Override
								public void onStart(Object tag) {
									super.onStart(tag);
									mLoadingDialog = ProgressDialog
											.show(OwnerGarageActivity.this,
													2130903450,
													"正在提交", false);
								}

								@Override
								public void onFailure(AHError error, Object tag) {
									super.onFailure(error, tag);
									mLoadingDialog.dismiss();
									String errMsg = "当前网络错误";
									// Only an invalid-data error from the network layer has its
									// own message shown; every other failure shows the generic
									// network text.
									if ((error.errorFrom == EErrorFrom.NET_ERROR)
											&& (error.errorType == EErrorType.NET_INVALID_DATA_ERROR)) {
										errMsg = error.errorMsg;
									}
									ToastUtils.showMessage(
											OwnerGarageActivity.this, errMsg,
											false);
								}

								@Override
								public void onReceiveData(
										AddLoveCarResult data,
										EDataFrom dataFrom, Object tag) {
									mLoadingDialog.dismiss();
									if (data.returncode == 0) {
										MyCarEntity mResultMyCarEntity = data.getmMyCarEntity();
										if (mOwnerGarageMyCarListFragment != null) {
											OwnerGarageMyCarListFragment.needRefreshMyCarList = true;
											mOwnerGarageMyCarListFragment
													.insertData(mResultMyCarEntity);
										}
									}
								}

							});
				}
			} else {
				// With no data returned, the list is still asked to reload by passing null.
				mOwnerGarageMyCarListFragment.insertData(null);
			}
		}
			break;
		case 1: {// 处理认证车辆列表数据状态
			VerifyCarEntity mResultVerifyCarEntity = (VerifyCarEntity) data
					.getSerializableExtra("VERIFY_CAR_ENTITY_KEY");
			if (mOwnerGarageVerifyCarListFragment != null) {
				// Sets the static liked-car refresh flag so that list also reloads later, while
				// the verify list receives the returned entity, which may be null.
				OwnerGarageMyCarListFragment.needRefreshMyCarList = true;
				mOwnerGarageVerifyCarListFragment
						.insertData(mResultVerifyCarEntity);
			}
		}
			break;
		}
	}
}
