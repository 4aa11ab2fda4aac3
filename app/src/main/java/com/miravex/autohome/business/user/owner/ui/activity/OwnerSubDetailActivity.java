/*
 * Acts as a shared container for personal-centre pages. The "pageTo" extra picks a single title
 * and fragment, and the "msgTo" extra supplies the title for message pages. onCreate registers a
 * receiver for the login-state action that finishes the activity, and onDestroy unregisters it.
 * onNewIntent rebuilds the page on the same instance from the new extras. While the purchase
 * calculator is showing, key presses are forwarded to it. onActivityResult hands results to the
 * social SDK's single-sign-on handler for the request code.
 */
package com.miravex.autohome.business.user.owner.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerBuyCarCalculateFragment;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerInputInformationFragment;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerMessageInfoFragment;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerMessageSystemFragment;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerSetUpAboutFragment;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerSetUpBindStateFragment;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerSetUpPushFragment;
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
 * 个人中心,订阅,设置关于界面 画面
 */
public class OwnerSubDetailActivity extends BaseFragmentActivity {

	/**
	 * Handled values are 1 to 4 and 6 to 8. 0, 5 or any other value leaves the pager empty.
	 */
	private int pageTo;

	/**
	 * Used only as the tab title in case 1. It is null if the extra is absent.
	 */
	private String msgTo;

	// Tab
	private AHPagerSlidingTabStrip tabs;
	// 左拖拉
	private ImageView nav_leftarrow;
	// 右拖拉
	private ImageView nav_rightarrow;
	// 内容
	private ViewPager mViewPager;
	// 返回
	private TextView bottomReturn;
	// pager适配器
	private BaseFragmentPagerAdapter mFragmentPagerAdapter;
	// title序列
	private List<String> mTitles;
	// fragment序列
	private List<BaseFragment> mListFragments;

	// 购车计算器,用于转发按键事件
	OwnerBuyCarCalculateFragment ownerBuyCarCalculateFragment;

	// 频道title容器
	private RelativeLayout ownersubdetail_main_nav;
	// 底部容器
	private RelativeLayout ownersubdetail_main_bottom;
	// 回复
	private TextView ownersubdetail_main_reply;

