/*
 * Wraps the Baidu location SDK behind IAHMapLocation. registContext initialises the SDK once and
 * starts a shared LocationClient that reports to this object, locationRequest asks for a fix, and
 * locationRelease stops and drops the client. Each fix is copied into an AHLocation. If it has no
 * city, the listener gets onError. Otherwise a background task matches the city name against the
 * province and city list, stores the first match's id in DataCache, and then, on the UI thread,
 * saves latitude and longitude to SpHelper and calls onComplete. The client and the registration
 * flag are static, so every instance shares them.
 */
package com.miravex.autohome.common.map;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.miravex.autohome.business.sale.dataService.request.SaleRequestManager;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.util.LogUtil;

import java.util.List;

public class BaiduLoaction implements BDLocationListener, IAHMapLocation {
	/**
	 * Null before registContext and after locationRelease. locationRequest reads it without a null
	 * check, so it must be called between those two.
	 */
	private static LocationClient mLocationClient = null;
	public static boolean isforeachCity = false;

	// 用于对定位结果的city处理进行状态记录，在城市匹配完成后进行更新
	ProcessStatusHolder mProcessStatusHolder = new ProcessStatusHolder(false);

	/**
	 * Shared with every ProcessLocationResultTask of this instance, so once one task has run the
	 * search, later fixes skip the province list.
	 */
	private class ProcessStatusHolder {
		private boolean mIsforeachCity;

		public ProcessStatusHolder(boolean defaultforeachCity) {
			this.mIsforeachCity = defaultforeachCity;
		}

		public void setIsforeachCity(boolean isforeachCity) {
			this.mIsforeachCity = isforeachCity;
		}

		public boolean getIsforeachCity() {
			return mIsforeachCity;
		}
	}

	/**
	 * Static, so only the first registContext call in the process, or after locationRelease,
	 * initialises the SDK and client. Other calls, from any instance, do nothing, and their
	 * context is not stored.
	 */
	static boolean isRegisterContext = false;
	/**
	 * Set only by the registContext call that actually initialises, and handed to the
	 * LocationClient in init.
	 */
	private Context context;

	public void registContext(Context context) {
		if (!isRegisterContext) {
			this.context = context;
			SDKInitializer.initialize(context);
			init();
			isRegisterContext = true;
			LogUtil.d("BaiduLoaction", "----定位SDK初始化完成！");
		}
	}

	/**
	 * 初始化定位客户端并开启定位服务
	 */
	private void init() {
		// 定位服务的客户端
		mLocationClient = new LocationClient(context);
		// Registers this instance, so its onReceiveLocation and its mListener receive every fix
		// until locationRelease.
		mLocationClient.registerLocationListener(this);// 注册监听函数
		// Starts in battery-saving mode without GPS. Callers switch modes through
		// setHightAccuracyMode(true).
		setHightAccuracyMode(false);
		// 定位服务未启动，则开启
		if (!mLocationClient.isStarted()) {
			LogUtil.d("BaiduLoaction", "----定位服务开启！");
			mLocationClient.start();// 调用此方法开始定位
		}
		LogUtil.d("BaiduLoaction","----定位服务启动状态:"+ mLocationClient.isStarted() );
	}

	/**
	 * 重新设定定位模式. 是否高精度模式
	 */
	public void setHightAccuracyMode(boolean isHightAccuracy) {
		// Does nothing before registContext or after locationRelease, because there is no client
		// to configure.
		if (mLocationClient != null) {
			LocationClientOption option = new LocationClientOption();
			if (isHightAccuracy) {
				// 设置定位模式
				option.setOpenGps(true);
				option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			} else {
				option.setOpenGps(false);
				option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
			}

			// 返回的定位结果是百度经纬度，默认值gcj02
			option.setCoorType("bd09ll");
			// 返回的定位结果包含地址信息
			option.setIsNeedAddress(true);
			// A fresh option is built on each call, so the coordinate type and the address flag
			// are applied in both modes.
			mLocationClient.setLocOption(option);
		}
	}

	/**
	 * 定位接口监听
	 */
	private ILocationOKListener mListener = null;

	public void initLocation(ILocationOKListener listener) {
		// Only stores the listener. Fixes arrive only while a client registered through
		// registContext is running.
		this.mListener = listener;
	}

