/*
 * Shows two tabs, the friend list and friend requests, over a ViewPager holding one child fragment
 * for each. A badge on the request tab shows the pending count, and a thin underline slides under
 * whichever tab is checked. fillStaticUIData wires the views, and the radio buttons and the pager
 * drive each other, so a tap or a swipe updates both. A broadcast receiver registered in onCreate
 * and removed in onDestroy refreshes the badge from GexinData.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.GexinData;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.ScreenUtils;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.BadgeView;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.adapter.BaseFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的好友
 */
public class OwnerFriendsFragment extends BaseFragment {

	private View mainView;

	private LinearLayout mTabContent;
	private RadioButton mTabFriends;
	private RadioButton mTabFriendsApply;
	private ViewPager mViewPager;
	private TextView btnSearch;
	private TextView owner_main_nav_line;

	private View mBottomLine;
	/**
	 * tabWidth and tabFriendsLeft are read from mTabFriends on the first global layout, so they
	 * stay zero until the tabs have been measured.
	 */
	private int tabWidth;
	/**
	 * Current x offset of the underline, in pixels; each slide animation starts here and then
	 * stores its end, so the next slide continues from where the last one stopped.
	 */
	private int startLeft;
	private int tabFriendsLeft;
	private BadgeView mBadgeView;

	private List<String> mTitles;
	private List<BaseFragment> mListFragments;

	private BaseFragmentPagerAdapter mFragmentPagerAdapter;

	private OwnerFriendsListFragment ownerFriendsListFragment;
	private OwnerFriendsListApplyFragment ownerFriendsListApplyFragment;

