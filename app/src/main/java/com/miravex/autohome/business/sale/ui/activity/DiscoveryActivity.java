/*
 * Shows the discovery screen: a pull-to-refresh list whose header holds an auto-scrolling banner
 * pager with dot indicators, plus two fragments placed into containers of the layout. On create,
 * banners are first shown from the banner servant's cache. A pull-down refresh asks the banner and
 * AD servants and both fragments to reload. Network callbacks post their results as messages to a
 * handler, which rebuilds the shared banners list, pager adapter, dots and banner visibility. The
 * page listener reads the same banners and adapter, so the highlighted dot follows whatever list
 * the adapter was last given.
 */
package com.miravex.autohome.business.sale.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.miravex.autohome.R;
import com.miravex.autohome.business.sale.bean.BannerEntity;
import com.miravex.autohome.business.sale.dataService.request.DiscoveryADServant;
import com.miravex.autohome.business.sale.dataService.request.DiscoveryBannerServant;
import com.miravex.autohome.business.sale.ui.adapter.ImagePagerAdapter;
import com.miravex.autohome.business.sale.ui.fragment.CarMallFragment;
import com.miravex.autohome.business.sale.ui.fragment.FunctionFragment;
import com.miravex.autohome.business.sale.ui.view.AutoScrollViewPager;
import com.miravex.autohome.business.user.owner.ui.adapter.OwnerAppAdapter;
import com.miravex.autohome.common.bean.Result;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.ScreenUtils;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.AHListView;
import com.miravex.autohome.common.view.AHPullView;
import com.miravex.autohome.common.view.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @see 发现车商界面
 *
 */
public class DiscoveryActivity extends BaseFragmentActivity {

	private AutoScrollViewPager bannerViewPager;
	private LinearLayout indexLayout;
	private RelativeLayout banner_lay;
	private ImagePagerAdapter adapter;
	private LinearLayout discovery_container;
	private RelativeLayout discovery_main_container;

	/**
	 * Most recent banner-list and AD responses; resultADEntity is read back in initBannerData to
	 * append the AD to banners.
	 */
	private Result<List<BannerEntity>> resultBannerEntity;
	private Result<BannerEntity> resultADEntity;

	/**
	 * Banners shown by the pager and counted by setBottomIndex; the handler can swap this
	 * reference for the list in a new result, so code must read the field each time rather than
	 * keep a copy.
	 */
	private List<BannerEntity> banners = new ArrayList<BannerEntity>();

	/**
	 * Servants issuing the banner-list and AD requests; mServant also supplies the cached banner
	 * list read at startup.
	 */
	private DiscoveryBannerServant mServant = new DiscoveryBannerServant();
	private DiscoveryADServant admServant = new DiscoveryADServant();

	private FunctionFragment mFunctionFragment;
	private CarMallFragment mCarMallFragment;

	private AHListView ah_list;
	private View headerView;
	private int bannerHeight;

	private int screenWidth;

	private AHPullView _pullview;

	private TextView titlebar_name;
	private View titlebar_bottom_img;
	private View titlebar_line;
	/**
	 * Public static flag: set true when a banner response has no items and false when it has at
	 * least one; it is shared by all instances and is not reset on create.
	 */
	public static boolean BANNER_NODATA = false;

