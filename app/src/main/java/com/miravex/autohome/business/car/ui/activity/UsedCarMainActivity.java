/*
 * Lists used cars in a UsedCarListsFragment placed in a frame layout, below a top bar titled
 * according to the source code passed as USED_CAR_FROM_KEY. The fragment is told the same source
 * code and reports the matching car count back through showSecondHandCarNumber. On finish, for
 * sources 0 and 1, the fragment's filter bean and the last reported count are written into the
 * launching Intent and set as the OK result. Exposes the top bar's right-hand text view through
 * getRightTextView.
 */
package com.miravex.autohome.business.car.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.ui.fragment.UsedCarListsFragment;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHDrawableLeftCenterTextView;
import com.miravex.autohome.common.view.BaseFragmentActivity;

public class UsedCarMainActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	/**
	 * 二手车列表页Fragment
	 */
	private UsedCarListsFragment mUsedCarListsFragment = null;
	
	// 用以标识二手车列表的来源
	private int mUsedCarFrom = 0; 
	/**
	 * Filled only for source 2, from OVERVIEW_NAME_KEY, and used as a prefix of the title.
	 */
	private String mOverviewName = "";
	private RelativeLayout mUsedCarTopbarLayout;
	private AHDrawableLeftCenterTextView mUsedCarBackTextView;
	private TextView mUsedCarTitleTextView;
	private TextView mRightFuncTextView;
	private TextView mUsedCarNumberTextView;
	/**
	 * Stays empty for any source code other than 0–3, because the switch below has no default.
	 */
	private String mUsedCarTitle = "";
	private View lineView; 
	
	// 符合要求的二手车数量
	private int mUsedCarCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// A missing extra gives source 0, which gets the plain title.
		mUsedCarFrom = getIntent().getIntExtra("USED_CAR_FROM_KEY", 0);
		LogUtil.d("JIMMY", "二手车来源  :  " + mUsedCarFrom);
		switch (mUsedCarFrom) {
			case 0:
				mUsedCarTitle = getString(R.string.main_car_usedcar_tab_name);
				break;
			case 1:
				mUsedCarTitle = getString(R.string.main_car_usedcar_tab_name);
				break;
			case 2:
				// If OVERVIEW_NAME_KEY is absent, the string is null and the title reads "null"
				// followed by the tab name.
				mOverviewName = getIntent().getStringExtra("OVERVIEW_NAME_KEY");
				mUsedCarTitle = mOverviewName + getString(R.string.main_car_usedcar_tab_name);
				break;
			case 3:
				mUsedCarTitle = getString(R.string.main_car_usedcar_tab_name);
				break;
		}
		
		this.setContentView(R.layout.activity_usedcar_list_main);

		mUsedCarTopbarLayout = (RelativeLayout)this.findViewById(R.id.usedcar_list_main_topbar_layout);
		mUsedCarBackTextView = (AHDrawableLeftCenterTextView)this.findViewById(R.id.arrow_pic_textview);
		mUsedCarBackTextView.setOnClickListener(this);
		mUsedCarTitleTextView = (TextView)this.findViewById(R.id.top_bar_title);
		mUsedCarTitleTextView.setText(mUsedCarTitle);
		lineView = this.findViewById(R.id.usedcar_topbar_line);
		mRightFuncTextView = (TextView)this.findViewById(R.id.top_bar_right_textview);
		mUsedCarNumberTextView = (TextView)this.findViewById(R.id.usedcar_list_main_usedcarnumbers_textview);
		
		mUsedCarListsFragment = new UsedCarListsFragment();
		// The source code is passed to the fragment before the transaction commits it.
		mUsedCarListsFragment.setmUsedCarFrom(mUsedCarFrom);

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// replace removes any fragment already in the frame before adding the new list fragment.
		transaction.replace(R.id.usedcar_list_main_framelayout,
				mUsedCarListsFragment).commit();
		
		// Runs after every view is looked up, because it colors the line, the top bar, the back
		// text, the title and the count view.
		onSkinChangedFragmentActivity();

	}
	
	/**
	 * Lets other code, such as the list fragment, reach the right-hand top bar text to set its
	 * text or click handling.
	 */
	public TextView getRightTextView() {
		return mRightFuncTextView;
	}

	@Override
	public void onSkinChangedFragmentActivity() {
		lineView.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor33"));
		this.mUsedCarTopbarLayout.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor05"));
		this.mUsedCarBackTextView.setTextColor(SkinsUtil.getColor(this, "textcolor02"));
		this.mUsedCarTitleTextView.setTextColor(SkinsUtil.getColor(this, "textcolor04"));
		this.mUsedCarNumberTextView.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor05"));
		this.mUsedCarNumberTextView.setTextColor(SkinsUtil.getColor(this, "textcolor01"));
	}
	
	public void showSecondHandCarNumber(int carNumbers) {
		// The count is kept so finish can return it. For example, 25 shows "共25辆车符合要求".
		mUsedCarCount = carNumbers;
		String showPrompt = "共" + carNumbers + "辆车符合要求";
		mUsedCarNumberTextView.setText(showPrompt);
	}

	/**
	 * 点击事件:左上角返回按钮
	 */
	@Override
	public void onClick(View view) {
		int viewID = view.getId();
		switch (viewID) {
		case R.id.arrow_pic_textview:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		// 返回给上层Activity相应的FilterBean信息
		if(mUsedCarListsFragment != null) {
			// Only sources 0 and 1 return a result. The other sources close without setting one.
			if(mUsedCarFrom == 0 ||  mUsedCarFrom == 1) {
				// Reuses the launching Intent, so its original extras go back to the caller along
				// with the two new ones.
				Intent mIntent = getIntent();
				mIntent.putExtra("FILTER_BEAN_KEY", mUsedCarListsFragment.getmFilterBean());
				mIntent.putExtra("USED_CAR_COUNT_KEY", mUsedCarCount);
				// The result has to be set before super.finish, since the result is delivered when
				// the activity finishes.
				this.setResult(BaseFragmentActivity.RESULT_OK, mIntent);
			}
		}
		
		super.finish();
	}
}
