/*
 * Shows the about screen: the version text, skin colours, a link to the introduction page, and a
 * hidden tap counter on the logo image that switches the stored developer debug mode. onCreateView
 * inflates the layout and runs initView, which finds the views, hides the host activity's bottom
 * bar and applies the skin. Logo taps less than 500 ms after the previous one raise a counter; the
 * sixth counted tap flips the mode, and counts 3 to 5 toast how many taps remain.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miravex.autohome.R;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubDetailAboutActivity;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.BaseFragment;

/**
 * 车主社区-关于
 * 
 */
public class OwnerSetUpAboutFragment extends BaseFragment implements
		View.OnClickListener {

	// 控件
	private ImageView mLogo;
	private TextView mVersionTextView;
	private TextView mCopyright;
	private TextView mIntroduction;
	private View mLogoContainer;

	private View mRootView;

	private Activity mActivity;
	
	/**
	 * Time of the last counted logo tap; each new tap is compared against it for the 500 ms
	 * window.
	 */
	private long mClickTime = 0l;
	private byte mClickCount = 0;
	/**
	 * Reaching this count flips debug mode and resets the counter.
	 */
	private byte mClickMaxCount = 6;	//连续点击次数，切换调试模式

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mRootView = inflater.inflate(R.layout.fragment_about, null);
		initView();
		return mRootView;
	}

	private void initView() {

		mLogoContainer = mRootView.findViewById(R.id.setting_about_layout_logo);
		mLogo = (ImageView) mRootView.findViewById(R.id.setting_about_version);
		mLogo.setOnClickListener(this);
		mCopyright = (TextView) mRootView.findViewById(R.id.setting_about_msg);
		mIntroduction = (TextView) mRootView.findViewById(R.id.setting_about_intro);
		mIntroduction.setOnClickListener(this);

		// 初始化版本号
		String versionName = AHClientConfig.getInstance().getAhClientVersion();
		mVersionTextView = (TextView) mRootView.findViewById(R.id.setting_about_version_text);
		mVersionTextView.setText(this.getResources().getString(R.string.about_version)
				+ " " + versionName);

		// 隐藏底栏
		RelativeLayout ownersubdetail_main_bottom = (RelativeLayout) getActivity()
				.findViewById(R.id.ownersubdetail_main_bottom);
		TextView ownersubdetail_main_bottom_seg = (TextView) getActivity()
				.findViewById(R.id.ownersubdetail_main_bottom_seg);
		ownersubdetail_main_bottom.setVisibility(View.GONE);
		ownersubdetail_main_bottom_seg.setVisibility(View.GONE);

		onSkinChangedFragment();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Captured before super; onClick builds its intent from this activity, so it is null until
		// onActivityCreated runs.
		mActivity = getActivity();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSkinChangedFragment() {
		mRootView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor03"));
		mLogoContainer.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		mVersionTextView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
		mCopyright.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
		mIntroduction.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		mIntroduction.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(), "owner_function_selector"));
		mIntroduction.setCompoundDrawablesWithIntrinsicBounds(null, null, SkinsUtil.getDrawable(getActivity(), "arrow_right"), null);
	}

	@Override
	public void onClick(View v) {
		// A new intent is built on each click but is used only for the introduction case.
		Intent intent = new Intent(mActivity, OwnerSubDetailAboutActivity.class);
		switch (v.getId()) {
			case R.id.setting_about_intro:
				intent.putExtra("pageTo", 1);
				startActivity(intent);
				break;
			case R.id.setting_about_version:
				if(mClickCount > mClickMaxCount) {
					mClickCount = 0;
					mClickTime = System.currentTimeMillis();
					return;
				} 
				// The first tap after a pause of 500 ms or more resets the counter to 0 and only
				// starts the window. Seven quick taps in a row therefore reach 6: the first sets
				// the time and the next six count.
				if(System.currentTimeMillis() - mClickTime < 500l) {	//500毫秒内连续点击
					mClickCount++;
					if(mClickCount >= mClickMaxCount) {
						boolean isDebug = SpHelper.getDevDebugMode(getActivity());
						SpHelper.setDevDebugMode( !isDebug, getActivity());
						String info = (!isDebug ? this.getString(R.string.about_open_dev_debug) : this.getString(R.string.about_close_dev_debug));
						Toast.makeText(getActivity(), info, Toast.LENGTH_LONG).show();
						mClickCount = 0;
						return;
					} 
					
					boolean debugMode = SpHelper.getDevDebugMode(getActivity());
					String extraInfo = "";
					if(debugMode) {
						extraInfo = this.getString(R.string.about_dev_evn);
					} else {
						extraInfo = this.getString(R.string.about_test_evn);
					}
					// Example: counts 3, 4 and 5 toast 3, 2 and 1 remaining taps, followed by the
					// environment label for the current mode.
					if(mClickCount > 2) {
						String info = this.getString(R.string.about_click_counts_prefix) + (mClickMaxCount - mClickCount) + extraInfo; 
						Toast.makeText(getActivity(), info, Toast.LENGTH_LONG).show();
					}
				} else {
					mClickCount = 0;
				}
				// Updated on both branches, so the window always runs from the previous tap. The
				// early return above skips this, so the time of the sixth tap is kept.
				mClickTime = System.currentTimeMillis();
				break;
		}

	}

}