	/**
	 * Created and registered in onCreate; the null check in onDestroy relies on its starting value
	 * here.
	 */
	private RefreshUI refreshUi = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh_friends_apply_count");
		refreshUi = new RefreshUI();
		// Registered on the host activity, so it must be unregistered from that same activity in
		// onDestroy.
		getActivity().registerReceiver(refreshUi, filter);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(2130903357, null);
		openThread = true;
		isShowErrorLayout = true;

		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void fillStaticUIData() {
		// btnSearch and the bottom bar are looked up in the host activity's layout, not in
		// mainView.
		btnSearch = (TextView) getActivity().findViewById(R.id.btnSearch);
		btnSearch.setBackgroundResource(2130837652);
		btnSearch.setVisibility(View.VISIBLE);

		final RelativeLayout ownersub_main_bottom = (RelativeLayout) getActivity()
				.findViewById(R.id.ownersub_main_bottom);
		final TextView ownersub_main_bottom_seg = (TextView) getActivity()
				.findViewById(R.id.ownersub_main_bottom_seg);
		ownersub_main_bottom.setVisibility(View.GONE);
		ownersub_main_bottom_seg.setVisibility(View.GONE);

		mTabContent = (LinearLayout) mainView.findViewById(R.id.tab_content);
		mTabFriends = (RadioButton) mainView.findViewById(R.id.tab_friends);
		mTabFriendsApply = (RadioButton) mainView
				.findViewById(R.id.tab_friends_apply);
		owner_main_nav_line = (TextView) mainView
				.findViewById(R.id.owner_main_nav_line);

		mTabFriends.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mTabFriendsApply.setOnCheckedChangeListener(mOnCheckedChangeListener);

		mViewPager = (ViewPager) mainView.findViewById(R.id.vPager);
		mTitles = new ArrayList<String>();
		mListFragments = new ArrayList<BaseFragment>();
		mTitles.add("我的好友");
		mTitles.add("好友申请");

		ownerFriendsListFragment = new OwnerFriendsListFragment();
		ownerFriendsListFragment.setIsExistViewPage(true);
		mListFragments.add(ownerFriendsListFragment);
		ownerFriendsListApplyFragment = new OwnerFriendsListApplyFragment();
		ownerFriendsListApplyFragment.setIsExistViewPage(true);
		mListFragments.add(ownerFriendsListApplyFragment);
		
		mFragmentPagerAdapter = new BaseFragmentPagerAdapter(getActivity().getSupportFragmentManager(), mTitles, mListFragments);
		mViewPager.setAdapter(mFragmentPagerAdapter);
		mViewPager.setOnPageChangeListener(mOnPageChangeListener);

		// Order matters: the badge needs mTabFriendsApply, and the layout listener animates
		// mBottomLine, so both must exist before setTabViewListener runs.
		buildTabBadgeView();
		buildBoottomLine();
		setTabViewListener();

		
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(getActivity(),UserInfo_addFriend.class);
				startActivity(in);
			
				UMengConstants.addUMengCount("v400_userCenter", "个人中心-我的好友-添加好友");
				
			}
		});


		// Applies the skin colours now that mTabContent and owner_main_nav_line have been found.
		onSkinChangedFragment();
	}

	private void setTabViewListener() {
		ViewTreeObserver vto = mTabFriends.getViewTreeObserver();
		// Widths and positions are zero before layout, so the underline is placed once the tab row
		// has been laid out.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				tabWidth = mTabFriends.getWidth();
				tabFriendsLeft = mTabFriends.getLeft();
				// Removing the listener keeps this from running again on every later layout pass.
				mTabFriends.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);

				// For example, with a left of 30px and 20dp equal to 40px, the underline slides
				// from 0 to 70px.
				startLeft = tabFriendsLeft
						+ (int) ScreenUtils.dpToPx(getActivity(), 20);
				moveFrontBg(mBottomLine, 0, startLeft, 0, 0);
			}
		});
	}

	private void buildTabBadgeView() {
		mBadgeView = new BadgeView(getActivity(), mTabFriendsApply);
		mBadgeView.setWidth(ScreenUtils.dpToPxInt(getActivity(), 16));
		mBadgeView.setHeight(ScreenUtils.dpToPxInt(getActivity(), 16));
		mBadgeView.setBadgePosition(2);
		updateMsgCount(GexinData.getApplyFriendsMsgCount());
	}

	/**
	 * A count of 7 shows "7", 150 shows "99+", and zero or a negative count hides the badge.
	 */
	private void updateMsgCount(int count) {
		if (count > 0) {
			mBadgeView
					.setText(count > 99 ? "99+" : String.valueOf(count));
			mBadgeView.show();
		} else {
			mBadgeView.hide();
		}
	}

	private void buildBoottomLine() {
		// A 60dp by 2dp coloured view appended to the end of mTabContent.
		mBottomLine = new View(getActivity());
		mBottomLine.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor12"));
		mBottomLine.setLayoutParams(new ViewGroup.LayoutParams(
				(int) ScreenUtils.dpToPx(getActivity(), 60), (int) ScreenUtils
						.dpToPx(getActivity(), 2)));
		mTabContent.addView(mBottomLine);
	}

	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			LogUtil.d("OwnerFriendsFragment", "onCheckedChanged:"
					+ buttonView.getId());
			// Checking one tab unchecks the other, which calls this again with isChecked false;
			// that call is ignored here.
			if (isChecked) {
				LogUtil.d("OwnerFriendsFragment",
						"onCheckedChanged isChecked:" + isChecked);
				switch (buttonView.getId()) {
				case R.id.tab_friends:
					mViewPager.setCurrentItem(0);
					moveFrontBg(mBottomLine, startLeft, tabFriendsLeft
							+ (int) ScreenUtils.dpToPx(getActivity(), 20), 0, 0);
					startLeft = tabFriendsLeft
							+ (int) ScreenUtils.dpToPx(getActivity(), 20);
					mTabFriendsApply.setChecked(false);
					
					UMengConstants.addUMengCount("v400_userCenter", "个人中心-我的好友-好友");

					break;
				case R.id.tab_friends_apply:
					mViewPager.setCurrentItem(1);
					// With tabFriendsLeft 30px, tabWidth 100px and 20dp equal to 40px, x is 90 +
					// 100 + 40 = 230px.
					int x = tabFriendsLeft * 3
							+ tabWidth
							+ (int) ScreenUtils.dpToPx(getActivity(), 20);

					moveFrontBg(mBottomLine, startLeft, x, 0, 0);
					startLeft = x;

					mTabFriends.setChecked(false);
					
					UMengConstants.addUMengCount("v400_userCenter", "个人中心-我的好友-申请");
					
					break;
				}
			}
		}
	};

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// The pager has only two pages, so any position other than 0 selects the request tab.
			// Setting a button to the state it already has fires no change, so only a real switch
			// reaches the tab listener.
			if (position == 0) {
				mTabFriends.setChecked(true);
				mTabFriendsApply.setChecked(false);
			} else {
				mTabFriends.setChecked(false);
				mTabFriendsApply.setChecked(true);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (refreshUi != null) {
			getActivity().unregisterReceiver(refreshUi);
		}
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Runs on every visibility change, whether the fragment is being shown or hidden.
		addPvForMenuVisible(mPvParams);
	}

	@Override
	public void onSkinChangedFragment() {
		mTabContent.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor01"));
		owner_main_nav_line.setBackgroundColor(SkinsUtil.getColor(
				getActivity(), "bgcolor33"));
	}

	private void moveFrontBg(View view, int startx, int endx, int starty,
			int endy) {
		// The deltas are pixels relative to the view's laid-out position. setFillAfter keeps the
		// view at endx after the 200ms run, since the layout position itself never changes.
		TranslateAnimation anim = new TranslateAnimation(startx, endx, starty,
				endy);
		anim.setDuration(200);
		anim.setFillAfter(true);
		view.startAnimation(anim);
	}

	class RefreshUI extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The count is read from GexinData, not from the intent, so the broadcast only acts as
			// a signal.
			if (intent.getAction().equals(
					"refresh_friends_apply_count")) {
				int count = GexinData.getApplyFriendsMsgCount();
				updateMsgCount(count);
			}
		}
	}
	
	
}
