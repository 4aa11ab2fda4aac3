/*
 * Shows one club's topic list on a single-page tab strip, with a bottom bar for publish, store,
 * search and return. onCreate reads the ClubEntity passed under "clubinfo" by invoke and sets up
 * empty title and fragment lists. initView then looks up the views, creates one TopicListFragment
 * and hands both lists to the pager adapter. Publish and store clicks go to that fragment, which
 * reports the new store state back. Skin colours are applied last, once the views they colour
 * exist.
 */
package com.miravex.autohome.business.club.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.club.bean.ClubEntity;
import com.miravex.autohome.business.club.ui.fragment.TopicListFragment;
import com.miravex.autohome.business.search.ui.activity.SearchActivity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHPagerSlidingTabStrip;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.BaseFragmentActivity;
import com.miravex.autohome.common.view.adapter.BaseFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TopicListActivity extends BaseFragmentActivity {
	private AHPagerSlidingTabStrip tabs;
	private ImageView nav_leftarrow,nav_rightarrow;
	private BaseFragmentPagerAdapter mFragmentPagerAdapter;

	private ViewPager mViewPager;
	private TextView bottomReturn;
	private View search;
	private TextView tvCount;
	private View bottomLayout;
	private ImageView publish;
	private ImageView store;
	private View mainNav;
	
	private List<String> mTitles;
	private List<BaseFragment> mListFragments;
	private TopicListFragment fragment;
	private ClubEntity entity;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_topic_list_ui);
		
		// Null when the intent has no "clubinfo" extra; the tab title below handles that case with
		// a fixed label.
		entity=(ClubEntity) getIntent().getSerializableExtra("clubinfo");
		mTitles = new ArrayList<String>();
		mListFragments = new ArrayList<BaseFragment>();

		initView();
		
		// Must run after initView, because it colours fields that initView assigns; called earlier
		// they would still be null.
		onSkinChangedFragmentActivity();
	}

	private void initView() {
		tabs = (AHPagerSlidingTabStrip) this.findViewById(R.id.tabs);
		nav_leftarrow = (ImageView) this.findViewById(R.id.nav_leftarrow);
		nav_rightarrow = (ImageView) this.findViewById(R.id.nav_rightarrow);
		mViewPager = (ViewPager) this.findViewById(R.id.pager);
		bottomReturn = (TextView) this.findViewById(R.id.tv_return);
		publish = (ImageView) this.findViewById(R.id.publish);
		store = (ImageView) this.findViewById(R.id.store);
		bottomLayout=this.findViewById(R.id.bottom_layout);
		tvCount = (TextView) this.findViewById(R.id.tv_count);
		mainNav = this.findViewById(R.id.mianNav);
		search = this.findViewById(R.id.search);

		publish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.onClickPublish();
			}
		});
		
		store.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fragment adds or removes the club and returns the resulting state: true
				// selects the pressed icon, false the normal one, the same mapping as
				// setAddStoreState.
				boolean storeFlag=fragment.onClickAddStore();
				if(storeFlag){
					store.setBackgroundResource(R.drawable.icon_store_p);
				}else{
					store.setBackgroundResource(R.drawable.icon_store_s);
				}
			}
		});
		
		search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The club name goes through generateBbsName, as the tab title does, and is passed
                // with the club id so the search screen is given this club.
                SearchActivity.invoke(3, TopicListActivity.this, false, generateBbsName(entity.getBbsName()), entity.getBbsId(), true);
            }
        });
		

		// One title and one fragment are added in matching order, so the pager has a single page.
		mTitles.add(entity!=null?generateBbsName(entity.getBbsName()):"论坛列表");
		fragment = new TopicListFragment();
		fragment.setIsExistViewPage(true);
		Bundle bundler = new Bundle();
		// Tells the fragment which screen hosts it.
		bundler.putString("from", "TopicListActivity");
		fragment.setArguments(bundler);

		mListFragments.add(fragment);

		mFragmentPagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), mTitles, mListFragments);
		mViewPager.setAdapter(mFragmentPagerAdapter);
		tabs.setViewPager(mViewPager);

		tabs.setOnScrollStopListner(new AHPagerSlidingTabStrip.OnScrollStopListner() {
			@Override
			public void onScrollStoped() {
				// Both arrows are shown, then hidden at each end. The left one hides when scrollX
				// is 0. The right one hides when the first child's right edge equals scrollX plus
				// the visible width: content 800 px wide in a 480 px strip at scrollX 320 gives
				// 800 == 320 + 480.
				nav_leftarrow.setVisibility(View.VISIBLE);
				nav_rightarrow.setVisibility(View.VISIBLE);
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

		bottomReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Appends 论坛 unless the name already ends with it, so "X" becomes "X论坛" and "X论坛" is returned
	 * unchanged. A null name throws on endsWith.
	 */
	private String generateBbsName(String bbsName){
	    if(!bbsName.endsWith("论坛")){
	        bbsName=bbsName+"论坛";
	    }
	    return bbsName;
	}

	/**
	 * Lets the fragment push the store state back, using the same icon mapping as the store click
	 * handler.
	 */
	public void setAddStoreState(boolean isStore){
		if(isStore){
			store.setBackgroundResource(R.drawable.icon_store_p);
		}else{
			store.setBackgroundResource(R.drawable.icon_store_s);
		}
	}


	@Override
	public void onSkinChangedFragmentActivity() {
		bottomLayout.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor05"));
		tvCount.setTextColor(SkinsUtil.getColor(this, "textcolor01"));
		mainNav.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor05"));
		tabs.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor05"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Opens the topic list of a club, optionally finishing the calling activity.
	 */
	public static void invoke(Context context, ClubEntity club,
			boolean finishTop) {
		Intent clubIntent = new Intent();
		clubIntent.putExtra("clubinfo", club);
		clubIntent.setClass(context, TopicListActivity.class);
		context.startActivity(clubIntent);
		// With finishTop true, context is cast to Activity, so it must be an Activity then. The
		// new screen is started before the caller finishes.
		if (finishTop) {
			((Activity) context).finish();
		}
	}
	
}
