/*
 * Shows one remote image, given by URL, under a header that has back and refresh buttons, with an
 * error layout for loading and retry. newInstance returns null for an empty URL and otherwise
 * stores it under "imgurl" for onCreate to read. fillStaticUIData binds views and skin colours,
 * then onActivityCreated calls loadImg. loadImg sets the success and failure callbacks, shows the
 * error layout as type 2 and starts the download; success hides that layout and failure switches
 * it to type 1 with a retry message. Tapping the error layout or the refresh button calls loadImg
 * again.
 */
package com.miravex.autohome.business.platform.violation.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHDrawableLeftCenterTextView;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.RemoteImageView;

public class VioDetailPicFragment extends BaseFragment implements
		OnClickListener {
	private View mRootView;
	private Activity mActivity;
	private RelativeLayout mTopbarLayout,picLayout;
	private AHDrawableLeftCenterTextView mBackTextView;
	private TextView mTitleTextView;
	private TextView mRightTextView;
	private RemoteImageView detailPicView;
	private AHErrorLayout errorLayout;
	private String vioResultUrl;
	private TextView line1;
	private LinearLayout rootLayout;

	public static final VioDetailPicFragment newInstance(String vioResultUrl) {
		// TextUtils.isEmpty treats both null and "" as missing, so neither produces a fragment.
		final VioDetailPicFragment f = (TextUtils.isEmpty(vioResultUrl)) ? null
				: new VioDetailPicFragment();

		if (f != null) {
			Bundle bdl = new Bundle(1);
			bdl.putString("imgurl", vioResultUrl);
			f.setArguments(bdl);
		}

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vioResultUrl = getArguments().getString("imgurl");
		createPvParams();
	}

	@Override
	public void onAttach(Activity activity) {
		mActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		openThread = false;
		// The root is inflated once and reused whenever the view is recreated.
		if (mRootView == null) {
			mRootView = inflater
					.inflate(R.layout.act_vio_yanzhengma, null);
		}
		// A View can have only one parent, so the reused root is detached from its old container
		// before being returned for re-attachment.
		ViewGroup parent =(ViewGroup)mRootView.getParent();
		if(parent!=null){
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// loadImg uses detailPicView and errorLayout, so it needs fillStaticUIData to have
		// assigned them before this point.
		loadImg();
	}
	@Override
	public void fillStaticUIData() {
		rootLayout =(LinearLayout)mRootView
				.findViewById(R.id.vio_details_pic);
		mTopbarLayout = (RelativeLayout) mRootView
				.findViewById(R.id.ll_vio_detailpic_topbar);
		mBackTextView = (AHDrawableLeftCenterTextView) mRootView
				.findViewById(R.id.vio_detailpic_back);
		mBackTextView.setOnClickListener(this);
		mTitleTextView = (TextView) mRootView.findViewById(R.id.vio_detailpic_tv);
		mTitleTextView.setText("违章详情");
		mRightTextView = (TextView) mRootView.findViewById(R.id.vio_detail_rightbtn);
		mRightTextView.setText("刷新");
		mRightTextView.setOnClickListener(this);
		picLayout =(RelativeLayout)mRootView
				.findViewById(R.id.ll_vio_detailpic_contentlayout);
		line1 =(TextView)mRootView
				.findViewById(R.id.vio_detailpic_line1);
		detailPicView = (RemoteImageView) mRootView.findViewById(R.id.vio_detail_pic);
		errorLayout = (AHErrorLayout) mRootView.findViewById(R.id.vio_detail_errorlayout);
		// Stays hidden until loadImg shows it in its loading or failure form.
		errorLayout.setVisibility(View.GONE);
		errorLayout.setOnLayoutClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadImg();
			}
		});
		changeBgColorAndDrawable();
		super.fillStaticUIData();
	}

	private void changeBgColorAndDrawable() {
		mRootView.setBackgroundColor(SkinsUtil.getColor(mActivity, "bgcolor03"));
		mTopbarLayout.setBackgroundColor(SkinsUtil.getColor(mActivity,
				"bgcolor01"));
		mBackTextView.setTextColor(SkinsUtil.getColor(mActivity, "textcolor02"));
		mTitleTextView.setTextColor(SkinsUtil.getColor(mActivity, "textcolor03"));
		rootLayout.setBackgroundColor(SkinsUtil.getColor(mActivity, "bgcolor31"));
		picLayout.setBackgroundColor(SkinsUtil.getColor(mActivity, "bgcolor29"));
		line1.setBackgroundColor(SkinsUtil.getColor(mActivity, "bgcolor33"));
	}

	
	private void loadImg(){
		// The callbacks are set again on every call, so each retry reports through the same
		// visibility switching.
		detailPicView.setLoadImageCompleted(new RemoteImageView.LoadImageCompletedListener() {
			@Override
			public void onLoadCompleted(Bitmap bm) {
				errorLayout.setVisibility(View.GONE);
				detailPicView.setVisibility(View.VISIBLE);
			}
		});
		detailPicView.setLoadFailListener(new RemoteImageView.LoadImageFailListener() {
			@Override
			public void onLoadFail() {
				// Type 1 together with the message turns the layout into a tap-to-retry prompt,
				// and its click listener calls loadImg again.
				errorLayout.setErrorType(1);
				errorLayout.setVisibility(View.VISIBLE);
				detailPicView.setVisibility(View.GONE);
				errorLayout.setErrorMessage("图片加载失败\n点击重新加载");
			}
		});
		// The error layout is shown in type 2 while the request runs, and the image view keeps its
		// current visibility until one of the callbacks fires.
		errorLayout.setErrorType(2);
		errorLayout.setVisibility(View.VISIBLE);
		detailPicView.setImageUrl(vioResultUrl);
	}
	
	@Override
	public void onSkinChangedFragment() {
		changeBgColorAndDrawable();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vio_detailpic_back:
			mActivity.finish();
			break;
		case R.id.vio_detail_rightbtn:
			// Refresh re-runs loadImg with the URL stored in onCreate.
			loadImg();
			default:
				break;
		}
	}
	
	private void createPvParams(){
		UmsParams umsParams = new UmsParams();
		umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
		// Uses the same page label as the map detail fragment, so both pages report under one
		// name.
		mPvParams = umsParams;
		setPvLabel("owner_illegal_query_detail_page");
	}
}