	private UmsParams mPvParams = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run first because changedSkin and initBannerData use the views it finds;
		// cached banners are shown before doReload is called on the list whose refresh listener
		// initView registered.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discovery_activity);
		initView();
		changedSkin();
		initBannerData();
		ah_list.doReload();
	}

	private void initView() {
		_pullview = (AHPullView) findViewById(R.id.ah_pull_refresh);
		ah_list = (AHListView) findViewById(R.id.ah_list);
		discovery_main_container = (RelativeLayout) findViewById(R.id.discovery_main_container);
		ah_list.showFooterView(false);
		ah_list.setShowFooter(false);
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_bottom_img = findViewById(R.id.titlebar_bottom_img);
		titlebar_line = findViewById(R.id.titlebar_line);
		// 加载ViewPager头部
		headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.discovery_autoscrollviewpager, null);
		// Header is inflated without a parent; it enters the view hierarchy only through
		// addHeaderView further down.
		discovery_container = (LinearLayout) headerView.findViewById(R.id.discovery_container);
		banner_lay = (RelativeLayout) headerView.findViewById(R.id.banner_lay);

		screenWidth = DataCache.getScreenWidth();
		// Banner height is a third of the screen width, e.g. 1080 px wide gives 360 px; the int
		// cast drops any fraction.
		bannerHeight = (int) (screenWidth / 3f);

		banner_lay.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight));

		bannerViewPager = (AutoScrollViewPager) headerView.findViewById(R.id.discovery_top_pager);
		indexLayout = (LinearLayout) headerView.findViewById(R.id.points_layout);
		mFunctionFragment = new FunctionFragment();
		mCarMallFragment = new CarMallFragment();

		// Each fragment replaces whatever occupies its container, and commit schedules the
		// transaction rather than running it immediately.
		getSupportFragmentManager().beginTransaction().replace(R.id.function_container, mFunctionFragment).commit();
		getSupportFragmentManager().beginTransaction().replace(R.id.car_mall_container, mCarMallFragment).commit();

		ah_list.addHeaderView(headerView);

		OwnerAppAdapter ownerAPPAdapter = new OwnerAppAdapter(this);

		ah_list.setAdapter(ownerAPPAdapter);

		// 下拉刷新
		ah_list.setRefeshListListener(new AHListView.IRefeshListData() {

			@Override
			public void onRefreshListDataComplete(AHListView lv) {

			}

			@Override
			public void onRefreshListData(AHListView lv) {
				onRefreshNetData();
			}

			@Override
			public void onLoadMoreListDataComplete(AHListView lv) {

			}

			@Override
			public void onLoadMoreListData(AHListView lv) {

			}

			@Override
			public void beginListData(AHListView lv) {

			}
		}, 0, _pullview);

	}

	private void onRefreshNetData() {

		// Both requests run asynchronously. The AD stays in banners only when its message is
		// handled after the list message, because case 1 replaces the list and case 0 appends to
		// it.
		requestBannerData();
		requestADData();
		if (mFunctionFragment != null) {
			mFunctionFragment.requestFunctionList();
		}
		if (mCarMallFragment != null) {
			mCarMallFragment.requestCarMall();
		}
	}

	private void initBannerData() {

		// The cached result may be null, in which case banners keeps its initial empty list.
		resultBannerEntity = mServant.getCacheDb();

		if (resultBannerEntity != null) {
			banners = resultBannerEntity.getResult();
		}

		if (resultADEntity != null) {
			banners.add(resultADEntity.getResult());
		}

		// Banner area is hidden when there is nothing to show; banners can be null here if the
		// cached result held no list.
		if (banners != null && banners.size() != 0)
			banner_lay.setVisibility(View.VISIBLE);
		else
			banner_lay.setVisibility(View.GONE);

		setBottomIndex();

		adapter = new ImagePagerAdapter(DiscoveryActivity.this);
		// Looping is enabled even for a single cached banner, but auto scroll starts below only
		// when at least two banners exist, so one banner stays still.
		adapter.setInfiniteLoop(true);
		bannerViewPager.setAdapter(adapter);
		adapter.initData(banners);
		bannerViewPager.setInterval(5000);

		if (banners != null && banners.size() > 1)
			bannerViewPager.startAutoScroll();

		bannerViewPager.setOnPageChangeListener(new PageChangeListener());

	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * Pager position is passed through adapter.getPosition before it is used to pick a dot.
		 */
		public void onPageSelected(int position) {
			position = adapter.getPosition(position);
			switchIndexLayout(position);
		}
	}

	/**
	 * Resets every dot to the normal drawable, then marks the one at position. getChildAt returns
	 * null for an index outside the children, so an out-of-range position leaves all dots normal.
	 * With one banner, setBottomIndex adds no dots and the child-count check returns early.
	 */
	private void switchIndexLayout(int position) {

		if (banners == null || banners.size() == 0)
			return;

		if (indexLayout.getChildCount() <= 0) {
			return;
		}

		for (int x = 0; x < indexLayout.getChildCount(); x++) {

			ImageView image = (ImageView) indexLayout.getChildAt(x);

			image.setBackgroundResource(R.drawable.car_detail_viewpaper_indicator_normal);

		}
		ImageView img = (ImageView) indexLayout.getChildAt(position);
		if (img != null)
			img.setBackgroundResource(R.drawable.car_detail_viewpaper_indicator_enable);
	}

	private void requestADData() {
		admServant.setRetryPolicyEnable(false);
		admServant.getADList(new ResponseListener<Result<BannerEntity>>() {
			@Override
			public void onReceiveData(Result<BannerEntity> result,
					EDataFrom eDataFrom, Object tag) {
				// The result is posted with what = 0 so the handler treats it as the single AD
				// entry.
				Message msg = new Message();
				msg.what = 0;
				msg.obj = result;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(AHError error, Object tag) {
				super.onFailure(error, tag);
				// A failed AD request is only logged; refreshComplete is called only from the
				// handler.
				LogUtil.e("HH", "----requestADData---AHError-" + error.errorMsg);
			}

			@Override
			public void onStart(Object tag) {
				super.onStart(tag);
			}

		});
	}

	private void requestBannerData() {

		mServant.setRetryPolicyEnable(false);
		mServant.getBannerList(new ResponseListener<Result<List<BannerEntity>>>() {
			@Override
			public void onReceiveData(Result<List<BannerEntity>> result,
					EDataFrom eDataFrom, Object tag) {
				Message msg = new Message();
				// what = 1 marks a full banner list for the handler.
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(AHError error, Object tag) {
				super.onFailure(error, tag);
				LogUtil.e("HH", "----requestBannerData---AHError-" + error.errorMsg);
				// Unlike the AD path, a banner failure also shows a no-data toast.
				ToastUtils.showMessage(getApplicationContext(),
						R.string.car_no_data_text, false);
			}

			@Override
			public void onStart(Object tag) {
				super.onStart(tag);
			}
		});
	}

	/**
	 * Created in a field initializer, so it binds to the looper of the thread constructing the
	 * activity, the main thread. Message what 0 carries a Result<BannerEntity> and what 1 a
	 * Result<List<BannerEntity>>.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// AD数据
				Result<BannerEntity> result = (Result<BannerEntity>) msg.obj;
				// Every response ends the pull-refresh state, even a null result.
				ah_list.refreshComplete();
				if (result != null) {
					resultADEntity = result;
					if (result.getResult() != null && banners != null) {
						// The AD is appended to whatever list banners holds now, e.g. three list
						// banners plus the AD give four items and four dots after setBottomIndex;
						// the adapter is notified in place rather than rebuilt.
						banners.add(result.getResult());
						adapter.notifyDataSetChanged();
						if (banners.size() == 0) {
							BANNER_NODATA = true;
							sendBroadcast(new Intent("com.calbedor.carmall.hide"));
							banner_lay.setVisibility(View.GONE);
						} else if (banners.size() == 1) {
							BANNER_NODATA = false;
							bannerViewPager.setCurrentItem(0);
							banner_lay.setVisibility(View.VISIBLE);
							bannerViewPager.stopAutoScroll();
						} else {
							bannerViewPager.setCurrentItem(0);
							BANNER_NODATA = false;
							bannerViewPager.startAutoScroll();
							banner_lay.setVisibility(View.VISIBLE);
						}
						setBottomIndex();
					}
				}
				break;
			case 1:
				// ---轮播图数据
				resultBannerEntity = (Result<List<BannerEntity>>) msg.obj;
				ah_list.refreshComplete();
				if (resultBannerEntity != null && banners != null) {
					banners.clear();
					ah_list.temp = resultBannerEntity.getResults();
					// banners now points to the result's own list, and each branch below builds a
					// fresh adapter for it.
					banners = resultBannerEntity.getResult();

					// Zero items hides the banner area, sets the static no-data flag and sends the
					// com.calbedor.carmall.hide broadcast to any receiver registered for that
					// action.
					if (banners.size() == 0) {
						BANNER_NODATA = true;
						sendBroadcast(new Intent("com.calbedor.carmall.hide"));
						banner_lay.setVisibility(View.GONE);
					} else if (banners.size() == 1) {
						// A single banner gets an adapter without looping and with auto scroll
						// stopped, so the pager shows one fixed page.
						adapter = new ImagePagerAdapter(DiscoveryActivity.this);
						adapter.setInfiniteLoop(false);
						bannerViewPager.stopAutoScroll();
						bannerViewPager.setAdapter(adapter);
						adapter.initData(banners);
						BANNER_NODATA = false;
						bannerViewPager.setCurrentItem(0);
						banner_lay.setVisibility(View.VISIBLE);
						bannerViewPager.stopAutoScroll();
					} else {
						// Two or more banners get a looping adapter with auto scroll, starting at
						// item 0 so the page matches the dot that setBottomIndex highlights first.
						adapter = new ImagePagerAdapter(DiscoveryActivity.this);
						adapter.setInfiniteLoop(true);
						bannerViewPager.setInterval(5000);
						bannerViewPager.startAutoScroll();
						bannerViewPager.setAdapter(adapter);
						adapter.initData(banners);
						BANNER_NODATA = false;
						bannerViewPager.setCurrentItem(0);
						bannerViewPager.startAutoScroll();
						banner_lay.setVisibility(View.VISIBLE);
					}

					setBottomIndex();
				}
				break;
			}
		};
	};

	/**
	 * Rebuilds the dot row from scratch: no dots for zero or one banner, otherwise one ImageView
	 * per banner with a 4 dp right margin on all but the last. For example, three banners give
	 * dots 0 and 1 with a margin and dot 2 without. Dot 0 starts highlighted, matching
	 * setCurrentItem(0).
	 */
	private void setBottomIndex() {

		if (banners == null) {
			return;
		}

		int size = banners.size();

		if (indexLayout.getChildCount() > 0) {
			indexLayout.removeAllViews();
		}

		if (size > 1) {
			for (int i = 0; i < size; i++) {
				ImageView img = new ImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				if (i != banners.size() - 1) {
					params.setMargins(0, 0,
							ScreenUtils.dpToPxInt(getApplicationContext(), 4f), 0);
				}
				img.setLayoutParams(params);
				if (i == 0) {
					img.setBackgroundResource(R.drawable.car_detail_viewpaper_indicator_enable);
				} else {
					img.setBackgroundResource(R.drawable.car_detail_viewpaper_indicator_normal);
				}
				indexLayout.addView(img);
			}
		}
	}

	/**
	 * Colours are looked up from SkinsUtil by key, so this runs at create and again on each skin
	 * change to repaint the three views.
	 */
	private void changedSkin() {

		discovery_main_container.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor31"));
		discovery_container.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor31"));
		titlebar_line.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor33"));
	}

	@Override
	public void onSkinChanged() {
		super.onSkinChanged();
		changedSkin();
	}

	@Override
	public void onSkinChangedFragmentActivity() {
	}
}
