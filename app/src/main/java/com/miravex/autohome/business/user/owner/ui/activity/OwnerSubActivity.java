/*
 * Hosts one of many personal-center screens in a single activity, chosen by the integer "pageTo"
 * intent extra. initView fills two parallel lists, tab titles and fragments, for that page and
 * hands them to a pager adapter that is wired to a sliding tab strip. On the collections page
 * (11), setCollectEditListener rebinds the title-bar edit, delete, clear and cancel buttons to the
 * fragment at the selected tab. On the history page (18), a clear button wipes the history
 * database and every history fragment. The back key and the bottom return button both go through
 * onBack, which sets a result for pages 2 and 3 before finishing; a login-state broadcast closes
 * every page except 3 and 12.
 */
package com.miravex.autohome.business.user.owner.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miravex.autohome.R;
import com.miravex.autohome.business.user.owner.bean.UserInfo;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerActivateFragment;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerAppFragment;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerBuyCarFragment;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerCollectArticleFragment;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerCollectClubFragment;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerCollectKouBeiFragment;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerCollectSeriesFragment;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerCollectSpecFragment;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerCollectTopicFragment;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerContrastFragment;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerDraftFragment;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerForumFragment;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerFriendsFragment;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerHistoryArticleFragment;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerHistoryClubFragment;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerHistoryKoubeiFragment;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerHistorySeriesFragment;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerHistorySpecFragment;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerHistoryTopicFragment;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerHistoryUsedCarFragment;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerKoubeiFragment;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerLoginFragment;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerMessageFragment;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerOtherInfoFragment;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerPostsFragment;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerPriceFragment;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerRegisterFragment;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerReviewFragment;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerSetUpFragment;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerUserInfoFragment;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHPagerSlidingTabStrip;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.BaseFragmentActivity;
import com.miravex.autohome.common.view.adapter.BaseFragmentPagerAdapter;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心二级菜单Activity
 *
 */
public class OwnerSubActivity extends BaseFragmentActivity {
	/**
	 * Hidden on page 2 (个人资料) along with its separator; changedSkin paints it with the bgcolor05
	 * skin color.
	 */
	private RelativeLayout ownersub_main_nav;    //顶部标题栏

	private RelativeLayout ownersub_main_bottom;  //底部按钮布局

	/**
	 * On pages 1, 11 and 18 its layout params are replaced in initView so it fills the parent to
	 * the right of bottomReturn.
	 */
	private FrameLayout tabs_frame;                       //顶部tab布局

	private AHPagerSlidingTabStrip tabs;                  //顶部tab对象

	/**
	 * Built once at the end of initView from mTitles and mListFragments, after the page switch has
	 * filled both lists.
	 */
	private BaseFragmentPagerAdapter mFragmentPagerAdapter;  //viewpage适配器    

	private ViewPager mViewPager;     //分页控件

	private ImageView nav_leftarrow;   //左箭头    

	private ImageView nav_rightarrow;  //右箭头

	private TextView bottomReturn;     //底部返回

	/**
	 * Made visible when page 18 is built, hidden on every tab change, and shown again only when
	 * pageTo is 18.
	 */
	private TextView history_clear;    //历史浏览列表清空(RIGHT)
	private TextView ownersub_main_nav_right;   //标题栏右侧文字
	/**
	 * On page 11 the title bar is in one of two states: either ownersub_main_edit alone is shown,
	 * or delete, cancel and clear are shown together. Every handler that leaves edit mode restores
	 * the first state.
	 */
	private TextView collect_edit_clear, ownersub_main_edit,                      // 标题栏左右变更按钮
	collect_edit_cancel, collect_edit_delete;                    // 标题栏左右变更按钮
	private TextView ownersub_main_nav_seg, ownersub_main_bottom_seg;  //切割线

	/**
	 * Filled in the same order as mListFragments, so a title and its fragment share an index, and
	 * that index is the tab position used by every position switch below.
	 */
	private List<String> mTitles;          //tab活动标题集合

	/**
	 * Also the list through which onActivityResult forwards results to each hosted fragment.
	 */
	private List<BaseFragment> mListFragments;    //Fragment集合对象

	/**
	 * Read from the "pageTo" extra in onCreate, defaulting to 0. It selects the page in initView
	 * and changes behavior in the broadcast receiver, the arrow rule, the page-change handler and
	 * onBack.
	 */
	private int pageTo;   //跳转标识

	/**
	 * Created only on page 1, where it is tab 0 and the register fragment is tab 1.
	 */
	private OwnerLoginFragment ownerLoginFragment;

	private OwnerRegisterFragment ownerRegisterFragment;

	/**
	 * Each builder is created on the first tap that needs it and reused afterwards; onPause sets
	 * all nine to null, so the next tap builds a fresh one. The history builder serves page 18,
	 * and each of the other eight serves one collection tab.
	 */
	private AlertDialog.Builder alertDialogDelHistory = null;
	private AlertDialog.Builder alertDialogClearSeries = null;
	private AlertDialog.Builder alertDialogClearSpec = null;
	private AlertDialog.Builder alertDialogClearKouBei = null;
	private AlertDialog.Builder alertDialogClearArticle = null;
	private AlertDialog.Builder alertDialogClearVideo = null;
	private AlertDialog.Builder alertDialogClearShuoke = null;
	private AlertDialog.Builder alertDialogClearTopic = null;
	private AlertDialog.Builder alertDialogClearClub = null;

