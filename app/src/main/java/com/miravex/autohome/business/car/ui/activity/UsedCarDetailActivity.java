/*
 * Shows the details of one used car in a ViewPager that holds a single UsedCarDetailFragment, with
 * a tab strip over it. The extras of the launching Intent, as built by invoke, are copied into the
 * fragment's arguments before the fragment is handed to the pager adapter. The seller contact bar
 * starts hidden. Outside code shows it through setIsVisibleCallSmsLayout and fills the phone,
 * series, mileage and price fields through setCallPhoneAndSendSMSVeriableInfo. The call and SMS
 * buttons read those fields only when tapped, and the share button uses whatever result entity the
 * fragment has loaded by then.
 */
package com.miravex.autohome.business.car.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.miravex.autohome.R;
import com.calbedor.mainlib.business.view.branddrawer.bean.ShareInfoEntity;
import com.miravex.autohome.business.car.ui.fragment.UsedCarDetailFragment;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHOptionUpdrawer;
import com.miravex.autohome.common.view.AHPagerSlidingTabStrip;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.BaseFragmentActivity;
import com.miravex.autohome.common.view.adapter.BaseFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 二手车车辆详情（包含联系卖家按钮）Activity
 */
public class UsedCarDetailActivity extends BaseFragmentActivity {

	private final String TAG = "UsedCarDetailActivity";

	private ViewPager mViewPager;
	private BaseFragmentPagerAdapter mFragmentPagerAdapter;
	/**
	 * mTitles and mListFragments are matched by index for the adapter, and each holds one entry
	 * here.
	 */
	private List<String> mTitles;
	private List<BaseFragment> mListFragments;
	private UsedCarDetailFragment mDetailFragment;

	private View mTopBarLayout;
	private AHPagerSlidingTabStrip mAHPagerTabs;

	// “联系卖家按钮组”相关的View
	private View mCallSmsLayout;// 该按钮区域的背景
	private View mBtnCallPhone;// 拨打电话按钮
	private View mBtnSendSMS;// 发送短信按钮
	private View mCallLine2;// 按钮区域背景边缘的边线
	private View mTopSplitLine;// 位于顶部TopBar下的分隔线
	private String mPhoneNumber;// 用于保持缓存拨打电话信息的电话号码
	/**
	 * Set together with mPhoneNumber and read only when the SMS body is built, so they hold
	 * whatever was last passed in.
	 */
	private String mSeriesName;
	private String mMileage;
	private String mPrice;