	// 分割线
	private TextView ownersubdetail_main_nav_seg, ownersubdetail_main_bottom_seg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the layout is set. The action string matches the one checked in
		// onReceive, and onDestroy balances this registration.
		registerReceiver(mBroadcastReceiver, new IntentFilter("com.miravex.autohome.ACTION_LOGIN_STATE"));
		setContentView(R.layout.ownersubdetail_main);
		// 获取页面信息
		pageTo = getIntent().getIntExtra("pageTo", 0);
		msgTo = getIntent().getStringExtra("msgTo");
		mTitles = new ArrayList<String>();
		mListFragments = new ArrayList<BaseFragment>();
		initView();
		changedSkin();
	}

	/**
	 * 入口一样参数不同
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that the getIntent calls below read the new extras, not
		// the ones from onCreate.
		setIntent(intent);
		// 获取页面信息
		pageTo = getIntent().getIntExtra("pageTo", 0);
		msgTo = getIntent().getStringExtra("msgTo");
		// Cleared so key forwarding stops when the new page is not the calculator. Case 7 sets it
		// again.
		ownerBuyCarCalculateFragment = null;
		// Fresh lists stop the previous page's title and fragment from staying in the new adapter
		// alongside the new ones.
		mTitles = new ArrayList<String>();
		mListFragments = new ArrayList<BaseFragment>();
		initView();
		changedSkin();
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the login-state action closes the page. Any other or null intent is ignored.
			if (null != intent && "com.miravex.autohome.ACTION_LOGIN_STATE".equals(intent.getAction())) {// 接收到登录状态变化的广播
				OwnerSubDetailActivity.this.finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, pairing the registration made in onCreate.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	private void initView() {

		tabs = (AHPagerSlidingTabStrip) findViewById(R.id.ownersubdetail_main_tabs);
		nav_leftarrow = (ImageView) findViewById(R.id.ownersubdetail_main_nav_leftarrow);
		nav_rightarrow = (ImageView) findViewById(R.id.ownersubdetail_main_nav_rightarrow);
		mViewPager = (ViewPager) findViewById(R.id.ownersubdetail_main_pager);
		bottomReturn = (TextView) findViewById(R.id.ownersubdetail_main_return);
		ownersubdetail_main_reply = (TextView) findViewById(R.id.ownersubdetail_main_reply);
		ownersubdetail_main_nav = (RelativeLayout) findViewById(R.id.ownersubdetail_main_navbar);
		ownersubdetail_main_bottom = (RelativeLayout) findViewById(R.id.ownersubdetail_main_bottombar);
		ownersubdetail_main_nav_seg = (TextView) findViewById(R.id.ownersubdetail_main_nav_seg);
		ownersubdetail_main_bottom_seg = (TextView) findViewById(R.id.ownersubdetail_main_bottombar_seg);
		// Case 1 uses the caller-supplied msgTo as its title, while every other case uses a fixed
		// title.
		switch (pageTo) {
		case 1:// 消息信息
			mTitles.add(msgTo);
			mListFragments.add(new OwnerMessageInfoFragment());
			break;
		case 2:// 绑定状态
			mTitles.add("帐号绑定");
			mListFragments.add(new OwnerSetUpBindStateFragment());
			break;
		case 3:// 推送设置
			mTitles.add("推送设置");
			mListFragments.add(new OwnerSetUpPushFragment());
			break;
		case 4:// 关于
			mTitles.add("关于");
			mListFragments.add(new OwnerSetUpAboutFragment());
			break;
		case 6:// 完善资料
			mTitles.add("完善资料");
			mListFragments.add(new OwnerInputInformationFragment());
			break;
		case 7:// 购车计算器
			// The calculator fragment is kept in a field so onKeyDown can reach it. It is also
			// added to the list like the other pages.
			ownerBuyCarCalculateFragment = new OwnerBuyCarCalculateFragment();
			mTitles.add("购车计算器");
			mListFragments.add(ownerBuyCarCalculateFragment);
			break;
		case 8:// 系统消息
			mTitles.add("驿途网");
			mListFragments.add(new OwnerMessageSystemFragment());
			break;
		default:
			break;
		}
		// A new adapter replaces any earlier one on the same pager, which is how onNewIntent swaps
		// pages.
		mFragmentPagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), mTitles, mListFragments);
		mViewPager.setAdapter(mFragmentPagerAdapter);
		tabs.setViewPager(mViewPager);

		tabs.setOnScrollStopListner(new AHPagerSlidingTabStrip.OnScrollStopListner() {
			@Override
			public void onScrollStoped() {
				nav_leftarrow.setVisibility(View.VISIBLE);
				nav_rightarrow.setVisibility(View.VISIBLE);
				// Works as in the about screen. Example: child right edge 800 and strip width 480.
				// At scrollX 0 only the left arrow hides, and at scrollX 320 only the right one
				// hides.
				int topChildR = tabs.getChildAt(0).getRight();
				int scrollX = tabs.getScrollX();
				int allWidth = tabs.getWidth();
				if (scrollX == 0) {
					nav_leftarrow.setVisibility(View.GONE);
				}
				if (topChildR == (scrollX + allWidth)) {
					nav_rightarrow.setVisibility(View.GONE);
				}
			}
		});

		// 返回点击事件
		bottomReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void changedSkin() {
		// The reply button gets a skinned drawable. The bottom bar uses bgcolor29, unlike the nav
		// bar's bgcolor05.
		ownersubdetail_main_reply.setBackgroundDrawable(SkinsUtil.getDrawable(OwnerSubDetailActivity.this,
				"bar_btn_comment"));
		ownersubdetail_main_nav.setBackgroundColor(SkinsUtil.getColor(OwnerSubDetailActivity.this, "bgcolor05"));
		ownersubdetail_main_bottom.setBackgroundColor(SkinsUtil.getColor(OwnerSubDetailActivity.this, "bgcolor29"));
		ownersubdetail_main_nav_seg.setBackgroundColor(SkinsUtil.getColor(OwnerSubDetailActivity.this, "bgcolor02"));
		ownersubdetail_main_bottom_seg.setBackgroundColor(SkinsUtil.getColor(OwnerSubDetailActivity.this, "bgcolor02"));
	}

	@Override
	public void onSkinChangedFragmentActivity() {
		changedSkin();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The calculator sees the key first, but its return value is ignored, so the activity's
		// default handling (for example back) still runs.
		if (ownerBuyCarCalculateFragment != null) {
			ownerBuyCarCalculateFragment.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**
		 * 根据requestCode获取对应的SsoHandler
		 */
		UMSocialService controller = UMServiceFactory.getUMSocialService("http://app.vehicle-portal.example/apps/1.html",
				RequestType.SOCIAL);
		// The SDK service is obtained from a fixed descriptor and the social request type. The
		// handler is looked up by requestCode.
		UMSsoHandler ssoHandler = controller.getConfig().getSsoHandler(requestCode);
		// If no handler matches requestCode, the result is left to super.onActivityResult alone.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