	/**
	 * Set only on page 2; onBack reads its result data when that page closes.
	 */
	private OwnerUserInfoFragment mOwnerUserInfoFragment;
	/**
	 * Set only on page 3; onBack reads its isRefresh flag. Page 20 builds a separate local
	 * instance instead.
	 */
	private OwnerOtherInfoFragment mOwnerOtherInfoFragment;

	/**
	 * The collection fragments are non-null only on page 11. In the order declared here they sit
	 * at tab positions 0 to 7, the indexes used by setCollectEditListener.
	 */
	private OwnerCollectSeriesFragment ownerCollectSeriesFragment;
	private OwnerCollectSpecFragment ownerCollectSpecFragment;
	private OwnerCollectKouBeiFragment ownerCollectKouBeiFragment;
	private OwnerCollectArticleFragment ownerCollectArticleFragment;        // 文章收藏页面
	/**
	 * Video and 说客 reuse the article fragment class and differ only by the "fromFlag" argument, 3
	 * and 1; the article tab gets no arguments.
	 */
	private OwnerCollectArticleFragment ownerCollectVideoFragment;          // 视频收藏页面
	private OwnerCollectArticleFragment ownerCollectShuoKeFragment;          // 说客收藏页面
	private OwnerCollectClubFragment ownerCollectClubFragment;
	private OwnerCollectTopicFragment ownerCollectTopicFragment;

