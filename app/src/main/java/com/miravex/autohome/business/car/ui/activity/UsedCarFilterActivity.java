/*
 * Shows the used-car filter as a one-tab ViewPager that holds a UsedCarFilterFragment, under a
 * return button and a skin-colored top bar. onCreate creates the fragment and marks it as living
 * in a ViewPager before initView builds the adapter from the title and fragment lists. The skin
 * color is applied after initView because it paints the top bar view that initView looks up.
 */
package com.miravex.autohome.business.car.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.ui.fragment.UsedCarFilterFragment;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHPagerSlidingTabStrip;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.BaseFragmentActivity;
import com.miravex.autohome.common.view.adapter.BaseFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 二手车筛选器Activity
 */
public class UsedCarFilterActivity extends BaseFragmentActivity {

	private ViewPager mViewPager;

	private View mBtnReturn; // 返回按钮

	private View mTopBar;

	private AHPagerSlidingTabStrip mAhPagerSlidingTabStrip;

	private List<BaseFragment> mListFragments;

	private List<String> mTitles;

	private BaseFragmentPagerAdapter mFragmentPagerAdapter;

	/**
	 * Static, so every instance shares this one tab title.
	 */
	private static String mPageTitle = "找二手车";

	private UsedCarFilterFragment mUsedCarFilterFragment;// 二手车筛选器Fragment

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usedcar_filter_layout);

		mTitles = new ArrayList<String>();
		mListFragments = new ArrayList<BaseFragment>();
		// The fragment is flagged as living in a ViewPager before initView adds it to the adapter
		// list.
		mUsedCarFilterFragment = new UsedCarFilterFragment();
		mUsedCarFilterFragment.setIsExistViewPage(true);// 表示使用viewPage+pagerSlide布局

		initView();
		/* 换肤 */
		onSkinChangedFragmentActivity();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mTopBar = this.findViewById(R.id.usedcar_filter_top_part);
		mAhPagerSlidingTabStrip = (AHPagerSlidingTabStrip) findViewById(R.id.usedcar_filter_ahpagerslidingtabstrip);
		mBtnReturn = this.findViewById(R.id.usedcar_filter_return);// 返回按钮
		mViewPager = (ViewPager) findViewById(R.id.usedcar_filter_viewpager);

		// 返回button 点击事件
		mBtnReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UsedCarFilterActivity.this.finish();

			}
		});

		// One title and one fragment are added at matching indexes, so the strip shows a single
		// tab.
		mTitles.add(mPageTitle);
		mListFragments.add(mUsedCarFilterFragment);

		mFragmentPagerAdapter = new BaseFragmentPagerAdapter(
				getSupportFragmentManager(), mTitles, mListFragments);
		mViewPager.setAdapter(mFragmentPagerAdapter);

		mAhPagerSlidingTabStrip.setViewPager(mViewPager);

	}

	/**
	 * 换肤 设置背景颜色
	 */
	@Override
	public void onSkinChangedFragmentActivity() {
		mTopBar.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor05"));

	}

	@Override
	public void finish() {
		super.finish();
	}
}
