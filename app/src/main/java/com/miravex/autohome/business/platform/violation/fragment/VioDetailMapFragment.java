/*
 * Shows one traffic violation on a Baidu map. newInstance stores the entity in the fragment
 * arguments, and onCreate reads it back and builds page-view analytics parameters.
 * fillStaticUIData binds the header and tip views, turns on map gestures, then calls setUpMap to
 * place a marker, open a text bubble and animate the camera to the violation's coordinates. Skin
 * colours come from changeBgColorAndDrawable, both at setup and on each skin change. The fragment
 * passes pause, resume and destroy on to the MapView, and the back button finishes the host
 * activity.
 */
package com.miravex.autohome.business.platform.violation.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.miravex.autohome.R;
import com.miravex.autohome.business.platform.violation.bean.VioViolationEntity;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.ScreenUtils;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHDrawableLeftCenterTextView;
import com.miravex.autohome.common.view.BaseFragment;

public class VioDetailMapFragment extends BaseFragment implements
		OnClickListener {
	private LatLng mLatlng;
	private UiSettings mUiSettings;
	private TextView tips, line1;
	private RelativeLayout mTopbarLayout;
	private AHDrawableLeftCenterTextView mBackTextView;
	private TextView mTitleTextView;
	private MapView mapView;
	private BaiduMap baiduMap;
	private View mRootView;
	private Activity mActivity;
	private VioViolationEntity mViolation;
	private Marker mMarker;
	/**
	 * Vertical offset of the info bubble from the marker, in dp; setUpMap converts it to pixels
	 * before passing it to InfoWindow.
	 */
	private int yPointOffset = -30;

	public static final VioDetailMapFragment newInstance(
			VioViolationEntity vioDatas) {
		// A null entity yields a null fragment instead of one without data, so callers must check
		// the result.
		final VioDetailMapFragment f = (vioDatas == null) ? null
				: new VioDetailMapFragment();

		if (f != null) {
			Bundle bdl = new Bundle(1);
			bdl.putSerializable("viodata", vioDatas);
			f.setArguments(bdl);
		}

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on the fragment having been built through newInstance, which is what puts the
		// entity under this key.
		mViolation = (VioViolationEntity) getArguments().getSerializable(
				"viodata");
		createPvParams();
	}

	@Override
	public void onAttach(Activity activity) {
		// Kept for the skin colour lookups, for building the bubble Button and for finishing the
		// activity on back.
		mActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so each call returns a fresh, unattached root.
		mRootView = inflater
				.inflate(R.layout.act_vio_detailpage, null);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@SuppressWarnings("static-access")
	@Override
	public void fillStaticUIData() {
		mTopbarLayout = (RelativeLayout) mRootView
				.findViewById(R.id.ll_vio_detail_topbar);
		mBackTextView = (AHDrawableLeftCenterTextView) mRootView
				.findViewById(R.id.vio_detail_back);
		mBackTextView.setOnClickListener(this);
		mTitleTextView = (TextView) mRootView.findViewById(R.id.vio_detail_tv);
		mTitleTextView.setText("违章信息");
		line1 =(TextView)mRootView.findViewById(R.id.line1);
		tips = (TextView) mRootView.findViewById(R.id.vio_tip);
		tips.setText(mViolation.getLoc());
		mapView = (MapView) mRootView.findViewById(R.id.vio_detail_map);
		baiduMap = mapView.getMap();
		mUiSettings = baiduMap.getUiSettings();
		mUiSettings = baiduMap.getUiSettings();
		mUiSettings.setZoomGesturesEnabled(true);
		mUiSettings.setRotateGesturesEnabled(true);
		// Enabling all gestures already covers the zoom and rotate flags set just above.
		mUiSettings.setAllGesturesEnabled(true);
		// Latitude goes in as x and longitude as y, matching the LatLng(x, y) construction inside
		// setUpMap.
		setUpMap(mViolation.getLat(), mViolation.getLng());
		changeBgColorAndDrawable();
	}

	private void changeBgColorAndDrawable() {
		mRootView.setBackgroundColor(SkinsUtil.getColor(mActivity, "bgcolor03"));
		mTopbarLayout.setBackgroundColor(SkinsUtil.getColor(mActivity,
				"bgcolor01"));
		mBackTextView.setTextColor(SkinsUtil.getColor(mActivity, "textcolor02"));
		mTitleTextView.setTextColor(SkinsUtil.getColor(mActivity, "textcolor03"));
		line1.setBackgroundColor(SkinsUtil.getColor(mActivity, "bgcolor33"));
		tips.setBackgroundColor(SkinsUtil.getColor(mActivity, "bgcolor01"));
		tips.setTextColor(SkinsUtil.getColor(mActivity, "textcolor04"));
	}

	private void setUpMap(double x, double y) {
		LatLng point = new LatLng(x, y);
		BitmapDescriptor icon = BitmapDescriptorFactory
				.fromResource(R.drawable.autohome_vio_map_location);
		OverlayOptions option = new MarkerOptions().icon(icon).position(point);
		// The Marker is kept so that onDestroy can release the reference.
		mMarker = (Marker) baiduMap.addOverlay(option);
		// create InfoWindow
		// 提醒文字(泡泡)
		Button button = new Button(mActivity);
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		button.setLayoutParams(params);
		float textSize = getResources().getDimension(R.dimen.text_size_three);
		// Worked example: 10 dp at density 2.0 gives 20 px of padding, and the max width becomes
		// 20 * 30 = 600 px, i.e. 300 dp.
		int padding = dip2px(mActivity, 10);
		button.setMaxWidth(padding * 30);
		// getDimension already returns pixels, so the size is applied as COMPLEX_UNIT_PX to keep
		// it from being scaled a second time.
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		button.setTextColor(SkinsUtil.getColor(mActivity, "textcolor03"));
		button.setGravity(Gravity.LEFT);
		button.setPadding(padding, padding, padding, padding);
		button.setBackgroundResource(R.drawable.autohome_vio_map_bg);
		// A null description falls back to a fixed text, so the bubble is never blank.
		button.setText(mViolation.getDesc() == null ? "未知违章原因" : mViolation
				.getDesc());

		mLatlng = new LatLng(x, y);
		// The bubble is the Button rendered into a bitmap, so it displays but does not react to
		// taps, and the listener is null. The dp offset is converted to pixels here.
		InfoWindow mInfoWindow = new InfoWindow(
				BitmapDescriptorFactory.fromView(button), mLatlng,
				ScreenUtils.dpToPxInt(getActivity(), yPointOffset), null);
		baiduMap.showInfoWindow(mInfoWindow);
		// 定位
		MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(12)
				.build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		baiduMap.animateMapStatus(mMapStatusUpdate);
	}

	private static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive values to the nearest pixel, e.g. 10 dp *
		// 1.5 = 15.0 becomes 15, and 10 * 1.33 = 13.3 becomes 13.
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The MapView is destroyed and then nulled, so a later pause or resume call skips it.
		if (mapView != null) {
			mapView.onDestroy();
			mapView = null;
		}

		if (mMarker != null) {
			mMarker = null;
		}

		if (mLatlng != null) {
			mLatlng = null;
		}

		if (mUiSettings != null) {
			mUiSettings = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// mapView is assigned only in fillStaticUIData, so the null check covers lifecycle calls
		// that arrive before the views are bound.
		if (mapView != null) {
			mapView.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mapView != null) {
			mapView.onResume();
		}
	}

	@Override
	public void onSkinChangedFragment() {
		changeBgColorAndDrawable();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back finishes the whole host activity rather than popping this fragment.
		case R.id.vio_detail_back:
			mActivity.finish();
			break;
		default:
			break;
		}
	}
	
	private void createPvParams(){
		UmsParams umsParams = new UmsParams();
		// The user id is sent as a string parameter, and the label names this page in the
		// page-view analytics.
		umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
		mPvParams = umsParams;
		setPvLabel("owner_illegal_query_detail_page");
	}
}