	/**
	 * 当前位置定位
	 */
	public void locationRequest() {
		// A stopped client is started and then asked for a fix straight away. A running one is
		// only asked for a fix.
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
			mLocationClient.requestLocation();
			LogUtil.d("BaiduLoaction","----请求定位start-locationRequest:"+ mLocationClient.isStarted() );
		} else {
			if (mLocationClient != null && mLocationClient.isStarted()) {
				mLocationClient.requestLocation();
			}
		}
	}

	/**
	 * 释放定位资源：停止定位并解除监听，之后要再定位须重新 registContext
	 */
	public synchronized void locationRelease() {
		// Cleared first, so no later fix reaches the old listener even when there is no client.
		// Tasks already created keep the listener they were given.
		mListener = null;
		if (mLocationClient == null) {
			return;
		}
		if (mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
		mLocationClient.unRegisterLocationListener(this);
		mLocationClient = null;
		// Reset so that the next registContext, from any instance, builds a new client.
		isRegisterContext = false;
	}

	/**
	 * 释放定位监听
	 */
	public void locForOnDestory() {
		// Keeps the client running and only stops callbacks to the listener.
		mListener = null;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location != null) {
			AHLocation wrapLocation = convertToAHLocation(location);
			// A fix without a city counts as a failure. The wrapped location keeps its
			// coordinates, but its city is replaced with fixed text before onError.
			if (TextUtils.isEmpty(location.getCity())) {
				LogUtil.d("BaiduLoaction","接收定位回调返回信息，由于没有获取到城市ID，则认为本次定位失败");
				if (mListener != null) {
					wrapLocation.setCity("未知地理位置");
					mListener.onError(wrapLocation);
				}
			} else {
				// The listener is captured now, so setting mListener later does not change where
				// this task reports.
				ProcessLocationResultTask task = new ProcessLocationResultTask(
						mListener, wrapLocation, mProcessStatusHolder);
				task.execute(location.getCity());
			}
		} else {// 定位失败
			if (mListener != null) {
				// A null fix gives onError an empty AHLocation with no fields copied.
				AHLocation wrapLocation =new AHLocation();
				mListener.onError(wrapLocation);
			}
		}

	}

	/**
	 * Copies fields one to one, except that the radius becomes the accuracy and the operator value
	 * is stored as its string form.
	 */
	private AHLocation convertToAHLocation(BDLocation location) {
		AHLocation wrapLocation = new AHLocation();
		wrapLocation.setAddrStr(location.getAddrStr());
		wrapLocation.setCity(location.getCity());
		wrapLocation.setCityCode(location.getCityCode());
		wrapLocation.setDirection(location.getDirection());
		wrapLocation.setDistrict(location.getDistrict());
		wrapLocation.setFloor(location.getFloor());
		wrapLocation.setLatitude(location.getLatitude());
		wrapLocation.setLongitude(location.getLongitude());
		wrapLocation.setNetworkLocationType(location.getNetworkLocationType());
		wrapLocation.setProvince(location.getProvince());
		wrapLocation.setSatelliteNumber(location.getSatelliteNumber());
		wrapLocation.setSpeed(location.getSpeed());
		wrapLocation.setStreet(location.getStreet());
		wrapLocation.setStreetNumber(location.getStreetNumber());
		wrapLocation.setAccuracy(location.getRadius());// 定位精度
		wrapLocation.setProvider(location.getOperators()+"");
		return wrapLocation;
	}

	private class ProcessLocationResultTask extends
			AsyncTask<String, Integer, Integer> {
		private ILocationOKListener mLocationOKListener;
		private ProcessStatusHolder mProcessStatusHolder;
		private AHLocation mAHLocation;

		public ProcessLocationResultTask(ILocationOKListener okListener,
				AHLocation ahLocation, ProcessStatusHolder holder) {
			this.mLocationOKListener = okListener;
			this.mAHLocation = ahLocation;
			this.mProcessStatusHolder = holder;
		}

		@Override
		protected Integer doInBackground(String... params) {
			if (params!=null) {
				LogUtil.d("BaiduLoaction","------ProcessLocationResultTask-doInBackground:"+	 params[0]);
			}
			// Only the first task of this instance searches. Later tasks go straight to
			// onPostExecute, and DataCache keeps whatever city id it already holds.
			if (!mProcessStatusHolder.getIsforeachCity()) {// 若未遍历匹配过城市，则进行遍历匹配
				try {
					List<ProvinceEntity> provinceList = SaleRequestManager
							.getInstance().getProvinceList(null, true, false);
					provinceLoop:
					for (ProvinceEntity provinceEntity : provinceList) {
						List<CityEntity> cityList = provinceEntity.getCityList();
						for (CityEntity cityEntity : cityList) {
							if (params!=null) {
								// A prefix match. For example, a located name "Beijing City"
								// matches a listed "Beijing", and the first such entry in list
								// order wins.
								if (params[0].startsWith(cityEntity.getName())) {
									DataCache.setRealLocationCityId(Integer
											.parseInt(cityEntity.getId()));
									// Leaves both loops, so the first match is kept. A non-numeric
									// id stops the whole search.
									break provinceLoop;
								}
							}
						}
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (ApiException e) {
					e.printStackTrace();
				}
				// Set even when nothing matched or a NumberFormatException or ApiException was
				// caught, so the search is not retried for this instance.
				mProcessStatusHolder.setIsforeachCity(true);// 匹配完成后，统一进行状态更新为true
			}
			// The result is unused. onPostExecute only needs the location captured in the
			// constructor.
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// With no listener, the coordinates are not saved either.
			if (mLocationOKListener != null) {
				SpHelper.saveLocalLa(mAHLocation.getLatitude());
				SpHelper.saveLocalLo(mAHLocation.getLongitude());
				mLocationOKListener.onComplete(mAHLocation);
			}
			LogUtil.d("BaiduLoaction","------ProcessLocationResultTask-onPostExecute");
		}

	}
}
