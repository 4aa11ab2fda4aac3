/*
 * Shows car dealers as markers on a Baidu map, together with a marker for the device's own
 * location. onCreate reads the dealer list from the hosting activity's intent and keeps only
 * entries with usable coordinates. onCreateView obtains the map once, starts an asynchronous
 * location request, and adds one marker per dealer. hashMapMarker links each marker to the entity
 * it stands for, and both the location callback and onMarkerClick use it. The location helper is
 * keyed by this fragment's hashCode, so onDestroy can look it up with the same key and release it.
 */
package com.miravex.autohome.business.car.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.sale.bean.SaleDealerEntity;
import com.miravex.autohome.common.map.AHLocation;
import com.miravex.autohome.common.map.AHMapLocationFactory;
import com.miravex.autohome.common.map.IAHMapLocation;
import com.miravex.autohome.common.map.ILocationOKListener;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.ScreenUtils;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 车系经销商详情 - 百度地图
 */
public class SeriesDealerBaiduMapFragment extends BaseFragment implements
		BaiduMap.OnMarkerClickListener {

	/**
	 * Tag for the location log messages. The dealer bubble logs under the separate tag "MAPTAG".
	 */
	private String TAG = "SeriesDealerBaiduMapFragment";

	private View mainView; // fragment view

	private MapView mapView; // mapView
	private BaiduMap aMap;
	private UiSettings uiSettings;

	private Bundle mSavedInstanceState;

	private ArrayList<SaleDealerEntity> dealerList; // 经销商List

	/**
	 * Maps each Marker returned by addOverlay to its entity, including a synthetic entity for the
	 * device location. onMarkerClick looks entries up by the marker instance it receives.
	 */
	Map<Marker, SaleDealerEntity> hashMapMarker = new HashMap<Marker, SaleDealerEntity>();

	/**
	 * Given in dp and converted with ScreenUtils.dpToPxInt each time, then passed as the
	 * InfoWindow's vertical offset from the marker point.
	 */
	private int yPointOffset = -30; // 气泡Y位置偏移量

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSavedInstanceState = savedInstanceState;
		@SuppressWarnings("unchecked")
		ArrayList<SaleDealerEntity> dealerListTemp = (ArrayList<SaleDealerEntity>) getActivity()
				.getIntent().getSerializableExtra("dealerList");
		// 过滤坐标值为空或为0的数据
		dealerList = new ArrayList<SaleDealerEntity>();
		if (dealerListTemp != null && dealerListTemp.size() > 0) {
			for (SaleDealerEntity sde : dealerListTemp) {
				if (TextUtils.isEmpty(sde.getLat())
						|| Double.parseDouble(sde.getLat()) == 0
						|| Double.parseDouble(sde.getLon()) == 0) {
					continue;
				}
				dealerList.add(sde);
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the root element's layout_* attributes from the XML are not applied.
		mainView = inflater.inflate(R.layout.salecar_dealermap_map_layout, null); // 加载视图内容
		initView();

		// Takes effect only because initView has already assigned mapView.
		changedSkin(); // 皮肤更换
		return mainView;
	}

	/**
	 * 
	 * 函数说明 ：初始化控件内容
	 */
	private void initView() {
		mapView = (MapView) mainView
				.findViewById(R.id.bmapView_salecar_dealer_detail_fragment);
	
		// Map setup and marker drawing run once per fragment instance. Later onCreateView calls
		// skip them because aMap is already set.
		if (aMap == null) {
			aMap = mapView.getMap();
			uiSettings = aMap.getUiSettings();
			// 设置是否缩放手势
			uiSettings.setZoomGesturesEnabled(true);
			// 设置是否旋转手势
			uiSettings.setRotateGesturesEnabled(true);
			// 开启所有手势
			uiSettings.setAllGesturesEnabled(true);
			setUpMap(); // 绘制地图
		}

		// 地图模式下
		LinearLayout salesubmap_main_bottom = (LinearLayout) getActivity()
				.findViewById(R.id.salesubmap_main_bottom);
		TextView salesubmap_main_bottom_seg = (TextView) getActivity()
				.findViewById(R.id.salesubmap_main_bottom_seg);
		salesubmap_main_bottom.setVisibility(View.GONE);
		salesubmap_main_bottom_seg.setVisibility(View.GONE);

	}

	/**
	 * 绘制地图
	 */
	private void setUpMap() {
		// The location request is started first, but its marker is only added later in onComplete.
		// Dealer markers are added synchronously in the loop below.
		showMyLocation();
		for (SaleDealerEntity dealerEntity : dealerList) {
			// The bubble is shown automatically only when exactly one dealer remains after
			// filtering. With several dealers, each call recenters the map, so the view ends on
			// the last dealer at zoom 12.
			SetDataForMapView(dealerEntity, dealerList.size() == 1);
		}
		aMap.setOnMarkerClickListener(this);

	}

	/**
	 * 
	 * 函数说明 ：绘制单个气泡
	 * 
	 * @param dealerEntity
	 * @param isOnlyOneData
	 */
	private void SetDataForMapView(SaleDealerEntity dealerEntity,
			boolean isOnlyOneData) {
		LatLng point = new LatLng(Double.parseDouble(dealerEntity.getLat()),
				Double.parseDouble(dealerEntity.getLon()));
		// 构建Marker图标
		BitmapDescriptor icon = BitmapDescriptorFactory
				.fromResource(R.drawable.map_indicator); // 普通经销商图标
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().icon(icon).position(point);
		// 在地图上添加Marker，并显示
		Marker marker = (Marker) aMap.addOverlay(option);

		if (isOnlyOneData) {
			// 显示气泡
			Button button = new Button(MyApplication.getContext());
			button.setBackgroundResource(R.drawable.bg_baidumap_price);
			button.setTextColor(Color.BLACK);
			button.setTextSize(14);
			// With no price the bubble shows the short name only. Otherwise it shows the short
			// name, a newline, then the price with "万" appended; a price of "12.5" gives two lines
			// ending in "12.5万".
			if (TextUtils.isEmpty(dealerEntity.getDealerPrice())) {// 没有价格
				button.setText(dealerEntity.getShortName());
			} else {
				String showMessage = dealerEntity.getShortName() + "\n"
						+ dealerEntity.getDealerPrice() + "万";
				LogUtil.d("MAPTAG", "地图显示的信息 : " + showMessage);
				button.setText(showMessage);
			}
			LatLng pt = new LatLng(point.latitude, point.longitude);
			// The bubble is a bitmap snapshot of the button. Its click listener is null, so
			// tapping this initial bubble does not hide it, unlike bubbles opened from
			// onMarkerClick.
			InfoWindow mInfoWindow = new InfoWindow(
					BitmapDescriptorFactory.fromView(button), pt,
					ScreenUtils.dpToPxInt(getActivity(), yPointOffset), null);
			aMap.showInfoWindow(mInfoWindow);
		}
		// 将地图移到到最后一个经销商位置
		MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(12)
				.build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		// 改变地图状态
		aMap.setMapStatus(mMapStatusUpdate);

		// Registered after the map update, so a click can only resolve markers that have already
		// been stored here.
		hashMapMarker.put(marker, dealerEntity); // 放入Map集合
	}

	/**
	 * 定位自己的位置
	 */
	private void showMyLocation() {
		// The key String.valueOf(hashCode()) must match the one used in onDestroy, so that both
		// calls refer to the same location helper.
		final IAHMapLocation iahMapLocation = AHMapLocationFactory
				.getLocationInstance(String.valueOf(this.hashCode()), true,
						getActivity());
		// Both callbacks call locationRelease, so the helper is released after one result whether
		// it succeeds or fails.
		iahMapLocation.initLocation(new ILocationOKListener() {

			@Override
			public void onError(AHLocation location) {
				iahMapLocation.locationRelease();

			}

			@Override
			public void onComplete(AHLocation location) {
				if (location == null) {
					LogUtil.d(TAG, "显示个人位置坐标完毕");
					iahMapLocation.locationRelease();
					return;
				}
				try {
					LatLng point = new LatLng(location.getLatitude(),
							location.getLongitude());
					// 构建Marker图标
					BitmapDescriptor icon = BitmapDescriptorFactory
							.fromResource(R.drawable.map_indicator_me); // 我的位置图标
					// 构建MarkerOption，用于在地图上添加Marker
					OverlayOptions option = new MarkerOptions().icon(icon)
							.position(point);
					// 在地图上添加Marker，并显示
					Marker marker = (Marker) aMap.addOverlay(option);
					// This entity has only a name and coordinates, so no price and no short name.
					// onMarkerClick therefore shows its name. The coordinates are stored as
					// strings so they can be parsed the same way as dealer coordinates.
					SaleDealerEntity dealerEntity = new SaleDealerEntity();
					dealerEntity.setName("我的位置");
					dealerEntity.setLat(String.valueOf(point.latitude));
					dealerEntity.setLon(String.valueOf(point.longitude));
					hashMapMarker.put(marker, dealerEntity); // 放入Map集合
				} catch (Exception e) {
					LogUtil.e(TAG, "显示个人位置坐标-获取用户当前定位失败:" + e.getMessage());
				}
				LogUtil.d(TAG, "显示个人位置坐标完毕");
				iahMapLocation.locationRelease();

			}
		});
		// The listener is registered and high-accuracy mode is set before locationRequest starts
		// the request.
		iahMapLocation.setHightAccuracyMode(true);
		iahMapLocation.locationRequest();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Setting mapView to null makes the guards in onPause, onResume and changedSkin skip the
		// destroyed view.
		if (mapView != null) {
			mapView.onDestroy();
			mapView = null;
		}
		// The lookup uses the same key as showMyLocation. If it returns null, nothing is released.
		final IAHMapLocation iahMapLocation = AHMapLocationFactory
				.getLocationInstance(String.valueOf(this.hashCode()), false,
						getActivity());
		if (iahMapLocation != null) {
			iahMapLocation.locationRelease();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mapView != null)
			mapView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mapView != null)
			mapView.onResume();
	}

	public void changedSkin() {
		// The guard checks mapView even though only mainView is recolored, so skin changes after
		// onDestroy are ignored.
		if (mapView != null) {
			mainView.setBackgroundColor(SkinsUtil.getColor(getActivity(),
					"bgcolor01"));
		}
	}

	@Override
	public void onSkinChangedFragment() {
		changedSkin();
	}

	/**
	 * Scans the map entries and compares each key to the clicked marker by reference. On a match
	 * it builds the bubble and moves the camera. It returns true whether or not a marker matched.
	 */
	@Override
	public boolean onMarkerClick(final Marker marker) {
		// 显示单个气泡
			for (Map.Entry<Marker, SaleDealerEntity> m : hashMapMarker
					.entrySet()) {
				if (marker == m.getKey()) {
					SaleDealerEntity dealerEntity = hashMapMarker.get(marker);
					// 显示气泡
					Button button = new Button(MyApplication.getContext());
					button.setBackgroundResource(R.drawable.bg_baidumap_price);
					button.setTextColor(Color.BLACK);
					button.setTextSize(14);
					if (TextUtils.isEmpty(dealerEntity.getDealerPrice())) {
						// The "我的位置" name identifies the device-location entity. A dealer without
						// a price shows its short name instead.
						if ("我的位置".equals(dealerEntity.getName())) {
							button.setText(dealerEntity.getName());
						}else{
							button.setText(dealerEntity.getShortName());
						}
					} else {
						String showMessage = dealerEntity.getShortName() + "\n"
								+ dealerEntity.getDealerPrice() + "万";
						LogUtil.d("MAPTAG", "地图显示的信息 : " + showMessage);
						button.setText(showMessage);
					}
					LatLng point = new LatLng(Double.parseDouble(dealerEntity
							.getLat()), Double.parseDouble(dealerEntity
							.getLon()));
					// Tapping a bubble opened here hides it again.
					InfoWindow.OnInfoWindowClickListener infoWindowClickListener = new InfoWindow.OnInfoWindowClickListener() {
						@Override
						public void onInfoWindowClick() {
							aMap.hideInfoWindow();
						}
					};
					InfoWindow mInfoWindow = new InfoWindow(
							BitmapDescriptorFactory.fromView(button), point,
							ScreenUtils.dpToPxInt(getActivity(),
									yPointOffset), infoWindowClickListener);
					aMap.showInfoWindow(mInfoWindow);
					MapStatus mMapStatus = new MapStatus.Builder().target(point).build();
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
					// Animated, unlike the immediate setMapStatus used during initial drawing.
					aMap.animateMapStatus(mMapStatusUpdate);
					// Stops at the first match; a marker is a key at most once in the map.
					break;
				}
			}

		return true;
	}
}
