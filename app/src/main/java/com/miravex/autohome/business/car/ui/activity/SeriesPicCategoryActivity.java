/*
 * Shows a single-tab pager whose only page is a SeriesPicFragment, titled with the "categoryname"
 * intent extra. onCreate builds the views and adapter in initView and then applies the skin
 * colors, and onSkinChangedFragmentActivity reapplies the same colors when the skin changes. When
 * the tab strip stops scrolling, its left and right arrows are shown or hidden depending on how
 * far it has scrolled.
 */
package com.miravex.autohome.business.car.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.ui.fragment.SeriesPicFragment;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHPagerSlidingTabStrip;
import com.miravex.autohome.common.view.AHPagerSlidingTabStrip.OnScrollStopListner;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.BaseFragmentActivity;
import com.miravex.autohome.common.view.adapter.BaseFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SeriesPicCategoryActivity extends BaseFragmentActivity {

	private RelativeLayout mMainNav;// 导航栏
	private AHPagerSlidingTabStrip tabs;// tabhost
	private ImageView nav_leftarrow;// 左箭头
	private ImageView nav_rightarrow;// 右箭头
	private TextView bottomReturn;
	private ViewPager mViewPager;

	private List<String> mTitles;
	private List<BaseFragment> mListFragments;
	private BaseFragmentPagerAdapter mFragmentPagerAdapter;

	private int pageTo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_series_pic_category);
		pageTo = getIntent().getIntExtra("pageTo", 0);

		mTitles = new ArrayList<String>();
		mListFragments = new ArrayList<BaseFragment>();
		initView();

		// Must follow initView, because the views it colors are only looked up there.
		changeColor();
	}

	@SuppressLint("ResourceAsColor")
	private void changeColor() {
		tabs.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor05"));
		mMainNav.setBackgroundColor(SkinsUtil.getColor(this , "bgcolor05"));
		bottomReturn.setTextColor(SkinsUtil.getColor(this , "textcolor02"));
	}

	private void initView() {

		mMainNav = (RelativeLayout) findViewById(R.id.main_nav);
		tabs = (AHPagerSlidingTabStrip) findViewById(R.id.main_nav_tabs);
		nav_leftarrow = (ImageView) findViewById(R.id.main_nav_leftarrow);
		nav_rightarrow = (ImageView) findViewById(R.id.main_nav_rightarrow);
		mViewPager = (ViewPager) findViewById(R.id.main_nav_viewpager);
		bottomReturn = (TextView) findViewById(R.id.main_tab_item_1);

		mListFragments.add(new SeriesPicFragment());
		String name = getIntent().getStringExtra("categoryname");

		// getStringExtra returns null when the extra is absent, and that null then becomes the tab
		// title. The title list and fragment list each hold one entry, so their positions match.
		mTitles.add(name);

		mFragmentPagerAdapter = new BaseFragmentPagerAdapter(
				getSupportFragmentManager(), mTitles, mListFragments);
		mViewPager.setAdapter(mFragmentPagerAdapter);

		tabs.setViewPager(mViewPager);
		tabs.setOnScrollStopListner(new OnScrollStopListner() {
			@Override
			public void onScrollStoped() {
				nav_leftarrow.setVisibility(View.VISIBLE);
				nav_rightarrow.setVisibility(View.VISIBLE);
				// Both arrows are shown first and hidden only at exact edges. With a strip 720
				// wide and its first child ending at 1000, scrollX 0 hides the left arrow and
				// scrollX 280 (280 + 720 = 1000) hides the right one. A child ending at exactly
				// 720 hides both at scrollX 0.
				int topChildR = tabs.getChildAt(0).getRight();
				int scrollX = tabs.getScrollX();
				int allWidth = tabs.getWidth();
				if (scrollX == 0) {
					nav_leftarrow.setVisibility(View.GONE);
				}
				if (topChildR == scrollX + allWidth) {
					nav_rightarrow.setVisibility(View.GONE);
				}

			}
		});
		bottomReturn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		
	}

	@Override
	public void onSkinChangedFragmentActivity() {
		changeColor();
	}

}