	/**
	 * The history fragments are non-null only on page 18. In declaration order they fill tab
	 * positions 0 to 8, matching both history switches in initView.
	 */
	private OwnerHistorySeriesFragment ownerHistorySeriesFragment;
	private OwnerHistorySpecFragment ownerHistorySpecFragment;
	private OwnerHistoryKoubeiFragment ownerHistoryKoubeiFragment;
	private OwnerHistoryArticleFragment ownerHistoryArticleFragment;        //文章
	private OwnerHistoryArticleFragment ownerHistoryVideoFragment;          //视频
	private OwnerHistoryArticleFragment ownerHistoryShuoKeFragment;         //说客
	private OwnerHistoryClubFragment ownerHistoryClubFragment;
	private OwnerHistoryTopicFragment ownerHistoryTopicFragment;
	private OwnerHistoryUsedCarFragment ownerHistoryUsedCarFragment;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it receives broadcasts only while
	 * the activity exists. On a login-state change it finishes every page except 3 (个人主页) and 12
	 * (我的主帖).
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			// Calling equals on the literal means an intent with a null action is ignored instead
			// of throwing.
			if ("com.miravex.autohome.ACTION_LOGIN_STATE".equals(action)) {
				//个人主页和我的主帖页面不退出activity
				if (pageTo == 3 || pageTo == 12) {

				} else {
					finish();
				}

			}
		}

	};


	/**
	 * The order here matters. The layout must be set before initView looks up views. pageTo and
	 * both lists must exist before initView reads and fills them. initView must bind the views
	 * before changedSkin colors them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The receiver is registered before any view work, so a login change during setup still
		// closes the page.
		registerReceiver(mBroadcastReceiver, new IntentFilter(
				"com.miravex.autohome.ACTION_LOGIN_STATE"));

		setContentView(2130903439);

		// A missing extra gives 0, which matches no case in initView and leaves the pager with no
		// pages.
		pageTo = getIntent().getIntExtra("pageTo", 0);

		// Both lists start empty; initView appends to them and the adapter then takes them as they
		// are.
		mTitles = new ArrayList<String>();
		mListFragments = new ArrayList<BaseFragment>();

		initView();
		changedSkin();
	}

	/**
	 * Unregisters the receiver added in onCreate before the superclass teardown runs.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}


	/**
	 * 初始化视图
	 */
	private void initView() {
		// Every view is looked up before the switch because several page cases change the layout
		// params or visibility of these views.
		tabs_frame = (FrameLayout) findViewById(R.id.tabs_frame);
		tabs = (AHPagerSlidingTabStrip) findViewById(R.id.tabs);
		nav_leftarrow = (ImageView) findViewById(R.id.nav_leftarrow);
		nav_rightarrow = (ImageView) findViewById(R.id.nav_rightarrow);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		bottomReturn = (TextView) findViewById(R.id.bottomReturn);
		history_clear = (TextView) findViewById(R.id.history_clear);
		ownersub_main_edit = (TextView) findViewById(R.id.ownersub_main_edit);
		collect_edit_delete = (TextView) findViewById(R.id.collect_edit_delete);
		collect_edit_cancel = (TextView) findViewById(R.id.collect_edit_cancel);
		collect_edit_clear = (TextView) findViewById(R.id.collect_edit_clear);

		ownersub_main_nav = (RelativeLayout) findViewById(R.id.ownersub_main_nav);
		ownersub_main_nav_right = (TextView) findViewById(R.id.ownersub_main_nav_right);
		ownersub_main_nav_seg = (TextView) findViewById(R.id.ownersub_main_nav_seg);
		ownersub_main_bottom_seg = (TextView) findViewById(R.id.ownersub_main_bottom_seg);
		ownersub_main_bottom = (RelativeLayout) findViewById(R.id.ownersub_main_bottom);
		// Each case appends titles and fragments in matching order. Single-entry pages show one
		// tab, and pages 1, 11 and 18 show several.
		switch (pageTo) {
			case 1:// 登录

				// Full-size params placed right of bottomReturn replace whatever the layout file
				// declared for the tab frame; pages 11 and 18 repeat the same step.
				RelativeLayout.LayoutParams paramsTabs = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT);

				paramsTabs.addRule(RelativeLayout.RIGHT_OF, R.id.bottomReturn);
				tabs_frame.setLayoutParams(paramsTabs);

				// Defaults to false when the caller did not pass the flag; it goes only to the
				// login fragment.
				boolean fromOwner = getIntent().getBooleanExtra("bundle_login_from_owner", false);
				mTitles.add("登录");
				mTitles.add("注册");

				ownerLoginFragment = new OwnerLoginFragment();
				// Fragments placed in the multi-tab pages 1, 11 and 18 get
				// setIsExistViewPage(true); the single-tab pages never call it.
				ownerLoginFragment.setIsExistViewPage(true);
				ownerLoginFragment.setFromOwner(fromOwner);

				ownerRegisterFragment = new OwnerRegisterFragment();
				ownerRegisterFragment.setIsExistViewPage(true);

				// The caller's "pageFrom" string, null if absent, is copied into the login
				// fragment's arguments only; the register fragment gets none.
				Bundle activateBundle = new Bundle();
				activateBundle.putString("pageFrom", getIntent().getStringExtra("pageFrom"));
				ownerLoginFragment.setArguments(activateBundle);

				mListFragments.add(ownerLoginFragment);
				mListFragments.add(ownerRegisterFragment);
				break;

			case 2:// 个人资料
				mTitles.add("个人资料");
				// Page 2 drops the top bar and its separator, leaving only the pager and the
				// bottom bar.
				ownersub_main_nav.setVisibility(View.GONE);
				ownersub_main_nav_seg.setVisibility(View.GONE);

				// The serialized UserInfo is passed through as the fragment's "userInfo" argument;
				// if the extra is absent, null is stored under that key.
				UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
				Bundle bundleUser = new Bundle();
				bundleUser.putSerializable("userInfo", userInfo);
				mOwnerUserInfoFragment = new OwnerUserInfoFragment();
				mOwnerUserInfoFragment.setArguments(bundleUser);
				mListFragments.add(mOwnerUserInfoFragment);
				break;

			case 3:// 个人主页
				// Kept in a field, unlike page 20's instance, because onBack reads its isRefresh
				// flag when page 3 closes.
				mOwnerOtherInfoFragment = new OwnerOtherInfoFragment();
				getIntent().getBooleanExtra("is_mine", false);

				mTitles.add("个人主页");
				mListFragments.add(mOwnerOtherInfoFragment);
				break;
			case 4:// 评论回复
				mTitles.add("评论回复");
				mListFragments.add(new OwnerReviewFragment());
				break;
			case 5:// 论坛回复
				mTitles.add("论坛回复");
				mListFragments.add(new OwnerForumFragment());
				break;
			case 6:// 消息
				mTitles.add("消息");
				mListFragments.add(new OwnerMessageFragment());
				break;
			case 7:// 激活页面
				mTitles.add("验证手机");
				OwnerActivateFragment activateFragment = new OwnerActivateFragment();
				mListFragments.add(activateFragment);
				break;

			case 8:// 好友消息
				mTitles.add("我的好友");
				OwnerFriendsFragment ownerFriendsFragment = new OwnerFriendsFragment();
				mListFragments.add(ownerFriendsFragment);
				break;

			// Eight tabs. This title order, the fragment add order below, and the position cases
			// in setCollectEditListener must stay aligned: 0 series, 1 spec, 2 口碑, 3 article, 4
			// video, 5 说客, 6 club, 7 topic.
			case 11:// 收藏
				RelativeLayout.LayoutParams paramsTabsCollect = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT);

				paramsTabsCollect.addRule(RelativeLayout.RIGHT_OF, R.id.bottomReturn);
				tabs_frame.setLayoutParams(paramsTabsCollect);

				mTitles.add("车系收藏");
				mTitles.add("车型收藏");
				mTitles.add("口碑收藏");
				mTitles.add("文章收藏");
				mTitles.add("视频收藏");
				mTitles.add("说客收藏");
				mTitles.add("论坛收藏");
				mTitles.add("帖子收藏");

				ownerCollectSeriesFragment = new OwnerCollectSeriesFragment();
				ownerCollectSeriesFragment.setIsExistViewPage(true);
				ownerCollectSpecFragment = new OwnerCollectSpecFragment();
				ownerCollectSpecFragment.setIsExistViewPage(true);
				ownerCollectKouBeiFragment = new OwnerCollectKouBeiFragment();
				ownerCollectKouBeiFragment.setIsExistViewPage(true);
				ownerCollectArticleFragment = new OwnerCollectArticleFragment();
				ownerCollectArticleFragment.setIsExistViewPage(true);

				// Same class as the article tab; the fromFlag value of 3 in its arguments is the
				// only thing that sets this tab apart.
				ownerCollectVideoFragment = new OwnerCollectArticleFragment();
				ownerCollectVideoFragment.setIsExistViewPage(true);
				Bundle videoBundle = new Bundle();
				videoBundle.putInt("fromFlag", 3);
				ownerCollectVideoFragment.setArguments(videoBundle);

				ownerCollectShuoKeFragment = new OwnerCollectArticleFragment();
				ownerCollectShuoKeFragment.setIsExistViewPage(true);
				Bundle shuoKeBundle = new Bundle();
				shuoKeBundle.putInt("fromFlag", 1);
				ownerCollectShuoKeFragment.setArguments(shuoKeBundle);

				ownerCollectClubFragment = new OwnerCollectClubFragment();
				ownerCollectClubFragment.setIsExistViewPage(true);
				ownerCollectTopicFragment = new OwnerCollectTopicFragment();
				ownerCollectTopicFragment.setIsExistViewPage(true);

				mListFragments.add(ownerCollectSeriesFragment);
				mListFragments.add(ownerCollectSpecFragment);
				mListFragments.add(ownerCollectKouBeiFragment);
				mListFragments.add(ownerCollectArticleFragment);
				mListFragments.add(ownerCollectVideoFragment);
				mListFragments.add(ownerCollectShuoKeFragment);
				mListFragments.add(ownerCollectClubFragment);
				mListFragments.add(ownerCollectTopicFragment);
				// Binds the title-bar buttons to tab 0, where the pager starts. Later tab changes
				// rebind them through onPageSelectedCustom.
				setCollectEditListener(0);
				break;

			case 12:// 我的主帖
				mTitles.add("我的主帖");
				mListFragments.add(new OwnerPostsFragment());
				break;
			case 13:// 车型对比
				mTitles.add("车型对比");
				mListFragments.add(new OwnerContrastFragment());
				break;
			case 15:// 设置
				mTitles.add("设置");
				mListFragments.add(new OwnerSetUpFragment());
				break;
			case 17:// 应用推荐
				mTitles.add("应用推荐");
				mListFragments.add(new OwnerAppFragment());
				break;

			// Nine tabs. Their positions 0 to 8 are shared by the page-change switch and the
			// clear-all switch below, so inserting a tab means updating both.
			case 18:// 历史浏览
				RelativeLayout.LayoutParams paramsTabsHistory = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT);

				paramsTabsHistory.addRule(RelativeLayout.RIGHT_OF, R.id.bottomReturn);
				tabs_frame.setLayoutParams(paramsTabsHistory);

				mTitles.add("浏览的车系");
				mTitles.add("浏览的车型");
				mTitles.add("浏览的口碑");
				mTitles.add("浏览的文章");
				mTitles.add("浏览的视频");
				mTitles.add("浏览的说客");
				mTitles.add("浏览的论坛");
				mTitles.add("浏览的帖子");
				mTitles.add("浏览的二手车");

				ownerHistorySeriesFragment = new OwnerHistorySeriesFragment();
				ownerHistorySeriesFragment.setIsExistViewPage(true);
				ownerHistorySpecFragment = new OwnerHistorySpecFragment();
				ownerHistorySpecFragment.setIsExistViewPage(true);
				ownerHistoryKoubeiFragment = new OwnerHistoryKoubeiFragment();
				ownerHistoryKoubeiFragment.setIsExistViewPage(true);
				ownerHistoryArticleFragment = new OwnerHistoryArticleFragment();
				ownerHistoryArticleFragment.setIsExistViewPage(true);

				ownerHistoryVideoFragment = new OwnerHistoryArticleFragment();
				ownerHistoryVideoFragment.setIsExistViewPage(true);
				Bundle historyVideoBundle = new Bundle();
				historyVideoBundle.putInt("fromFlag", 3);
				ownerHistoryVideoFragment.setArguments(historyVideoBundle);

				ownerHistoryShuoKeFragment = new OwnerHistoryArticleFragment();
				ownerHistoryShuoKeFragment.setIsExistViewPage(true);
				Bundle historyShuoKeBundle = new Bundle();
				historyShuoKeBundle.putInt("fromFlag", 1);
				ownerHistoryShuoKeFragment.setArguments(historyShuoKeBundle);

				ownerHistoryClubFragment = new OwnerHistoryClubFragment();
				ownerHistoryClubFragment.setIsExistViewPage(true);
				ownerHistoryTopicFragment = new OwnerHistoryTopicFragment();
				ownerHistoryTopicFragment.setIsExistViewPage(true);
				ownerHistoryUsedCarFragment = new OwnerHistoryUsedCarFragment();
				ownerHistoryUsedCarFragment.setIsExistViewPage(true);

				mListFragments.add(ownerHistorySeriesFragment);
				mListFragments.add(ownerHistorySpecFragment);
				mListFragments.add(ownerHistoryKoubeiFragment);
				mListFragments.add(ownerHistoryArticleFragment);
				mListFragments.add(ownerHistoryVideoFragment);
				mListFragments.add(ownerHistoryShuoKeFragment);
				mListFragments.add(ownerHistoryClubFragment);
				mListFragments.add(ownerHistoryTopicFragment);
				mListFragments.add(ownerHistoryUsedCarFragment);
				// The clear button appears only once the history page is built;
				// onPageSelectedCustom keeps it visible on every history tab.
				history_clear.setVisibility(View.VISIBLE);
				break;

			case 19:// 草稿箱
				mTitles.add("草稿箱");
				mListFragments.add(new OwnerDraftFragment());
				break;
			case 20:// 个人主页
				mTitles.add("个人主页");
				// This fragment is held only locally, so onBack sets no result for page 20 the way
				// it does for page 3.
				OwnerOtherInfoFragment otherInfoFragment = new OwnerOtherInfoFragment();
				Bundle otherInfoBundle = new Bundle();
				otherInfoBundle.putString("", "");
				otherInfoFragment.setArguments(otherInfoBundle);
				mListFragments.add(otherInfoFragment);
				break;
			case 23:// 购车计算器
				mTitles.add("购车计算器");
				mListFragments.add(new OwnerBuyCarFragment());
				break;
			case 26:// 我的口碑
				mTitles.add("我的口碑");
				mListFragments.add(new OwnerKoubeiFragment());
				break;
			case 27:// 车主价格
				mTitles.add("车主价格");
				mListFragments.add(new OwnerPriceFragment());
				break;

			// Any other pageTo value, including the default 0, adds nothing, so the adapter gets
			// two empty lists and no pages are shown.
			default:
				break;
		}

		// The adapter receives the two lists after the switch, once both are complete for the
		// chosen page.
		mFragmentPagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), mTitles, mListFragments);

		mViewPager.setAdapter(mFragmentPagerAdapter);
		tabs.setViewPager(mViewPager);


		// Runs each time the tab strip stops scrolling. Both arrows are shown first, then each is
		// hidden when its end of the strip is reached, so their state always reflects the latest
		// scroll position.
		tabs.setOnScrollStopListner(new AHPagerSlidingTabStrip.OnScrollStopListner() {

			@Override
			public void onScrollStoped() {


				nav_leftarrow.setVisibility(View.VISIBLE);
				nav_rightarrow.setVisibility(View.VISIBLE);

				// The right edge of the strip's first child is the total content width that the
				// visible window is compared against.
				int topChildR = tabs.getChildAt(0).getRight();
				int scrollX = tabs.getScrollX();
				int allWidth = tabs.getWidth();

				//当scroxl==0时说明scroxllview的滚动的双面是在最左侧的不可能是在最右侧 但是如果tab个数不滚动不满一屏的需要设置不显示左箭头
				if (scrollX == 0) {

					// On the multi-tab pages 11 and 18 the left arrow stays visible even at the
					// leftmost scroll position; every other page hides it there.
					if (pageTo != 11 && pageTo != 18) {
						nav_leftarrow.setVisibility(View.GONE);
					}

				}

				//这个if代表滑动到最右端
				if (topChildR == scrollX + allWidth) {
					// Equality is exact. For example, a content right edge of 1200, scrollX 480
					// and width 720 give 480 + 720 = 1200, so the right arrow hides; at scrollX
					// 470 the sum is 1190 and the arrow stays.
					nav_rightarrow.setVisibility(View.GONE);
				}

			}
		});


		// 底部返回按钮
		bottomReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shares onBack with the hardware back key, so both exits set the same result for
				// pages 2 and 3.
				onBack();
			}
		});


		tabs.setOnPageSelectedCustom(new AHPagerSlidingTabStrip.OnPageSelectedCustom() {
			@Override
			public void onPageSelectedCustom(int position) {
				// Hidden first on every tab change, so on pages other than 18 the clear button
				// never reappears.
				history_clear.setVisibility(View.GONE);
				switch (pageTo) {
					case 11:// 收藏
						// Rebinds all four title-bar buttons to the newly selected tab and cancels
						// edit mode on it; an edit left open on the previous tab is not cancelled
						// here.
						setCollectEditListener(position);
						break;

					case 18:// 历史浏览
						history_clear.setVisibility(View.VISIBLE);
						// Tells the newly shown history fragment to refresh its adapter; the
						// position maps to the fragment by add order.
						switch (position) {
							case 0:
								ownerHistorySeriesFragment.adapterNotify();
								break;
							case 1:
								ownerHistorySpecFragment.adapterNotify();
								break;
							case 2:
								ownerHistoryKoubeiFragment.adapterNotify();
								break;
							case 3:
								ownerHistoryArticleFragment.adapterNotify();
								break;
							case 4:
								ownerHistoryVideoFragment.adapterNotify();
								break;
							case 5:
								ownerHistoryShuoKeFragment.adapterNotify();
								break;
							case 6:
								ownerHistoryClubFragment.adapterNotify();
								break;
							case 7:
								ownerHistoryTopicFragment.adapterNotify();
								break;
							case 8:
								ownerHistoryUsedCarFragment.adapterNotify();
								break;
							default:
								break;
						}
						break;
					default:
						break;
				}
			}
		});


		history_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The builder is built once and kept until onPause clears it; each tap still
				// creates and shows a new dialog from it.
				if (alertDialogDelHistory == null) {
					alertDialogDelHistory = new AlertDialog.Builder(
							OwnerSubActivity.this).setTitle("清空数据")
							.setMessage("将会清空所有浏览记录, 是否继续?")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
															int which) {
											// Deletes the history in the database first, then
											// empties all nine fragments' adapters. Only the
											// visible tab is notified; the other tabs refresh when
											// they are selected through onPageSelectedCustom.
											FavoritesDb db = FavoritesDb
													.getInstance();
											db.deletehistory();
											// 清空各页面数据
											ownerHistorySeriesFragment.adapterClear();
											ownerHistorySpecFragment.adapterClear();
											ownerHistoryKoubeiFragment.adapterClear();
											ownerHistoryArticleFragment.adapterClear();
											ownerHistoryVideoFragment.adapterClear();
											ownerHistoryShuoKeFragment.adapterClear();
											ownerHistoryClubFragment.adapterClear();
											ownerHistoryTopicFragment.adapterClear();
											ownerHistoryUsedCarFragment.adapterClear();
											// 刷新当前页面adapter
											switch (mViewPager.getCurrentItem()) {
												case 0:
													ownerHistorySeriesFragment.adapterNotify();
													break;
												case 1:
													ownerHistorySpecFragment.adapterNotify();
													break;
												case 2:
													ownerHistoryKoubeiFragment.adapterNotify();
													break;
												case 3:
													ownerHistoryArticleFragment.adapterNotify();
													break;
												case 4:
													ownerHistoryVideoFragment.adapterNotify();
													break;
												case 5:
													ownerHistoryShuoKeFragment.adapterNotify();
													break;
												case 6:
													ownerHistoryClubFragment.adapterNotify();
													break;
												case 7:
													ownerHistoryTopicFragment.adapterNotify();
													break;
												case 8:
													ownerHistoryUsedCarFragment.adapterNotify();
													break;
												default:
													break;
											}

											//友盟统计 清空历史浏览
											UMengConstants.addUMengCount("v400_userCenter_history", "个人中心-历史浏览-清空");

										}
									}).setNegativeButton("取消", null);
				}
				alertDialogDelHistory.create().show();
			}
		});
	}

	/**
	 * Drops all nine cached dialog builders after the superclass pause, so any dialog shown after
	 * the activity resumes is built anew.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (alertDialogDelHistory != null) {
			alertDialogDelHistory = null;
		}
		if (alertDialogClearSeries != null) {
			alertDialogClearSeries = null;
		}
		if (alertDialogClearTopic != null) {
			alertDialogClearTopic = null;
		}
		if (alertDialogClearSpec != null) {
			alertDialogClearSpec = null;
		}
		if (alertDialogClearClub != null) {
			alertDialogClearClub = null;
		}
		if (alertDialogClearArticle != null) {
			alertDialogClearArticle = null;
		}
		if (alertDialogClearShuoke != null) {
			alertDialogClearShuoke = null;
		}
		if (alertDialogClearKouBei != null) {
			alertDialogClearKouBei = null;
		}
		if (alertDialogClearVideo != null) {
			alertDialogClearVideo = null;
		}
	}

	/**
	 * 我的收藏右上角编辑的点击事件
	 */
	private void setCollectEditListener(final int position) {
		// Resets the bar to the non-editing state, cancels edit mode on the tab at position, then
		// replaces the listeners on all four buttons with ones that capture this position. Because
		// each call replaces the listeners, only the most recently selected tab is acted on. A
		// position outside 0 to 7 matches no case, so the buttons do nothing.
		ownersub_main_edit.setVisibility(View.VISIBLE);
		collect_edit_delete.setVisibility(View.GONE);
		collect_edit_cancel.setVisibility(View.GONE);
		collect_edit_clear.setVisibility(View.GONE);

		// 设置编辑状态为false
		switch (position) {
			case 0:
				ownerCollectSeriesFragment.collectCancel();
				break;
			case 1:
				ownerCollectSpecFragment.collectCancel();
				break;
			case 2:
				ownerCollectKouBeiFragment.collectCancel();
				break;
			case 3:
				ownerCollectArticleFragment.collectCancel();
				break;
			case 4:
				ownerCollectVideoFragment.collectCancel();
				break;
			case 5:
				ownerCollectShuoKeFragment.collectCancel();
				break;
			case 6:
				ownerCollectClubFragment.collectCancel();
				break;
			case 7:
				ownerCollectTopicFragment.collectCancel();
				break;
			default:
				break;
		}
		// 编辑
		ownersub_main_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 调用不同tab的adapter编辑
				boolean isEdit = false;
				// Asks the selected tab's fragment to enter edit mode. Its boolean reply, not the
				// button state, decides which controls are shown next.
				switch (position) {
					case 0:
						isEdit = ownerCollectSeriesFragment.collectEdit();
						break;
					case 1:
						isEdit = ownerCollectSpecFragment.collectEdit();
						break;
					case 2:
						isEdit = ownerCollectKouBeiFragment.collectEdit();
						break;
					case 3:
						isEdit = ownerCollectArticleFragment.collectEdit();
						break;
					case 4:
						isEdit = ownerCollectVideoFragment.collectEdit();
						break;
					case 5:
						isEdit = ownerCollectShuoKeFragment.collectEdit();
						break;
					case 6:
						isEdit = ownerCollectClubFragment.collectEdit();
						break;
					case 7:
						isEdit = ownerCollectTopicFragment.collectEdit();
						break;
					default:
						break;
				}

				// True switches the bar to delete, cancel and clear. False, also the result for an
				// unmatched position, keeps the edit button and shows a short "暂无收藏" toast.
				if (isEdit) {
					ownersub_main_edit.setVisibility(View.GONE);
					collect_edit_delete.setVisibility(View.VISIBLE);
					collect_edit_cancel.setVisibility(View.VISIBLE);
					collect_edit_clear.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(OwnerSubActivity.this, "暂无收藏", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 删除
		collect_edit_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 调用不同tab的adapter删除
				boolean isSucc = false;
				switch (position) {
					case 0:
						isSucc = ownerCollectSeriesFragment.collectDelete();
						break;
					case 1:
						isSucc = ownerCollectSpecFragment.collectDelete();
						break;
					case 2:
						isSucc = ownerCollectKouBeiFragment.collectDelete();
						break;
					case 3:
						isSucc = ownerCollectArticleFragment.collectDelete();
						break;
					case 4:
						isSucc = ownerCollectVideoFragment.collectDelete();
						break;
					case 5:
						isSucc = ownerCollectShuoKeFragment.collectDelete();
						break;
					case 6:
						isSucc = ownerCollectClubFragment.collectDelete();
						break;
					case 7:
						isSucc = ownerCollectTopicFragment.collectDelete();
						break;
					default:
						break;
				}
				// Only a true reply from collectDelete ends edit mode; on false, delete, cancel
				// and clear stay visible so the user can retry or cancel.
				if (isSucc) {
					// 恢复界面
					ownersub_main_edit.setVisibility(View.VISIBLE);
					collect_edit_delete.setVisibility(View.GONE);
					collect_edit_cancel.setVisibility(View.GONE);
					collect_edit_clear.setVisibility(View.GONE);
				}
			}
		});
		// 清空
		collect_edit_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Each tab has its own confirmation builder with a tab-specific message.
				// Confirming clears that fragment and restores the bar; cancel only dismisses the
				// dialog and leaves edit mode on.
				switch (position) {
					case 0:
						// The cached builder's listener names one fixed fragment field, not the
						// position, so reusing it after later rebinding still clears the same tab.
						if (alertDialogClearSeries == null) {
							alertDialogClearSeries = new AlertDialog.Builder(OwnerSubActivity.this)
									.setMessage("清空列表中的所有收藏车系,是否继续?")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											ownerCollectSeriesFragment.collectClear();
											// 恢复界面
											ownersub_main_edit.setVisibility(View.VISIBLE);
											collect_edit_delete.setVisibility(View.GONE);
											collect_edit_cancel.setVisibility(View.GONE);
											collect_edit_clear.setVisibility(View.GONE);
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
						}
						alertDialogClearSeries.create().show();
						break;
					case 1:
						if (alertDialogClearSpec == null) {
							alertDialogClearSpec = new AlertDialog.Builder(OwnerSubActivity.this)
									.setMessage("清空列表中的所有收藏车型,是否继续?")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											ownerCollectSpecFragment.collectClear();
											// 恢复界面
											ownersub_main_edit.setVisibility(View.VISIBLE);
											collect_edit_delete.setVisibility(View.GONE);
											collect_edit_cancel.setVisibility(View.GONE);
											collect_edit_clear.setVisibility(View.GONE);
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
						}
						alertDialogClearSpec.create().show();
						break;
					case 2:
						if (alertDialogClearKouBei == null) {
							alertDialogClearKouBei = new AlertDialog.Builder(OwnerSubActivity.this)
									.setMessage("清空列表中的所有收藏口碑,是否继续?")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											ownerCollectKouBeiFragment.collectClear();
											// 恢复界面
											ownersub_main_edit.setVisibility(View.VISIBLE);
											collect_edit_delete.setVisibility(View.GONE);
											collect_edit_cancel.setVisibility(View.GONE);
											collect_edit_clear.setVisibility(View.GONE);
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
						}
						alertDialogClearKouBei.create().show();
						break;
					case 3:
						if (alertDialogClearArticle == null) {
							alertDialogClearArticle = new AlertDialog.Builder(OwnerSubActivity.this)
									.setMessage("清空列表中的所有收藏文章,是否继续?")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											ownerCollectArticleFragment.collectClear();
											// 恢复界面
											ownersub_main_edit.setVisibility(View.VISIBLE);
											collect_edit_delete.setVisibility(View.GONE);
											collect_edit_cancel.setVisibility(View.GONE);
											collect_edit_clear.setVisibility(View.GONE);
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
						}
						alertDialogClearArticle.create().show();
						break;
					case 4:
						if (alertDialogClearVideo == null) {
							alertDialogClearVideo = new AlertDialog.Builder(OwnerSubActivity.this)
									.setMessage("清空列表中的所有收藏视频,是否继续?")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											ownerCollectVideoFragment.collectClear();
											// 恢复界面
											ownersub_main_edit.setVisibility(View.VISIBLE);
											collect_edit_delete.setVisibility(View.GONE);
											collect_edit_cancel.setVisibility(View.GONE);
											collect_edit_clear.setVisibility(View.GONE);
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
						}
						alertDialogClearVideo.create().show();
						break;
					case 5:
						if (alertDialogClearShuoke == null) {
							alertDialogClearShuoke = new AlertDialog.Builder(OwnerSubActivity.this)
									.setMessage("清空列表中的所有收藏说客,是否继续?")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											ownerCollectShuoKeFragment.collectClear();
											// 恢复界面
											ownersub_main_edit.setVisibility(View.VISIBLE);
											collect_edit_delete.setVisibility(View.GONE);
											collect_edit_cancel.setVisibility(View.GONE);
											collect_edit_clear.setVisibility(View.GONE);
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
						}
						alertDialogClearShuoke.create().show();
						break;
					case 6:
						if (alertDialogClearClub == null) {
							alertDialogClearClub = new AlertDialog.Builder(OwnerSubActivity.this)
									.setMessage("清空列表中的所有收藏论坛,是否继续?")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											ownerCollectClubFragment.collectClear();
											// 恢复界面
											ownersub_main_edit.setVisibility(View.VISIBLE);
											collect_edit_delete.setVisibility(View.GONE);
											collect_edit_cancel.setVisibility(View.GONE);
											collect_edit_clear.setVisibility(View.GONE);
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
						}
						alertDialogClearClub.create().show();
						break;
					case 7:
						if (alertDialogClearTopic == null) {
							alertDialogClearTopic = new AlertDialog.Builder(OwnerSubActivity.this)
									.setMessage("清空列表中的所有收藏帖子,是否继续?")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											ownerCollectTopicFragment.collectClear();
											// 恢复界面
											ownersub_main_edit.setVisibility(View.VISIBLE);
											collect_edit_delete.setVisibility(View.GONE);
											collect_edit_cancel.setVisibility(View.GONE);
											collect_edit_clear.setVisibility(View.GONE);
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
						}
						alertDialogClearTopic.create().show();
						break;
					default:
						break;
				}

			}
		});
		// 取消
		collect_edit_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 恢复界面
				ownersub_main_edit.setVisibility(View.VISIBLE);
				collect_edit_delete.setVisibility(View.GONE);
				collect_edit_cancel.setVisibility(View.GONE);
				collect_edit_clear.setVisibility(View.GONE);
				// 设置编辑状态为false
				switch (position) {
					case 0:
						ownerCollectSeriesFragment.collectCancel();
						break;
					case 1:
						ownerCollectSpecFragment.collectCancel();
						break;
					case 2:
						ownerCollectKouBeiFragment.collectCancel();
						break;
					case 3:
						ownerCollectArticleFragment.collectCancel();
						break;
					case 4:
						ownerCollectVideoFragment.collectCancel();
						break;
					case 5:
						ownerCollectShuoKeFragment.collectCancel();
						break;
					case 6:
						ownerCollectClubFragment.collectCancel();
						break;
					case 7:
						ownerCollectTopicFragment.collectCancel();
						break;
					default:
						break;
				}
			}
		});
	}

	/**
	 * 换肤
	 */
	public void changedSkin() {
		// Looks colors up by skin key: bgcolor05 for both bars, bgcolor02 for both separators,
		// textcolor02 for the right title text. It needs the views bound by initView, which runs
		// before it in onCreate.
		ownersub_main_nav.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor05"));
		ownersub_main_bottom.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor05"));
		ownersub_main_nav_right.setTextColor(SkinsUtil.getColor(this, "textcolor02"));
		ownersub_main_nav_seg.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor02"));
		ownersub_main_bottom_seg.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor02"));
	}

	@Override
	public void onSkinChangedFragmentActivity() {
		// Reapplies the same five colors whenever the base activity reports a skin change.
		changedSkin();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// First gives the social SDK's SSO handler for this request code a chance to complete an
		// authorization. Then it passes the same result to every hosted fragment, whatever the
		// code.
		super.onActivityResult(requestCode, resultCode, data);

		UMSocialService controller = UMServiceFactory.getUMSocialService("http://app.carportal.example/apps/1.html", RequestType.SOCIAL);


		UMSsoHandler ssoHandler = controller.getConfig().getSsoHandler(
				requestCode);
		// A null handler means no SSO handler for this request code, and the callback is skipped.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if (mListFragments != null) {
			// Each fragment gets the result in tab order, including tabs that are not currently
			// shown.
			for (Fragment baseFragment : mListFragments) {
				baseFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * 返回前页面时判断数据是否有变更，有变更则刷新前页面
	 */
	public void onBack() {
		// Page 3 sets RESULT_OK with an empty intent only when the fragment's isRefresh flag is
		// set; otherwise no result is set. Page 2 always sets result code 22 with the intent from
		// the user-info fragment. Every page then finishes.
		if (pageTo == 3) {
			if (mOwnerOtherInfoFragment.isRefresh) {
				setResult(Activity.RESULT_OK, new Intent());
			}
		} else if (pageTo == 2) {
			Intent intent = mOwnerUserInfoFragment.getResultData();
			setResult(22, intent);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back is consumed here and routed through onBack so pages 2 and 3 set their results;
		// returning true stops the superclass from also finishing the activity. Other keys go to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 右边标题
	 *
	 * @return
	 */
	public TextView getTitleRightView() {
		// Falls back to a findViewById lookup while the field is still null, for a call before
		// initView has bound it.
		return ownersub_main_nav_right == null ? (TextView) findViewById(R.id.ownersub_main_nav_right)
				: ownersub_main_nav_right;
	}

}
