/*
 * Shows a tabbed ViewPager screen whose tab strip has a left and a right arrow beside it, plus a
 * bottom return button that closes the activity. onCreate reads "pageTo" (0 when absent), builds
 * the pager in initView and applies skin colours, which are applied again on every skin change.
 * The title and fragment lists are created empty in onCreate and handed to the adapter as they
 * are. getActivityTabs exposes the tab strip to other code.
 */
package com.miravex.autohome.business.car.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHPagerSlidingTabStrip;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.BaseFragmentActivity;
import com.miravex.autohome.common.view.adapter.BaseFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CarDetailActivity extends BaseFragmentActivity {
	private RelativeLayout mMainNav;
	private TextView bottomReturn;
	private AHPagerSlidingTabStrip tabs;// 自定义TabView
	private ImageView nav_leftarrow;
	private ImageView nav_rightarrow;

	private ViewPager mViewPager;// 滑动

	private BaseFragmentPagerAdapter mFragmentPagerAdapter;// 适配器

	private List<BaseFragment> mListFragments;// 每个页面的内容
	private List<String> mTitles;// 每个页面的文字名称
	private int pageTo; // 标识哪个fragment的内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_detail_activity);
		pageTo = getIntent().getIntExtra("pageTo", 0);
		mTitles = new ArrayList<String>();
		mListFragments = new ArrayList<BaseFragment>();
		initView();
		changeColor();
	}

	private void changeColor() {
		tabs.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor05"));
		mMainNav.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor05"));
		bottomReturn.setTextColor(SkinsUtil.getColor(this, "textcolor02"));

	}

	private void initView() {
		mMainNav = (RelativeLayout) findViewById(R.id.main_nav);
		tabs = (AHPagerSlidingTabStrip) findViewById(2131362643);
		nav_leftarrow = (ImageView) findViewById(R.id.nav_leftarrow);
		nav_rightarrow = (ImageView) findViewById(R.id.nav_rightarrow);
		mViewPager = (ViewPager) findViewById(2131362648);
		bottomReturn = (TextView) findViewById(R.id.car_detail_bottom_return_tv);

		// The switch has only a default branch, so every pageTo value takes the same setup path.
		switch (pageTo) {
		default:
			mFragmentPagerAdapter = new BaseFragmentPagerAdapter(
					getSupportFragmentManager(), mTitles, mListFragments);

			mViewPager.setAdapter(mFragmentPagerAdapter);
			tabs.setViewPager(mViewPager);
			// 标签栏滚动停止后，按是否到达两端显示或隐藏左右箭头
			tabs.setOnScrollStopListner(new AHPagerSlidingTabStrip.OnScrollStopListner() {
				@Override
				public void onScrollStoped() {
					// Both arrows are shown first, then each is hidden at its own end. The left
					// arrow hides at scroll 0, and the right arrow hides when the first child's
					// right edge equals scrollX plus the strip width. For example, a 1200 px child
					// in a 480 px strip scrolled to 720 hides the right arrow.
					nav_leftarrow.setVisibility(View.VISIBLE);
					nav_rightarrow.setVisibility(View.VISIBLE);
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
			bottomReturn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			break;
		}
	}

	@Override
	public void onSkinChangedFragmentActivity() {
		changeColor();
	}

	public AHPagerSlidingTabStrip getActivityTabs() {
		return tabs;
	}
}
