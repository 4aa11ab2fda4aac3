/*
 * Hosts a two-tab pager holding a ranking fragment and an activities fragment, with a tab strip
 * above it and a search control that only the first tab uses. Search clicks and search results
 * returned to onActivityResult are both forwarded to the ranking fragment. Selecting the second
 * tab hides search and clears that fragment's hot-point prompt. onAttachFragment keeps the two
 * fragment fields pointing at the instances the fragment manager actually attaches.
 */
package com.miravex.autohome.business.sale.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.business.sale.ui.fragment.SaleActivitiesFragment;
import com.miravex.autohome.business.sale.ui.fragment.SaleRankingFragment;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHPagerSlidingTabStrip;
import com.miravex.autohome.common.view.AHViewPager;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.BaseFragmentActivity;
import com.miravex.autohome.common.view.adapter.BaseFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SaleActivity extends BaseFragmentActivity {

	public AHPagerSlidingTabStrip tabs;
	private TextView mSearch;
	private BaseFragmentPagerAdapter mFragmentPagerAdapter;
	private AHViewPager mViewPager;
	private View sale_main_container;
	private List<BaseFragment> mListFragments;
	private List<String> mTitles;
	private View sale_main_nav;
	private TextView sale_main_nav_seg;
	SaleRankingFragment saleRankingFragment;
	SaleActivitiesFragment saleActivitiesFragment;

	public ViewPager getViewPager() {
		return this.mViewPager;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sale_main_activity);
		// Lists are created before initView fills them; titles and fragments match by index, so
		// index 0 is the ranking tab and 1 the activities tab.
		mTitles = new ArrayList<String>();
		mListFragments = new ArrayList<BaseFragment>();
		initView();
		changedSkin();
	}

	private void initView() {
		sale_main_container = findViewById(R.id.sale_main_container);
		tabs = (AHPagerSlidingTabStrip) findViewById(R.id.tabs);
		mViewPager = (AHViewPager) findViewById(R.id.sale_pager);
		mSearch = (TextView) findViewById(R.id.tv_search);
		sale_main_nav_seg = (TextView) findViewById(R.id.sale_main_nav_seg);
		sale_main_nav = findViewById(R.id.sale_main_nav);
		// The null checks reuse fragments already assigned by onAttachFragment, which runs when
		// the fragment manager re-attaches restored fragments during super.onCreate; new instances
		// are made only when none were attached.
		if (saleRankingFragment == null)
			saleRankingFragment = new SaleRankingFragment();
		// Both fragments are told they sit inside a view pager before being handed to the adapter.
		saleRankingFragment.setIsExistViewPage(true);
		if (saleActivitiesFragment == null)
			saleActivitiesFragment = new SaleActivitiesFragment();
		saleActivitiesFragment.setIsExistViewPage(true);

		mSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Search always goes to the ranking fragment; the button is disabled while the
				// second tab is selected.
				saleRankingFragment.onClickSearchListener();
			}
		});

		mTitles.add("降价");
		mTitles.add("活动");

		mListFragments.add(saleRankingFragment);
		mListFragments.add(saleActivitiesFragment);

		mFragmentPagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), mTitles, mListFragments);
		mViewPager.setAdapter(mFragmentPagerAdapter);
		// The strip is bound only after the pager has its adapter, which supplies the titles.
		tabs.setViewPager(mViewPager);
		tabs.setOnPageSelectedCustom(new AHPagerSlidingTabStrip.OnPageSelectedCustom() {

			@Override
			public void onPageSelectedCustom(int position) {
				switch (position) {
				case 0:
					mSearch.setVisibility(View.VISIBLE);
					mSearch.setEnabled(true);
					break;
				case 1:
					// INVISIBLE rather than GONE keeps the search view's space in the layout, so
					// the navigation bar does not shift between tabs.
					mSearch.setVisibility(View.INVISIBLE);
					mSearch.setEnabled(false);
					if (saleActivitiesFragment != null)
						saleActivitiesFragment.hideHotPointPrompt();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Public and called both at create and from each skin-change callback.
	 */
	public void changedSkin() {
		sale_main_container.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor01"));
		sale_main_nav.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor05"));
		sale_main_nav_seg.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor02"));
	}

	@Override
	public void onSkinChangedFragmentActivity() {
		changedSkin();
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (fragment instanceof SaleRankingFragment)
			saleRankingFragment = (SaleRankingFragment) fragment;
		else if (fragment instanceof SaleActivitiesFragment)
			saleActivitiesFragment = (SaleActivitiesFragment) fragment;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 10001 with RESULT_OK is treated as a search result and its SeriesEntity
		// extra goes to the ranking fragment; other codes and cancelled results are ignored here.
		if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
			SeriesEntity seriesEntity = (SeriesEntity) data.getSerializableExtra("SeriesEntity");
			saleRankingFragment.onClickSearchResult(seriesEntity);
		}
	}

}
