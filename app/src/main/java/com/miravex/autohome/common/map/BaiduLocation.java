/*
 * Wraps the Baidu location SDK as an IAHMapLocation. init builds a LocationClient on the
 * application context, registers this object as its listener and applies battery-saving options. A
 * caller sets a listener with initLocation, then calls locationRequest, which starts the client if
 * needed. onReceiveLocation stops the client and either calls onError at once or hands the result
 * to ProcessLocationResultTask. For the first result with a city, that task matches the city
 * against the province list and stores the ids in DataCache, then saves the coordinates and calls
 * onComplete. locationRelease tears the client down and removes this instance from
 * BaiduLocationFactory.
 */
package com.miravex.autohome.common.map;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.miravex.autohome.MyApplication;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.miravex.autohome.business.sale.dataService.request.SaleRequestManager;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.util.LogUtil;

import java.util.List;

public class BaiduLocation implements BDLocationListener,
		IAHMapLocation {

	private static final String TAG = "BaiduLocation";
	/**
	 * Null after locationRelease; every method that uses it first checks for null and only logs in
	 * that case.
	 */
	private LocationClient mLocationClient = null;
	private Context mContext;
	private ILocationOKListener mListener = null;
	private static boolean sHasRegistContext = false;
	/**
	 * Shared by every ProcessLocationResultTask this instance starts; once true, later results
	 * skip the city lookup.
	 */
	private ProcessStatusHolder mProcessStatusHolder = new ProcessStatusHolder(
			false); // 记录城市是否已经处理完成
	/**
	 * Set by BaiduLocationFactory right after construction; locationRelease passes it back to
	 * remove this instance from the factory map.
	 */
	private String mKey = null;

	/* package */BaiduLocation(Context context) {
		this.mContext = context;
		init();
	}

	/**
	 * 初始化百度位置服务
	 */
	private void init() {
		mLocationClient = new LocationClient(MyApplication.getInstance()
				.getApplicationContext()); // 声明LocationClient类
		// GPS stays off until a caller switches to high accuracy.
		this.setHightAccuracyMode(false);
		mLocationClient.registerLocationListener(this); // 注册监听函数
	}

	@Override
	public synchronized void setHightAccuracyMode(boolean isHightAccuracy) {
		if (mLocationClient == null) {
			LogUtil.w(TAG, "locationclient null");
			return;
		}
		LocationClientOption option = new LocationClientOption();
		// true为高精度模式
		if (isHightAccuracy) {
			option.setOpenGps(true);
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		} else {
			// 低功耗模式，不打开GPS
			option.setOpenGps(false);
			option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		}
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		// The span would repeat requests, but onReceiveLocation stops the client on each result,
		// so one locationRequest normally yields one fix.
		option.setScanSpan(500); // 设置发起定位请求的间隔时间为500ms
		option.setTimeOut(5000); // 定位超时时间
		mLocationClient.setLocOption(option);
	}

	@Override
	public synchronized void initLocation(ILocationOKListener listener) {
		this.mListener = listener;
	}

	@Override
	public synchronized void locationRequest() {
		LogUtil.i(TAG, "locationRequest");
		if (mLocationClient == null) {
			LogUtil.w(TAG, "locationclient null");
			return;
		}
		// A stopped client must be started before requestLocation. Since every delivered fix stops
		// it, a request after a fix takes the else branch.
		if (mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
			LogUtil.i(TAG, "location request");
		} else {
			mLocationClient.start();
			mLocationClient.requestLocation();
			LogUtil.i(TAG, "location start and request");
		}
	}

	public synchronized void locationStop() {
		LogUtil.i(TAG, "locationStop");
		if (mLocationClient == null) {
			LogUtil.w(TAG, "locationclient null");
			return;
		}
		if (mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}

	@Override
	public synchronized void locationRelease() {
		LogUtil.i(TAG, "locationRelease");

		// clean some data
		mListener = null;
		// The listener is cleared first, so a result arriving during teardown is dropped at the
		// listener check. A second release returns here, before the factory removal, because the
		// client is already null.
		if (mLocationClient == null) {
			LogUtil.w(TAG, "locationclient null");
			return;
		}
		if (mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
		mLocationClient.unRegisterLocationListener(this);
		// After this the instance cannot locate again; getLocationInstance with createIfNotExists
		// builds a new one once the key is removed below.
		mLocationClient = null;
		// clean from factory
		BaiduLocationFactory.releaseLocation(mKey);
	}

	/**
	 * 接收定位结果
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {

		LogUtil.i(TAG, "onReceiveLocation");
		// Stopping before any check turns each request into a single fix, even when the listener
		// is missing or the result is unusable.
		this.locationStop();

		if (mListener == null) {
			LogUtil.w(TAG, "listener null");
			return;
		}
		if (location == null) {
			LogUtil.i(TAG, "location null");
			// A new AHLocation carries only the placeholder city set by its constructor.
			mListener.onError(new AHLocation());
			return;
		}
		// 包装位置数据
		AHLocation wrapLocation = convertLocation(location);

		// convertLocation copied the empty city over the constructor's placeholder, so it is set
		// again before onError.
		if (TextUtils.isEmpty(location.getCity())) {
			LogUtil.i(TAG, "city empty");
			wrapLocation.setCity("未知地理位置");
			mListener.onError(wrapLocation);
		} else {
			printLocation(wrapLocation);
			// The raw city string becomes params[0] of doInBackground; onComplete comes later from
			// onPostExecute on the main thread.
			new ProcessLocationResultTask(mListener, wrapLocation,
					mProcessStatusHolder).execute(location.getCity());

		}
	}

	/**
	 * 打印定位结果
	 * 
	 * @param location
	 *            地理位置
	 */
	void printLocation(AHLocation location) {
		StringBuilder sb = new StringBuilder();
		sb.append("定位信息如下：\n");
		sb.append("经度坐标：" + location.getLongitude() + "\n");
		sb.append("纬度坐标：" + location.getLatitude() + "\n");
		sb.append("定位精度：" + location.getAccuracy() + "\n"); // 单位是米
		sb.append("运营商：" + location.getProvider() + "\n");
		sb.append("省份：" + location.getProvince() + "\n");
		sb.append("城市：" + location.getCity() + "\n");
		sb.append("城市编码：" + location.getCityCode() + "\n");
		sb.append("区(县)：" + location.getDistrict() + "\n");
		sb.append("详细地址：" + location.getAddrStr() + "\n");
		sb.append("街道号码：" + location.getStreetNumber());
		LogUtil.i(TAG, sb.toString());
	}

	/**
	 * 根据百度定位的返回结果构建统一的位置
	 * 
	 * @param location
	 *            从百度定位返回的结果
	 * @return 统一封装的地理位置类
	 */
	private AHLocation convertLocation(BDLocation location) {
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
		// The SDK radius becomes the accuracy value, which printLocation logs in meters.
		wrapLocation.setAccuracy(location.getRadius());
		// Concatenating with an empty string turns the operator value into its text form.
		wrapLocation.setProvider(location.getOperators() + "");
		return wrapLocation;
	}

	void setKey(String key) {
		mKey = key;
	}

	/**
	 * 处理位置结果的后台Task
	 */
	private class ProcessLocationResultTask extends
			AsyncTask<String, Integer, Integer> {

		private ILocationOKListener mListener;
		private AHLocation mAHLocation;
		private ProcessStatusHolder mStatusHolder;

		/**
		 * @param okListener
		 *            the listener when location completes.
		 * @param ahLocation
		 *            the location to process
		 * @param statusHolder
		 *            the status of the process
		 */
		public ProcessLocationResultTask(ILocationOKListener okListener,
				AHLocation ahLocation, ProcessStatusHolder statusHolder) {
			mListener = okListener;
			mAHLocation = ahLocation;
			mStatusHolder = statusHolder;
		}

		@Override
		protected Integer doInBackground(String... params) {
			// The flag is set after the try even when an exception was thrown, so a failed lookup
			// is not retried for this instance.
			if (!mStatusHolder.getIsforeachCity()) {
				try {
					// 定位返回的城市名可能带后缀，因此按前缀匹配城市名
					List<ProvinceEntity> provinceList = SaleRequestManager
							.getInstance()
							.getProvinceList(null, true, false);
					provinceLoop:
					for (ProvinceEntity provinceEntity : provinceList) {
						List<CityEntity> cityList = provinceEntity
								.getCityList();
						for (CityEntity cityEntity : cityList) {
							// Example: with list names "A" then "AB" in that order, a returned
							// "ABC" matches "A" first, and "A"'s ids are the ones saved.
							if (params != null
									&& params[0].startsWith(cityEntity
											.getName())) {
								// 保存定位的cityid和ProvinId
								DataCache.setRealLocationCityId(Integer
										.parseInt(cityEntity.getId()));
								// 保存城市所在省份的id
								DataCache.setRealLocationProvinceId(Integer
										.parseInt(provinceEntity.getId()));
								// This leaves both loops, so the first match keeps the saved
								// ids.
								break provinceLoop;
							}
						}

					}
				} catch (Exception e) {
					// A non-numeric id makes parseInt throw. If only the province id fails, the
					// city id has already been saved.
					LogUtil.e(TAG,
							"BaiduLoaction$ProcessLocationResultTask#doInBackground",
							e);
				}
				mStatusHolder.setIsforeachCity(true);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// This uses the listener captured when the task was built. Coordinates are saved on
			// every result, even when the lookup was skipped, and they are saved before onComplete
			// runs.
			if (mListener != null) {
				// 存取定位经纬度
				SpHelper.saveLocalLo(mAHLocation.getLongitude());
				SpHelper.saveLocalLa(mAHLocation.getLatitude());
				mListener.onComplete(mAHLocation);
			}
		}
	}

	/**
	 * 持有位置处理的状态
	 */
	private class ProcessStatusHolder {
		private boolean mIsforeachCity;

		/**
		 * 根据默认值确定城市是否已经设置了
		 * 
		 * @param defaultforeachCity
		 *            默认的是否已经设置
		 */
		public ProcessStatusHolder(boolean defaultforeachCity) {
			mIsforeachCity = defaultforeachCity;
		}

		/**
		 * 设置该城市是否已经处理
		 * 
		 * @param isforeachCity
		 *            是否已经处理
		 */
		public void setIsforeachCity(boolean isforeachCity) {
			mIsforeachCity = isforeachCity;
		}

		/**
		 * 获取该城市是否已经处理了
		 * 
		 * @return 是否已经处理
		 */
		public boolean getIsforeachCity() {
			return mIsforeachCity;
		}
	}
}