	private View mBtnReturn; // 返回按钮
	private ImageView mBtnShare;// 分享按钮
	private AHOptionUpdrawer mShareDrawer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The lists must exist before initView runs, because initView appends the title and
		// fragment to them.
		mTitles = new ArrayList<String>();
		mListFragments = new ArrayList<BaseFragment>();
		setContentView(R.layout.activity_usedcar_detail);
		initView();
	}

	/**
	 * 页面View的初始化
	 */
	private void initView() {
		mTopBarLayout = findViewById(R.id.top_bar_layout);
		mAHPagerTabs = (AHPagerSlidingTabStrip) findViewById(R.id.pager_tabs);
		mViewPager = (ViewPager) findViewById(R.id.pager_viewpager);

		// “联系卖家按钮组”相关的View
		mCallSmsLayout = findViewById(R.id.call_sms_layout);
		// Drawable.setAlpha takes 0–255, so 92 leaves the contact bar background partly
		// see-through; the skin method sets this again after replacing the color.
		mCallSmsLayout.getBackground().setAlpha(92);
		mCallLine2 = findViewById(R.id.call_line2);
		mTopSplitLine = findViewById(R.id.top_split_line);
		// The contact bar and its edge line stay hidden until setIsVisibleCallSmsLayout(true) is
		// called.
		mCallSmsLayout.setVisibility(View.GONE);
		mCallLine2.setVisibility(View.GONE);

		mBtnReturn = findViewById(R.id.btn_return);
		mBtnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UsedCarDetailActivity.this.finish();
			}
		});

		// 分享按钮
		mBtnShare = (ImageView) findViewById(R.id.btn_share);
		mShareDrawer = (AHOptionUpdrawer) findViewById(R.id.share_drawer);
		mShareDrawer.setPicDrawer();
		mShareDrawer.setShowFavorite(false);

		mBtnShare.setVisibility(View.VISIBLE);
		mBtnShare.setOnClickListener(mOnClickListener);

		mBtnCallPhone = findViewById(R.id.btn_call_phone);
		mBtnCallPhone.setOnClickListener(mOnClickListener);
		mBtnSendSMS = findViewById(R.id.btn_send_sms);
		mBtnSendSMS.setOnClickListener(mOnClickListener);

		mTitles.add("车辆详情");
		// A new fragment is created on each onCreate, and its arguments are attached before it
		// goes to the adapter, since a fragment's arguments cannot be set once it has been added.
		mDetailFragment = new UsedCarDetailFragment();

		// 设置该Fragment的argument--以用于参数传递
		setFragmentArgs();

		mDetailFragment.setIsExistViewPage(true);
		mListFragments.add(mDetailFragment); // 添加fragment
		mFragmentPagerAdapter = new BaseFragmentPagerAdapter(
				getSupportFragmentManager(), mTitles, mListFragments);
		mViewPager.setAdapter(mFragmentPagerAdapter);

		mAHPagerTabs.setViewPager(mViewPager);

		/** 应用当前皮肤颜色 */
		onSkinChangedFragmentActivity();
	}

	/** 设置该Fragment的arguments */
	private void setFragmentArgs() {
		Bundle fragmentArgs = new Bundle();
		Intent intentInfo = UsedCarDetailActivity.this.getIntent();// 获取传递过来的Intent信息

		// A missing carid becomes 0, and missing string extras are put as null.
		fragmentArgs.putInt("carid", intentInfo.getIntExtra("carid", 0));
		fragmentArgs.putString("name", intentInfo.getStringExtra("name"));
		fragmentArgs.putString("price", intentInfo.getStringExtra("price"));
		fragmentArgs.putString("source", intentInfo.getStringExtra("source"));
		fragmentArgs.putString("imgurl", intentInfo.getStringExtra("imgurl"));
		fragmentArgs
				.putString("dealaddr", intentInfo.getStringExtra("dealaddr"));
		fragmentArgs.putString("mileage", intentInfo.getStringExtra("mileage"));
		fragmentArgs
				.putString("buytime", intentInfo.getStringExtra("buytime"));
		// The keys are the same ones invoke writes, so the fragment receives the caller's values
		// under matching names.
		mDetailFragment.setArguments(fragmentArgs);
	}

	/***
	 * 当前页面中的View设置点击事件
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// One listener serves the call, SMS and share buttons and picks the action by view id.
			switch (v.getId()) {
			case R.id.btn_call_phone:
				UMengConstants.addUMengCount("v450_used_car_detail",
						"二手车车辆详情-电话拨打");

				final String phoneNumber = mPhoneNumber;
				final String callNumber = "tel://" + phoneNumber;

				// The dialog shows the bare number as its message, and the cancel button has no
				// listener, so it only dismisses the dialog.
				new AlertDialog.Builder(UsedCarDetailActivity.this)
						.setMessage(phoneNumber)
						.setPositiveButton("呼叫",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// ACTION_CALL places the call directly, so the dialog is
										// the only confirmation step. Without the CALL_PHONE
										// permission the dialer opens with the number; any other
										// exception is only printed. The confirm count is then
										// skipped because it comes after startActivity.
										try {
											// 执行拨打电话的动作
											Intent call = new Intent(
													Intent.ACTION_CALL);
											// SINGLE_TOP reuses the target activity if it is
											// already on top rather than stacking another copy.
											call.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
											call.setData(Uri.parse(callNumber));
											UsedCarDetailActivity.this
													.startActivity(call);

											UMengConstants.addUMengCount(
													"v450_used_car_detail",
													"二手车车辆详情-电话拨打-确认拨打");
										} catch (SecurityException e) {
											UsedCarDetailActivity.this.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(callNumber)));
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).setNegativeButton("取消", null).show();

				break;

			case R.id.btn_send_sms:
				// An "smsto:" URI with ACTION_SENDTO opens a messaging app addressed to the
				// seller. The "sms_body" extra prefills the text.
				Uri smsToUri = Uri.parse("smsto:" + mPhoneNumber);
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				// The cached values are placed into the template as they are. For example, a
				// series "X", mileage "3万公里" and price "8万" produce "…【X】，行驶【3万公里】，售价【8万元】…".
				intent.putExtra(
						"sms_body",
						"您好，我在汽车之家看到您发的【" + mSeriesName + "】，" + "行驶【"
								+ mMileage + "】，售价【" + mPrice
								+ "元】，我想了解下车的情况；");

				UsedCarDetailActivity.this.startActivity(intent);

				UMengConstants.addUMengCount("v450_used_car_detail",
						"二手车车辆详情-发送短信");
				
				break;
			case R.id.btn_return:
				UsedCarDetailActivity.this.finish();
				break;
			case R.id.btn_share:
				// Until the fragment has a result entity that carries share info, tapping share
				// does nothing.
				if(mDetailFragment.mResultEntity != null) {
					ShareInfoEntity shareInfo = mDetailFragment.mResultEntity.getShareInfo();
					if (shareInfo != null) {
						// 调出分享抽屉
						mShareDrawer.openDrawer();

						// 设置此时分享抽屉中的分享信息(分享类型：15)
						mShareDrawer.setShareInfo("汽车之家分享二手车:" + shareInfo.title, shareInfo.logo, shareInfo.url, 15, null);
					}
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 用于改变“联系卖家按钮组”的显示状态
	 * 
	 * @param isVisible
	 *            true:可见 false:不可见
	 */
	public void setIsVisibleCallSmsLayout(boolean isVisible) {
		// The bar and its edge line are always shown or hidden together.
		if (isVisible) {
			mCallSmsLayout.setVisibility(View.VISIBLE);
			mCallLine2.setVisibility(View.VISIBLE);
		} else {
			mCallSmsLayout.setVisibility(View.GONE);
			mCallLine2.setVisibility(View.GONE);
		}
	}

	/**
	 * Only caches the values for the next tap; no view changes here.
	 */
	public void setCallPhoneAndSendSMSVeriableInfo(String phoneNumber,
			String seriesName, String mileage, String price) {
		mPhoneNumber = phoneNumber;
		mSeriesName = seriesName;
		mMileage = mileage;
		mPrice = price;
	}

	/**
	 * 换肤 设置背景颜色等
	 */
	@Override
	public void onSkinChangedFragmentActivity() {
		mTopBarLayout.setBackgroundColor(SkinsUtil
				.getColor(this, "bgcolor05"));
		mAHPagerTabs.setBackgroundColor(SkinsUtil
				.getColor(this, "bgcolor05"));
		mCallSmsLayout.setBackgroundColor(SkinsUtil.getColor(this,
				"bgcolor05"));
		// setBackgroundColor replaces the color and drops the earlier alpha, so 92 has to be
		// applied again after each skin change.
		mCallSmsLayout.getBackground().setAlpha(92);
		mTopSplitLine.setBackgroundColor(SkinsUtil
				.getColor(this, "bgcolor02"));
		mCallLine2
				.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor02"));
	}

	/**
	 * 静态方法-用于打开当前的Activity
	 * 
	 * @param packageContext
	 *            当前页面的Context
	 */
	public static void invoke(Context packageContext, int from, int carid,
			String name, String price, String source, String dealaddr,
			String mileage, String buytime, String imgurl) {
		// The extra keys must match the ones setFragmentArgs reads. USED_CAR_FROM_KEY is the same
		// key UsedCarMainActivity reads as its source code.
		Intent intent = new Intent();

		intent.putExtra("USED_CAR_FROM_KEY", from);
		intent.putExtra("carid", carid);
		intent.putExtra("name", name);
		intent.putExtra("price", price);
		intent.putExtra("source", source);
		intent.putExtra("imgurl", imgurl);
		intent.putExtra("dealaddr", dealaddr);
		intent.putExtra("mileage", mileage);
		intent.putExtra("buytime", buytime);
		intent.setClass(packageContext, UsedCarDetailActivity.class);
		packageContext.startActivity(intent);
	}
}
