/*
 * Shows one map fragment inside a tab strip and view pager, chosen by the "pageTo" extra: 1 gives
 * the sale-info map, 2 the series-dealer map, and any other value leaves the pager empty. Setup
 * follows the same order as the sale page: fill the lists, set the adapter, bind the tab strip,
 * then apply skin colours, which are reapplied on skin change. When the tab strip stops scrolling,
 * a listener shows or hides the left and right arrows depending on whether the strip sits at
 * either end. The bottom return button closes the activity.
 */
package com.miravex.autohome.business.sale.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.ui.fragment.SeriesDealerBaiduMapFragment;
import com.miravex.autohome.business.sale.ui.fragment.SaleInfoBaiduMapFragment;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHPagerSlidingTabStrip;
import com.miravex.autohome.common.view.AHViewPager;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.BaseFragmentActivity;
import com.miravex.autohome.common.view.adapter.BaseFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 降价与经销商报价 地图
 * 
 */
public class SaleSubMapActivity extends BaseFragmentActivity {

	private int pageTo;
	private BaseFragmentPagerAdapter mFragmentPagerAdapter;
	private List<String> mTitles; // viewPager Loading显示的标题名称
	private List<BaseFragment> mListFragments; // viewPager Loading显示的fragment内容
	private AHPagerSlidingTabStrip tabs; // 上面标签
	private AHViewPager mViewPager; // ViewPager
	/**
	 * Both arrows are shown or hidden only by the tab strip's scroll-stop listener.
	 */
	private ImageView nav_leftarrow;
	private ImageView nav_rightarrow;
	private TextView bottomReturn;
	private RelativeLayout salesubmap_main_nav;
	private LinearLayout salesubmap_main_bottom; // 降价接收询价 胶底部
	private TextView nav_seg;
	private TextView bottom_seg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salesubmap_activity);

		// Defaults to 0 when absent, and 0 matches neither map case.
		pageTo = getIntent().getIntExtra("pageTo", 0);

		mTitles = new ArrayList<String>();
		mListFragments = new ArrayList<BaseFragment>();

		initView();
		// Must follow initView, which assigns the views this method colours.
		changedSkin();
	}

	private void initView() {

		tabs = (AHPagerSlidingTabStrip) findViewById(R.id.saleactivitymaptabs);
		nav_leftarrow = (ImageView) findViewById(R.id.nav_leftarrow);
		nav_rightarrow = (ImageView) findViewById(R.id.nav_rightarrow);
		mViewPager = (AHViewPager) findViewById(R.id.saleactivitymapviewpager);
		bottomReturn = (TextView) findViewById(R.id.activitymap_bt_xj_return);
		salesubmap_main_nav = (RelativeLayout) findViewById(R.id.salesubmap_main_nav);
		salesubmap_main_bottom = (LinearLayout) findViewById(R.id.salesubmap_main_bottom);
		// Looked up by raw numeric ids; changedSkin colours both views.
		nav_seg = (TextView) findViewById(2131364732);
		bottom_seg = (TextView) findViewById(2131364734);

		// 1，到降价活动地图；2，到车系经销商地图
		switch (pageTo) {
		case 1: // 降价详情：单经销商地图
			mTitles.add("地图");
			mListFragments.add(new SaleInfoBaiduMapFragment());
			break;
		case 2: // 降价详情：车系经销商地图
			mTitles.add("地图");
			mListFragments.add(new SeriesDealerBaiduMapFragment());
			break;
		}

		mFragmentPagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), mTitles, mListFragments);
		mViewPager.setAdapter(mFragmentPagerAdapter); // 把adapter设置到mViewPager上
		tabs.setViewPager(mViewPager);

		tabs.setOnScrollStopListner(new AHPagerSlidingTabStrip.OnScrollStopListner() {

			@Override
			public void onScrollStoped() {
				// Both arrows are made visible first, then each is hidden if the strip is at that
				// end.
				nav_leftarrow.setVisibility(View.VISIBLE);
				nav_rightarrow.setVisibility(View.VISIBLE);

				// The right edge of the strip's first child, compared below with the right edge of
				// the visible window.
				int topChildR = tabs.getChildAt(0).getRight();
				int scrollX = tabs.getScrollX();
				int allWidth = tabs.getWidth();

				// A scroll offset of 0 means the strip is at its left end, so nothing lies further
				// left.
				if (scrollX == 0) {
					nav_leftarrow.setVisibility(View.GONE);
				}
				// The right edge is reached when the child's right edge equals scroll plus width.
				// For example, with a child right edge of 800, a width of 480 and scrollX of 320,
				// 800 equals 800, so the right arrow is hidden. The test is exact equality.
				if (topChildR == scrollX + allWidth) {
					nav_rightarrow.setVisibility(View.GONE);
				}
			}
		});

		// 返回
		bottomReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void changedSkin() {
		// Colours are looked up by key on each call, so a skin change takes effect when this is
		// called again.
		salesubmap_main_nav.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor05"));
		salesubmap_main_bottom.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor05"));
		nav_seg.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor02"));
		bottom_seg.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor02"));
	}

	@Override
	public void onSkinChangedFragmentActivity() {
		changedSkin();
	}

}
