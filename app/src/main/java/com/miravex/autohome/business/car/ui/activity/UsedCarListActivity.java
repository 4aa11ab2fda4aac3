/*
 * Opens a used-car result list as one tab hosting a UsedCarListFragment. invoke packs the filter
 * values into intent extras and starts the activity, with or without a request code. onCreate
 * copies those extras into the fragment's arguments, then builds the pager and tab strip and
 * applies the skin colors. The fragment is told it sits in a view pager, and finish notifies it
 * before the activity closes. setNumberText lets callers set the count text view.
 */
package com.miravex.autohome.business.car.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.FilterUsedCarResultEntity;
import com.miravex.autohome.business.car.ui.fragment.UsedCarListFragment;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHPagerSlidingTabStrip;
import com.miravex.autohome.common.view.AHPagerSlidingTabStrip.OnScrollStopListner;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.BaseFragmentActivity;
import com.miravex.autohome.common.view.adapter.BaseFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one used-car result list. Its filters and its tab title come from the launching intent.
 */
@SuppressLint("ResourceAsColor")
public class UsedCarListActivity extends BaseFragmentActivity {

	private AHPagerSlidingTabStrip mAhPagerSlidingTabStrip;
	private ImageView mLeftArrowImageView;
	private ImageView mRightArrowImageView;
	private TextView mTextViewNumber;
	private View mBottomLayout;

	private View mBtnReturn;

	private ViewPager mViewPager;

	private List<String> mTitles;
	private List<BaseFragment> mListFragments;
	private BaseFragmentPagerAdapter mFragmentPagerAdapter;

	// 二手车列表Fragment
	private UsedCarListFragment mUsedCarListFragment;
	private View mTopBar;
	/**
	 * Shared by every instance. Used as the title only when the intent carries none.
	 */
	private static String mPageTitle = "筛选结果";

	/**
	 * A requestCode above 0 uses startActivityForResult, so the caller later gets
	 * onActivityResult; 0 or a negative value starts the activity plainly. The static mPageTitle
	 * is overwritten first, so the last call sets the fallback for every instance.
	 */
	public static void invoke(String pageTitle, Activity context,
			int requestCode, int from, FilterUsedCarResultEntity entity,
			int minPrice, int maxPrice, int level, int cityId, int provinceId,
			int source, int order, int carAge, int brandId, int mileage,
			int[] positions, String[] subNames, int seriesid) {
		mPageTitle = pageTitle;
		Intent intent = new Intent();
		// These keys must match the ones read in initFragmentArgs, including their mixed case
		// ("cityid", "provinceId", "carage"). invoke puts no "cityname" or "specId", so a launch
		// through it yields null and 0 for those.
		intent.putExtra("usedCarFilterEntity", entity);
		intent.putExtra("pageTitle", pageTitle);
		intent.putExtra("positions", positions);
		intent.putExtra("subnames", subNames);

		intent.putExtra("maxPrice", maxPrice);
		intent.putExtra("minPrice", minPrice);
		intent.putExtra("level", level);
		intent.putExtra("cityid", cityId);
		intent.putExtra("provinceId", provinceId);
		intent.putExtra("source", source);
		intent.putExtra("order", order);
		intent.putExtra("carage", carAge);
		intent.putExtra("mileage", mileage);
		intent.putExtra("brandId", brandId);
		intent.putExtra("seriesid", seriesid);

		intent.setClass(context, UsedCarListActivity.class);
		intent.putExtra("bundle_used_car_list_from", from);
		if (requestCode > 0) {
			context.startActivityForResult(intent, requestCode);
		} else {
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_used_car_result_list);
		mTitles = new ArrayList<String>();
		mListFragments = new ArrayList<BaseFragment>();
		mUsedCarListFragment = new UsedCarListFragment();
		mUsedCarListFragment.setIsExistViewPage(true);

		// Must run before initView hands the fragment to the adapter, because a Fragment's
		// arguments cannot be set once it has been added.
		initFragmentArgs();

		initView();

		// Calling the skin callback directly applies the first colors. It needs mTextViewNumber,
		// mTopBar and mBottomLayout, which are assigned in initView.
		onSkinChangedFragmentActivity();
	}

