/*
 * Wraps the Baidu LocationClient. The constructor turns an AHLocationConfig into SDK options and
 * registers this object as the SDK listener. locationRequest stores the caller's listener and
 * starts the SDK or asks it for a new fix, and onReceiveLocation turns each result into an
 * AHLocation. A result without a usable fix falls back to the values held in AHLocationCache, and
 * a result without a city is reverse geocoded first. Successful results pass through the
 * interceptor from AHLocationClientHelper, whose Action callback writes the cache and then
 * notifies the listener; after locationRelease, further requests are rejected.
 */
package com.calbedor.location.main;

import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.location.model.AHLatLng;
import com.calbedor.location.model.AHLocation;
import com.calbedor.location.model.Action;
import com.calbedor.location.util.AHLocationCache;
import com.calbedor.location.util.AHLocationClientHelper;
import com.calbedor.location.util.AHLocationUtil;
import com.calbedor.location.util.LogUtil;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;

import java.util.ArrayList;

public class AHLocationClient extends BDAbstractLocationListener implements
		IAHlocation {
	private static final String TAG = "AHLocationClient";
	private AHLocationClient() {
	}

	public AHLocationClient(AHLocationConfig bdLocationConfig) {
		mAHLocationConfig = bdLocationConfig;
		mLocationClient = new LocationClient(AHLocationClientHelper.getInstance().getContext());
		// 设置定位参数
		LocationClientOption option = new LocationClientOption();
		// High accuracy turns GPS on; otherwise GPS is off and the SDK runs in battery-saving
		// mode.
		if (bdLocationConfig.isHightAccuracy) {
			option.setOpenGps(true);
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		} else {
			option.setOpenGps(false);
			option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		}

		// 设置返回经纬度坐标类型
		String coorType = bdLocationConfig.coorType;
		// Only gcj02, bd09 and bd09ll are passed through; null, empty or any other value falls
		// back to gcj02, so "wgs84" becomes "gcj02".
		if (TextUtils.isEmpty(coorType)
				|| !("gcj02".equals(coorType) || "bd09".equals(coorType) || "bd09ll"
						.equals(coorType))) {
			option.setCoorType("gcj02");// gcj02:国测局; bd09:百度
		} else {
			option.setCoorType(coorType);
		}
		// 设置是否需要地址信息
		option.setIsNeedAddress(true);			//地址
		// 设置发起定位请求的间隔时间为ms
		option.setScanSpan(bdLocationConfig.scanSpan);
		// 发起定位后等待该时间无回调则返回失败，单位ms
		option.setTimeOut(5000);
		// 设置是否需要返回位置语义化信息，可以在BDLocation.getLocationDescribe()中得到数据
		option.setIsNeedLocationDescribe(true);

		option.setNeedDeviceDirect(false);//是否需要设备方向
		option.setLocationNotify(bdLocationConfig.isLocationNotify);
		option.setIgnoreKillProcess(false);
		option.setIsNeedLocationPoiList(true);
		option.SetIgnoreCacheException(false);
		// Options are set here, before locationRequest calls start().
		mLocationClient.setLocOption(option); 
		// 定位回调
		mLocationClient.registerLocationListener(this);
		//拦截器
		mIAHLocationIntercept = AHLocationClientHelper.getInstance().getLocationIntercept();
	}

	// 百度地图SDK
	private LocationClient mLocationClient = null;
	/**
	 * Read by onReceiveLocation to decide whether to stop the SDK client after each result.
	 */
	AHLocationConfig mAHLocationConfig;
	/**
	 * Taken from the helper at construction; when it is null, callbackLocation reports an error
	 * instead of a success.
	 */
	IAHLocationCallback mIAHLocationIntercept;
	/**
	 * Listener of the latest request; a new request replaces it and locationRelease clears it.
	 */
	IAHLocationListener mAHLocationListener;
	/**
	 * Start time of the pending request in ms, or 0 once a result has been handled.
	 */
	long mLocationRequestTime;

	@Override
	public void locationRequest(IAHLocationListener ahLocationListener) {
		// mLocationClient is null only after locationRelease; this listener gets the error
		// directly and is not stored.
		if(null==mLocationClient){
			ahLocationListener.onLocationError(-999,"LocationClient is already released!");
			return;
		}
		mLocationRequestTime = System.currentTimeMillis();
		// 开始定位
		this.mAHLocationListener = ahLocationListener;
		// A client that is already started only needs a new request; otherwise it is started
		// first.
		if (mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
			LogUtil.i(TAG, "location request");
		} else {
			mLocationClient.start();
			mLocationClient.requestLocation();
			LogUtil.i(TAG, "location start and request");
		}
	}

	/**
	 * 定位回调方法
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		LogUtil.i(TAG,"onReceiveLocation");
		long bdRquestTime = 0;
		// Elapsed time is measured only while a request is pending, so a periodic result with no
		// request since the last one gets 0, and 0 is left out of the bundle. For example, a
		// request at 1000 ms and a result at 1350 ms give dbRequestTime 350.
		if (0 != mLocationRequestTime) {
			bdRquestTime = System.currentTimeMillis() - mLocationRequestTime;
		}

		mLocationRequestTime = 0;

		// This check comes before the listener check, so a client with this setting stops even
		// when no listener is set.
		if (mAHLocationConfig.isReceiveLocationStop) {
			locationStop();
		}
		if(null == mAHLocationListener){
			LogUtil.w(TAG,"listener null");
			return;
		}
		
		Bundle info = new Bundle();
		if (bdRquestTime != 0) {
			info.putLong("dbRequestTime", bdRquestTime);
		}

		// A null result or a coordinate equal to Double.MIN_VALUE counts as no fix. The listener
		// still gets onLocationSuccess, with the cached location. The interceptor gets
		// locationFail with code "-1" and an empty message for a null result, or with the SDK's
		// loc type and its description otherwise.
		if (location == null || location.getLatitude() == Double.MIN_VALUE || location.getLongitude() == Double.MIN_VALUE) {
			LogUtil.i(TAG,"location null");
			mAHLocationListener.onLocationSuccess(getCacheLocation());
			if (mIAHLocationIntercept != null) {
				String errorCode = "-1";
				String errorMsg = "";
				if (location != null) {
					errorCode = String.valueOf(location.getLocType());
					errorMsg = String.valueOf(location
							.getLocTypeDescription());
				}
				mIAHLocationIntercept.locationFail(errorCode, errorMsg,
						info);
			}
			return;
		}

		final AHLocation wrapLocation = convertLocation(location);

		// With no city, the address comes from reverse geocoding the gcj02 point, and the listener
		// is answered later from one of the two callbacks below.
		if (TextUtils.isEmpty(location.getCity())) {
			if (mIAHLocationIntercept != null) {
				mIAHLocationIntercept.locationSuccessNoCity(location, info);
			}
			LogUtil.i(TAG,"city empty");

			final long reverseGeocodeTime = System.currentTimeMillis();
			AHLocationUtil.reverseGeocode(wrapLocation.getGcj02LatLng(),
					new AHLocationUtil.ReverseGeocodeListener() {
						@Override
						public void onGetReverseGeocodeResult(AHLocation BDLocation) {
							if (mIAHLocationIntercept != null) {
								// This bundle holds only the geocoding time and shadows the outer
								// info.
								Bundle info = new Bundle();
								info.putLong(
										"reverseGeocodeTime",
										System.currentTimeMillis()
												- reverseGeocodeTime);
								mIAHLocationIntercept
										.reverseGeocodeSuccess(
												BDLocation.getBdLocation(), info);
							}
							callbackLocation(BDLocation);
						}

						@Override
						public void onGetReverseGeocodeError(int errorCode,
								String errorMsg) {
							if (mIAHLocationIntercept != null) {
								mIAHLocationIntercept.reverseGeocodeFail(
										errorCode, errorMsg);
							}
							// On geocoding failure the address fields are blanked, the ids are set
							// to "0" and positionInfo is set to false. Only the coordinates are
							// written to the cache, so cached address fields from an earlier fix
							// remain.
							wrapLocation.setProvinceName("");
							wrapLocation.setProvinceCode("0");
							wrapLocation.setCityName("");
							wrapLocation.setCityCode("0");
							wrapLocation.setDistrictName("");
							wrapLocation.setDistrictId("0");
							wrapLocation.setStreet("");
							wrapLocation.setStreetNumber("0");
							wrapLocation.setAddress("");
							wrapLocation.setPoiList(new ArrayList<String>());
							wrapLocation.setPositionInfo(false);

							AHLocationCache cache = AHLocationCache.getInstance();

							cache.setCurrentLatitude(String.valueOf(wrapLocation.getGcj02LatLng().getLatitude()));
							cache.setCurrentLongitude(String.valueOf(wrapLocation.getGcj02LatLng().getLongitude()));
							cache.setCurrentBaiduLatitude(String.valueOf(wrapLocation.getBd09llLatLng().getLatitude()));
							cache.setCurrentBaiduLongitude(String.valueOf(wrapLocation.getBd09llLatLng().getLongitude()));
							if (mAHLocationListener != null) {
								mAHLocationListener.onLocationSuccess(wrapLocation);
							}
						}
					});
		} else {
			if (mIAHLocationIntercept != null) {
				mIAHLocationIntercept.locationSuccess(location, info);
			}
			callbackLocation(wrapLocation);
		}
	}
	
	/**
	 * Builds an AHLocation from AHLocationCache. When a latitude is cached, it is type 1, with
	 * bd09ll and wgs84 derived from the cached gcj02 pair; otherwise it is type 0, with all three
	 * pairs at (0,0). Any exception, such as a cached value Double.valueOf cannot parse, is
	 * printed, and the partly filled object is returned.
	 */
	private AHLocation getCacheLocation(){
		AHLocation wrapLocation = new AHLocation();
		try {
			AHLocationCache cache = AHLocationCache.getInstance();
			wrapLocation = new AHLocation();
			wrapLocation.setPositionInfo(!TextUtils.isEmpty(cache.getCurrentCityName()));
			wrapLocation.setProvinceName(cache.getCurrentProvinceName());
			wrapLocation.setProvinceCode(cache.getCurrentProvinceId());
			wrapLocation.setCityName(cache.getCurrentCityName());
			wrapLocation.setCityCode(cache.getCurrentCityId());
			wrapLocation.setDistrictName(cache.getCurrentDistrictName());
			wrapLocation.setDistrictId(cache.getCurrentDistrictId());
			wrapLocation.setStreet(cache.getCurrentStreet());
			wrapLocation.setStreetNumber(cache.getCurrentStreetNumber());
			wrapLocation.setAddress(cache.getCurrentAddress());
			wrapLocation.setPoiList(cache.getPoilist());
			if(!TextUtils.isEmpty(cache.getCurrentLatitude())){
				wrapLocation.setType(1);
				AHLatLng gcj02LatLng = new AHLatLng(Double.valueOf(cache.getCurrentLatitude()), Double.valueOf(cache.getCurrentLongitude()));
				wrapLocation.setGcj02LatLng(gcj02LatLng);
				wrapLocation.setBd09llLatLng(AHLocationUtil.GCJ02_2_BD09LL(gcj02LatLng));
				wrapLocation.setWgs84LatLng(AHLocationUtil.gcj2wgs(gcj02LatLng));
			}else{
				wrapLocation.setType(0);
				wrapLocation.setGcj02LatLng(new AHLatLng(0,0));
				wrapLocation.setBd09llLatLng(new AHLatLng(0,0));
				wrapLocation.setWgs84LatLng(new AHLatLng(0,0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wrapLocation;
	}
	
	/**
	 * Hands the location to the interceptor, which calls back through the Action. The Action
	 * writes the address fields and coordinates to the cache, sets positionInfo from whether the
	 * city name is non-empty, and then calls the listener.
	 */
	private void callbackLocation(final AHLocation location){
		if (mIAHLocationIntercept != null) {
			mIAHLocationIntercept.locationSuccessIntercept(location,
					new Action<AHLocation>() {

						@Override
						public void onAction(AHLocation data) {
							// With no listener, for example after locationRelease, the cache is
							// not updated either.
							if (mAHLocationListener != null) {
								AHLocationCache cache = AHLocationCache.getInstance();
								cache.setCurrentCityName(data.getCityName());
								cache.setCurrentCityId(data.getCityCode());
								cache.setCurrentProvinceId(data.getProvinceCode());
								cache.setCurrentProvinceName(data.getProvinceName());
								cache.setCurrentDistrictId(data.getDistrictId());
								cache.setCurrentDistrictName(data.getDistrictName());
								cache.setCurrentStreet(data.getStreet());
								cache.setCurrentStreetNumber(data.getStreetNumber());
								cache.setCurrentAddress(data.getAddress());
								cache.setPoilist(data.getPoiList());

								// Coordinates are cached only when present; otherwise the older
								// cached values stay.
								if(null != data.getGcj02LatLng()){
									cache.setCurrentLatitude(String.valueOf(data.getGcj02LatLng().getLatitude()));
									cache.setCurrentLongitude(String.valueOf(data.getGcj02LatLng().getLongitude()));
								}
								if(null != data.getBd09llLatLng()){
									cache.setCurrentBaiduLatitude(String.valueOf(data.getBd09llLatLng().getLatitude()));
									cache.setCurrentBaiduLongitude(String.valueOf(data.getBd09llLatLng().getLongitude()));
								}

								data.setPositionInfo(!TextUtils.isEmpty(data.getCityName()));
								if (mAHLocationListener != null) {
									mAHLocationListener.onLocationSuccess(data);
								}
							}
						}
					});
		} else {
			// Without an interceptor no success is delivered, and the listener gets error -1.
			if (mAHLocationListener != null) {
				mAHLocationListener.onLocationError(-1,
						"AHLocationClient not initialization");
			}
		}
	}

	@Override
	public void locationStop() {
		LogUtil.i(TAG,"locationStop");
		// Only stops the SDK client; the listener stays registered, so a later locationRequest can
		// start it again.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}

	@Override
	public void locationRelease() {
		LogUtil.i(TAG,"locationRelease");
		// Tells the interceptor first, then clears the listener so later results are dropped, then
		// unregisters and nulls the SDK client, after which locationRequest answers -999.
		if (mIAHLocationIntercept != null) {
			mIAHLocationIntercept.locationRelease();
		}
		mAHLocationListener = null;
		if (mLocationClient != null) {
			if (mLocationClient.isStarted()) {
				mLocationClient.stop();
			}
			mLocationClient.unRegisterLocationListener(this);
			mLocationClient = null;
		}
	}

	/**
	 * Maps an SDK result to type 2 and keeps the raw BDLocation. Province and district ids are
	 * fixed at "0", and POIs are reduced to their names, giving an empty list when there are none.
	 * The SDK coordinates are stored as gcj02, with bd09ll and wgs84 derived from them.
	 */
	public static AHLocation convertLocation(BDLocation location) {
		AHLocation wLocation = new AHLocation();
		wLocation.setType(2);
		wLocation.setBdLocation(location);

		wLocation.setProvinceName(location.getProvince());
		wLocation.setProvinceCode("0");
		wLocation.setCityName(location.getCity());
		wLocation.setCityCode(location.getCityCode());
		wLocation.setDistrictName(location.getDistrict());
		wLocation.setDistrictId("0");
		wLocation.setStreet(location.getStreet());
		wLocation.setStreetNumber(location.getStreetNumber());
		wLocation.setAddress(location.getAddress().address);
		ArrayList<String> poiList = new ArrayList<String>();
		if (location.getPoiList() != null) {
			for (Poi item : location.getPoiList()) {
				poiList.add(item.getName());
			}
		}
		wLocation.setPoiList(poiList);
	
		AHLatLng latLng = new AHLatLng(location.getLatitude(),
				location.getLongitude());
		
		wLocation.setGcj02LatLng(latLng);
		wLocation.setBd09llLatLng(AHLocationUtil.GCJ02_2_BD09LL(latLng));
		wLocation.setWgs84LatLng(AHLocationUtil.gcj2wgs(latLng));

		return wLocation;
	}
}
