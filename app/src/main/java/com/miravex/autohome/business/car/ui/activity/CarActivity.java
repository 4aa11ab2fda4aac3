/*
 * Hosts the find-car screen: a tab strip over a ViewPager of four fragments (brand, filter,
 * price-drop ranking and used cars), plus a search entry. initView builds the fragments in that
 * fixed order, so the tab indices tested in the page listener must stay aligned with it. A brand
 * id passed in the launching intent is forwarded to the brand fragment, and a search result
 * returned to this activity is handed to the ranking fragment. Skin colours are applied at
 * creation and again on each skin change.
 */
package com.miravex.autohome.business.car.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.business.car.ui.fragment.CarFilterFragment;
import com.miravex.autohome.business.car.ui.fragment.CarFindCarFragment;
import com.miravex.autohome.business.car.ui.fragment.UsedCarFilterFragment;
import com.miravex.autohome.business.sale.ui.fragment.SaleRankingFragment;
import com.miravex.autohome.business.search.ui.activity.SearchActivity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHPagerSlidingTabStrip;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.BaseFragmentActivity;
import com.miravex.autohome.common.view.adapter.BaseFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 找车页面
 * 
 */
public class CarActivity extends BaseFragmentActivity {
	private AHPagerSlidingTabStrip tabs;// 自定义TabView
	private ViewPager mViewPager;// 滑动
	private BaseFragmentPagerAdapter mFragmentPagerAdapter;// 适配器
	private List<BaseFragment> mListFragments;// 每个页面的内容
	private List<String> mTitles;// 每个页面的文字名称
	private View car_main_nav;
	private View car_main_line;
	private CarFindCarFragment mCarFindCarFragment;// 品牌找车
	private CarFilterFragment mCarFilterFragment;// 筛选找车
	private SaleRankingFragment saleRankingFragment;// 降价
	private UsedCarFilterFragment mCarFilterUsedCarFragment;// 找二手车

	private TextView searchTv;
	private boolean first = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_activity);
		mTitles = new ArrayList<String>();
		mListFragments = new ArrayList<BaseFragment>();
		initView();
		changedSkin();
	}

	/**
	 * Receives the one message sent 50 ms after initView. Its content is ignored; it only raises
	 * the offscreen limit. With four pages and a limit of 3, every page stays alive whichever one
	 * is shown.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mViewPager.setOffscreenPageLimit(3);// 预加载其余页面
		}
	};

	private void initView() {
		tabs = (AHPagerSlidingTabStrip) findViewById(2131361954);
		mViewPager = (ViewPager) findViewById(2131362420);
		searchTv = (TextView) findViewById(R.id.car_main_search_tv);
		car_main_line = findViewById(R.id.car_main_line);
		car_main_nav = findViewById(R.id.car_main_nav);
		searchTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UMengConstants.addUMengCount("v400_car",
						"找车-搜索");
				SearchActivity.invoke(4, CarActivity.this, false);
			}
		});
		mTitles.add("品牌");
		mTitles.add("筛选");
		mTitles.add("降价");
		mTitles.add("找二手车");
		Bundle findCarBundle = new Bundle();
		Intent baiduIntent = getIntent();
		// The launch extras reach the brand fragment only when "brandid" is present. "from"
		// defaults to -1 if it is missing, and without a brand id the fragment gets an empty
		// bundle.
		if (null != baiduIntent) {
			int from = baiduIntent.getIntExtra("from", -1);
			String brandid = baiduIntent.getStringExtra("brandid");
			if (null != brandid) {
				findCarBundle.putInt("from", from);
				findCarBundle.putString("brandid", brandid);
			}
		}
		mCarFindCarFragment = new CarFindCarFragment();
		mCarFindCarFragment.setArguments(findCarBundle);
		mCarFindCarFragment.setIsExistViewPage(true);
		mListFragments.add(mCarFindCarFragment);

		mCarFilterFragment = new CarFilterFragment();
		mCarFilterFragment.setIsExistViewPage(true);
		mListFragments.add(mCarFilterFragment);

		// 降价
		saleRankingFragment = new SaleRankingFragment();
		saleRankingFragment.setIsExistViewPage(true);
		// The ranking fragment learns that it was opened from this activity through the
		// "bundle_arg_from" argument.
		Bundle bundle = new Bundle();
		bundle.putString("bundle_arg_from", "CarActivity");
		saleRankingFragment.setArguments(bundle);
		mListFragments.add(saleRankingFragment);

		mCarFilterUsedCarFragment = new UsedCarFilterFragment();
		mCarFilterUsedCarFragment.setIsExistViewPage(true);
		mListFragments.add(mCarFilterUsedCarFragment);
		mFragmentPagerAdapter = new BaseFragmentPagerAdapter(
				getSupportFragmentManager(), mTitles, mListFragments);
		mViewPager.setAdapter(mFragmentPagerAdapter);
		tabs.setViewPager(mViewPager);
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				if (index == 2) {
					searchTv.setVisibility(View.GONE);
				} else if (index == 3) {
					UMengConstants.addUMengCount("v400_car",
							"找车-二手车");
					searchTv.setVisibility(View.GONE);
				} else {
					searchTv.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// 稍后再设置预加载页数
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mHandler.sendEmptyMessage(1);
			}
		}, 50);
	}

	/**
	 * 夜间、白天模式切换
	 */
	public void changedSkin() {
		car_main_nav.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor05"));
		car_main_line.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor02"));
	}

	@Override
	public void onSkinChangedFragmentActivity() {
		changedSkin();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag makes the brand-tab count fire once per activity instance, on the first resume,
		// and not on every return to the screen.
		if (!first) {
			first = true;
			UMengConstants.addUMengCount("v400_car",
					"找车-品牌找车");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 10001 with RESULT_OK is handled: the SeriesEntity extra goes to the
		// ranking fragment before the base class sees the result. Any other result goes straight
		// to super.
		if (requestCode == 10001 && resultCode == RESULT_OK) {
			SeriesEntity seriesEntity = (SeriesEntity) data
					.getSerializableExtra("SeriesEntity");
			saleRankingFragment.onClickSearchResult(seriesEntity);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