	private void initFragmentArgs() {
		Bundle bundle = new Bundle();
		Intent intent = getIntent();
		bundle.putSerializable("usedCarFilterEntity",
				intent.getSerializableExtra("usedCarFilterEntity"));
		// Absent int extras default to 0, and absent arrays and strings come back as null; these
		// values go into the bundle unchanged.
		bundle.putInt("maxPrice", intent.getIntExtra("maxPrice", 0));
		bundle.putInt("minPrice", intent.getIntExtra("minPrice", 0));
		bundle.putInt("level", intent.getIntExtra("level", 0));
		bundle.putInt("mileage", intent.getIntExtra("mileage", 0));
		bundle.putInt("provinceId", intent.getIntExtra("provinceId", 0));
		bundle.putInt("cityid", intent.getIntExtra("cityid", 0));
		bundle.putString("cityname", intent.getStringExtra("cityname"));
		bundle.putInt("source", intent.getIntExtra("source", 0));
		bundle.putInt("order", intent.getIntExtra("order", 0));
		bundle.putInt("carage", intent.getIntExtra("carage", 0));
		bundle.putInt("brandId", intent.getIntExtra("brandId", 0));
		bundle.putInt("seriesid", intent.getIntExtra("seriesid", 0));
		bundle.putInt("specId", intent.getIntExtra("specId", 0));
		bundle.putIntArray("positions", intent.getIntArrayExtra("positions"));
		bundle.putStringArray("subnames", intent.getStringArrayExtra("subnames"));
		bundle.putInt("bundle_used_car_list_from",
				intent.getIntExtra("bundle_used_car_list_from", 0));
		mUsedCarListFragment.setArguments(bundle);
	}

	/**
	 * 初始化ViewPage
	 */
	private void initView() {
		// The top-bar back image is hidden here. Closing goes through mBtnReturn, which calls the
		// overridden finish.
		findViewById(R.id.home_nav_back_img).setVisibility(View.GONE);
		mTopBar = findViewById(R.id.top_bar_layout);
		mAhPagerSlidingTabStrip = (AHPagerSlidingTabStrip) findViewById(R.id.main_nav_tabs);
		mLeftArrowImageView = (ImageView) findViewById(R.id.main_nav_leftarrow);
		mRightArrowImageView = (ImageView) findViewById(R.id.main_nav_rightarrow);
		mBtnReturn = findViewById(R.id.main_back_layout);
		mViewPager = (ViewPager) findViewById(R.id.main_nav_viewpager);

		// 个数提示语
		mTextViewNumber = (TextView) findViewById(R.id.textView_number);
		mBottomLayout = findViewById(R.id.bottom_layout);

		mBtnReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});

		String pageTitle = getIntent().getStringExtra("pageTitle");
		// A title from the intent wins. Only when it is absent does the static fallback apply,
		// which is either the last value invoke stored or the initial default.
		mTitles.add(pageTitle != null ? pageTitle : mPageTitle);
		// 二手车列表
		mListFragments.add(mUsedCarListFragment);

		mFragmentPagerAdapter = new BaseFragmentPagerAdapter(
				getSupportFragmentManager(), mTitles, mListFragments);
		mViewPager.setAdapter(mFragmentPagerAdapter);
		mAhPagerSlidingTabStrip.setViewPager(mViewPager);
		mAhPagerSlidingTabStrip
				.setOnScrollStopListner(new OnScrollStopListner() {
					@Override
					public void onScrollStoped() {
						mLeftArrowImageView.setVisibility(View.VISIBLE);
						mRightArrowImageView.setVisibility(View.VISIBLE);
						// Each arrow is hidden only when the scroll position exactly reaches that
						// edge. For example, with a strip width of 600 and the first child's right
						// edge at 900, the right arrow hides only at scrollX 300.
						int topChildR = mAhPagerSlidingTabStrip.getChildAt(0)
								.getRight();
						int scrollX = mAhPagerSlidingTabStrip.getScrollX();
						int allWidth = mAhPagerSlidingTabStrip.getWidth();
						if (scrollX == 0) {
							mLeftArrowImageView.setVisibility(View.GONE);
						}
						if (topChildR == scrollX + allWidth) {
							mRightArrowImageView.setVisibility(View.GONE);
						}

					}
				});
	}

	/**
	 * 设置总数提示语
	 */
	public void setNumberText(String text) {
		// Callable only after onCreate, because the text view is looked up in initView.
		mTextViewNumber.setText(text);
	}

	/**
	 * 换肤时修改颜色
	 */
	@Override
	public void onSkinChangedFragmentActivity() {
		mTextViewNumber.setTextColor(SkinsUtil.getColor(this, "textcolor01"));
		mTopBar.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor05"));
		mBottomLayout.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor05"));
	}

	@Override
	public void finish() {
		// The fragment is notified before super.finish, whether closing comes from the return
		// button or from another caller.
		mUsedCarListFragment.activityFinish();
		super.finish();
	}
}
