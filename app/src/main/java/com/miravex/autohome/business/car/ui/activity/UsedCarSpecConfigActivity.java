/*
 * Shows the new-car configuration in a single-tab pager holding a SpecConfigFragment. The two
 * static invoke methods start it with a "specid" extra and, in one of them, a "pageFrom" extra.
 * initView reads only "pageFrom", which decides the value passed to the fragment's setFrom. Skin
 * colors are set at the end of initView and reapplied the same way by
 * onSkinChangedFragmentActivity.
 */
package com.miravex.autohome.business.car.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.ui.fragment.SpecConfigFragment;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHPagerSlidingTabStrip;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.BaseFragmentActivity;
import com.miravex.autohome.common.view.adapter.BaseFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class UsedCarSpecConfigActivity extends BaseFragmentActivity {

	private AHPagerSlidingTabStrip mAHPagerTabs;

	private View mBtnReturn;

	private ViewPager mViewPager;

	private List<String> mTitles;
	private List<BaseFragment> mListFragments;
	private BaseFragmentPagerAdapter mPagerAdapter;

	// 新车配置fragment
	private SpecConfigFragment mSpecConfigFragment;

	private View mMainTabs;
	private View mMainLine;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_spec_config);

		mTitles = new ArrayList<String>();
		mListFragments = new ArrayList<BaseFragment>();

		initView();
	}

	private void initView() {
		mAHPagerTabs = (AHPagerSlidingTabStrip) findViewById(R.id.main_nav_tabs);
		mViewPager = (ViewPager) findViewById(R.id.main_nav_viewpager);

		mMainTabs = findViewById(R.id.main_nav);

		mBtnReturn = findViewById(R.id.main_tab_item_1);
		mMainLine = findViewById(R.id.main_line);

		mBtnReturn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mTitles.add("新车配置");

		mSpecConfigFragment = new SpecConfigFragment();
		// The pager flag and arguments are set before the fragment goes into the adapter, because
		// a Fragment's arguments cannot be replaced once it is added.
		mSpecConfigFragment.setIsExistViewPage(true);
		Bundle b = new Bundle();
		b.putBoolean("paramIsShow", true);
		mSpecConfigFragment.setArguments(b);

		String pageFrom = getIntent().getStringExtra("pageFrom");
		// The isEmpty check comes first, so a null or empty pageFrom skips equals and falls
		// through to 2. Only the exact, case-sensitive string "TopicPageFragment" selects 3.
		if (!TextUtils.isEmpty(pageFrom)
				&& pageFrom.equals("TopicPageFragment")) {
			mSpecConfigFragment.setFrom(3);
		} else {
			mSpecConfigFragment.setFrom(2);
		}

		mListFragments.add(mSpecConfigFragment);

		mPagerAdapter = new BaseFragmentPagerAdapter(
				getSupportFragmentManager(), mTitles, mListFragments);
		mViewPager.setAdapter(mPagerAdapter);

		// After the pager is attached, the first colors are set by the same three calls as in
		// onSkinChangedFragmentActivity, so a change to one set must be mirrored in the other.
		mAHPagerTabs.setViewPager(mViewPager);

		// 修改资源文件
		mMainTabs.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor05"));
		mAHPagerTabs.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor05"));
		mMainLine.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor02"));
	}

	@Override
	public void onSkinChangedFragmentActivity() {
		mMainTabs.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor05"));
		mAHPagerTabs.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor05"));
		mMainLine.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor02"));
	}

	/**
	 * 
	 * @param context
	 * @param mSpecId
	 */
	public static void invoke(Context context, int mSpecId) {
		Intent intent = new Intent();
		intent.putExtra("specid", mSpecId);
		intent.setClass(context, UsedCarSpecConfigActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 
	 * @param context
	 * @param mSpecId
	 * @param pageFrom
	 *            从哪个Fragment跳转来
	 */
	public static void invoke(Context context, int mSpecId, String pageFrom) {
		Intent intent = new Intent();
		intent.putExtra("specid", mSpecId);
		intent.putExtra("pageFrom", pageFrom);

		intent.setClass(context, UsedCarSpecConfigActivity.class);
		context.startActivity(intent);

	}
}
