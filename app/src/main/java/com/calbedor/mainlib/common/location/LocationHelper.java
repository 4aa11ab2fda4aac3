/*
 * Keeps one shared, lazily created object that holds the current district, city, province and
 * coordinates, plus a city and province the user chose. Each value is mirrored into SpHelper
 * storage and read back when the object is built. Callers ask for a city through getSyncCity. A
 * chosen city always wins. Otherwise the city id in AHLocationCache is used, and the code may
 * start one runtime permission request and real-time location fix. Two atomic session flags, a
 * stored denial timestamp and a stored denial count decide whether that attempt happens. Results
 * come back either as a LocationSyncEntity returned at once or through a LocationCallBack after
 * the asynchronous location completes. Setting the chosen city id notifies registered
 * OnUpdateCityListener objects one second later.
 */
package com.calbedor.mainlib.common.location;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Permission;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.location.main.AHLocationClient;
import com.calbedor.location.main.AHLocationConfig;
import com.calbedor.location.main.IAHLocationListener;
import com.calbedor.location.model.AHLocation;
import com.calbedor.location.util.AHLocationCache;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.location.AHLocationClienInit;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.calbedor.mainlib.common.location.bean.LocationSyncEntity;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.ColdStartupUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class LocationHelper {
    private static final String TAG = "LocationHelper";
    private String mCurrentProvinceId = "";
    private String mCurrentProvinceName = "";
    private String mCurrentCityName = "";
    private String mCurrentDistrictName = "";
    /**
     * Longitude and latitude are kept as strings, and their getters never substitute a default.
     * Callers therefore see "0.0" until a non-empty value is set or restored from storage.
     */
    private String mCurrentLatitude = "0.0";
    /**
     * Only setCurrentDistrictId and setCurrentCityId set this to true. Only setIsRefreshLocation
     * clears it.
     */
    private boolean mIsRefreshLocation = false;
    /**
     * Storage key for the time in milliseconds of the last location-permission denial.
     * startRealTimeLocation skips any new attempt for 24 hours after that time.
     */
    public static final String DENIED_LOCATION_TIMESTAMP = "dlts-";//获取地理位置被禁用的时间戳
    /**
     * Storage key for the number of permission denials, which grows by one on each denial. The
     * callback form of getSyncCity stops starting real-time location once this count reaches 2.
     */
    public static final String DENIED_REALTIME_LOCATION_TIMES = "DENIED_REALTIME_LOCATION_TIMES";

    private static final String KEY_OF_CURRENT_DISTRICT_ID = "current_district_id";
    private static final String KEY_OF_CURRENT_DISTRICT_NAME = "current_district_name";
    private static final String KEY_OF_CURRENT_CITY_ID = "current_city_id";
    private static final String KEY_OF_CURRENT_CITY_NAME = "current_city_name";
    private static final String KEY_OF_CURRENT_PROVINCE_ID = "current_province_id";
    private static final String KEY_OF_CURRENT_PROVINCE_NAME = "current_province_name";
    private static final String KEY_OF_CURRENT_LONGITUDE = "current_longitude";
    private static final String KEY_OF_CURRENT_LATITUDE = "current_latitude";
    private static final String KEY_OF_CHOSE_CITY_ID = "chose_city_id";
    private static final String KEY_OF_CHOSE_CITY_NAME = "chose_city_name";
    private static final String KEY_OF_CHOSE_PROVINCE_ID = "chose_province_id";
    private static final String KEY_OF_CHOSE_PROVINCE_NAME = "chose_province_name";
    private static final String KEY_UPDATE_CITY_TIP = "update_city_tip";

    /**
     * The defaults below are only substituted by getters called with hasDefault true when the
     * stored value is empty. They are never written to storage.
     */
    private static final String DEFAULT_CURRENT_CITY_ID = "110100"; // 默认北京
    private static final String DEFAULT_CURRENT_CITY_NAME = "北京"; // 默认北京
    private static final String DEFAULT_CURRENT_DISTRICT_ID = "0";
    private static final String DEFAULT_CURRENT_DISTRICT_NAME = "";
    private static final String DEFAULT_CURRENT_PROVINCE_ID = "0";
    private static final String DEFAULT_CURRENT_PROVINCE_NAME = "北京"; // 默认北京

    private String mCurrentLongitude = "0.0";
    private String mCurrentCityId = "";
    private String mCurrentDistrictId = "";
    private static LocationHelper sLocationHelper;
    /**
     * Integer copy of mCurrentCityId, updated only when setCurrentCityId parses successfully. init
     * does not restore it, so after a restart it stays 0 until setCurrentCityId runs, and
     * getCurrentCityId(int) returns the caller's default until then.
     */
    private int mNoValueCurrentCityId = 0;

    public String getChoseCityId() {
        return mChoseCityId;
    }

    /**
     * A null id is stored as "0", which getCityId and getSyncCity treat as "no chosen city". The
     * value is persisted first, and listeners are notified 1000 ms later through ColdStartupUtil.
     * The loop walks the listener list as it stands when the delay ends, not as it stood when this
     * was called.
     */
    public void setChoseCityId(String choseCityId) {
        if (choseCityId == null) {
            choseCityId = "0";
        }
        mChoseCityId = choseCityId;
        SpHelper.commitString(KEY_OF_CHOSE_CITY_ID, mChoseCityId);
        ColdStartupUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (OnUpdateCityListener updateCityListener : mOnUpdateCityListeners) {
                    updateCityListener.onUpdateCity();
                }
            }
        }, 1000);
    }

    public String getChoseCityName() {
        return mChoseCityName;
    }

    /**
     * Null becomes "". Unlike setChoseCityId, this and the other chosen-name and province setters
     * do not notify listeners.
     */
    public void setChoseCityName(String choseCityName) {
        if (choseCityName == null) {
            choseCityName = "";
        }
        mChoseCityName = choseCityName;
        SpHelper.commitString(KEY_OF_CHOSE_CITY_NAME, mChoseCityName);
    }

    public String getChoseProvinceId() {
        return mChoseProvinceId;
    }

    public void setChoseProvinceId(String choseProvinceId) {
        if (choseProvinceId == null) {
            choseProvinceId = "0";
        }
        mChoseProvinceId = choseProvinceId;
        SpHelper.commitString(KEY_OF_CHOSE_PROVINCE_ID, mChoseProvinceId);
    }

    public String getChoseProvinceName() {
        return mChoseProvinceName;
    }

    public void setChoseProvinceName(String choseProvinceName) {
        if (choseProvinceName == null) {
            choseProvinceName = "";
        }
        mChoseProvinceName = choseProvinceName;
        SpHelper.commitString(KEY_OF_CHOSE_PROVINCE_NAME, mChoseProvinceName);
    }

    /**
     * "0" here is the "nothing chosen" marker checked by getCityId and both getSyncCity paths.
     */
    private String mChoseCityId = "0";
    private String mChoseCityName = "";
    private String mChoseProvinceId = "0";
    private String mChoseProvinceName = "";

    private List<OnUpdateCityListener> mOnUpdateCityListeners = new ArrayList<>();

    /**
     * Set to true just before a real-time attempt starts, so later calls in the same session do
     * not start another. It is reset to false only when the attempt is skipped for the 24-hour
     * window or for a missing Activity, not after success, error or denial.
     */
    private AtomicBoolean mHasCalledRealTimeLocation = new AtomicBoolean(false);//已经实时定位过了
    /**
     * Session-only flag set on a denial or within the 24-hour window. It is not persisted, so a
     * new process starts with false.
     */
    private AtomicBoolean mHasDeniedRealTimeLocation = new AtomicBoolean(false);//已经拒绝实时定位过了


    public boolean updateCity(@NonNull String cityId) {
        if (cityId == null) {
            return false;
        }
        String cityName = null;
        String provinceId = null;
        String provinceName = null;
        List<ProvinceEntity> provinces = AHLocationClienInit.getInstance().getProvinceData();
        if (provinces != null && !provinces.isEmpty()) {
            for (ProvinceEntity provinceEntity : provinces) {
                List<CityEntity> cities = provinceEntity.getCityList();
                // There is no break. If the same id appears under two provinces, the last one
                // scanned wins.
                for (CityEntity cityEntity : cities) {
                    if (cityId.equals(cityEntity.getId())) {
                        provinceName = provinceEntity.getName();
                        provinceId = provinceEntity.getId();
                        cityName = cityEntity.getName();
                    }
                }
            }
            if (!TextUtils.isEmpty(cityName)) {
                // The id setter schedules listeners 1000 ms ahead. The three setters after it run
                // synchronously on this thread, so when listeners fire they already see the new
                // name, province id and province name.
                LocationHelper.getInstance().setChoseCityId(cityId);
                LocationHelper.getInstance().setChoseCityName(cityName);
                LocationHelper.getInstance().setChoseProvinceId(provinceId);
                LocationHelper.getInstance().setChoseProvinceName(provinceName);
                return true;
            }
        }

        return false;
    }

    /**
     * A null listener is ignored. Duplicates are not checked, so a listener added twice is called
     * twice per update. List.remove in remOnUpdateCityListener drops only the first occurrence.
     */
    public void addOnUpdateCityListener(OnUpdateCityListener onUpdateCityListener) {
        if (onUpdateCityListener == null) {
            return;
        }
        mOnUpdateCityListeners.add(onUpdateCityListener);
    }

    public void remOnUpdateCityListener(OnUpdateCityListener onUpdateCityListener) {
        if (onUpdateCityListener == null) {
            return;
        }
        mOnUpdateCityListeners.remove(onUpdateCityListener);
    }

    public interface OnUpdateCityListener {
        void onUpdateCity();
    }

    /**
     * Field initializers, including those declared further down, run before this body. init's
     * fallback values are therefore those initial values.
     */
    private LocationHelper() {
        init();
    }

    private void init() {
        // Each stored value falls back to the in-memory initial value when no key exists yet.
        mCurrentDistrictId = SpHelper.getString(KEY_OF_CURRENT_DISTRICT_ID, mCurrentDistrictId);
        mCurrentDistrictName = SpHelper.getString(KEY_OF_CURRENT_DISTRICT_NAME, mCurrentDistrictName);
        mCurrentCityId = SpHelper.getString(KEY_OF_CURRENT_CITY_ID, mCurrentCityId);
        mCurrentCityName = SpHelper.getString(KEY_OF_CURRENT_CITY_NAME, mCurrentCityName);
        mCurrentProvinceId = SpHelper.getString(KEY_OF_CURRENT_PROVINCE_ID, mCurrentProvinceId);
        mCurrentProvinceName = SpHelper.getString(KEY_OF_CURRENT_PROVINCE_NAME, mCurrentProvinceName);
        mCurrentLongitude = SpHelper.getString(KEY_OF_CURRENT_LONGITUDE, mCurrentLongitude);
        mCurrentLatitude = SpHelper.getString(KEY_OF_CURRENT_LATITUDE, mCurrentLatitude);
        mChoseCityId = SpHelper.getString(KEY_OF_CHOSE_CITY_ID, mChoseCityId);
        mChoseCityName = SpHelper.getString(KEY_OF_CHOSE_CITY_NAME, mChoseCityName);
        mChoseProvinceId = SpHelper.getString(KEY_OF_CHOSE_PROVINCE_ID, mChoseProvinceId);
        mChoseProvinceName = SpHelper.getString(KEY_OF_CHOSE_PROVINCE_NAME, mChoseProvinceName);
    }

    /**
     * Synchronized lazy creation. The first caller's thread performs the storage reads in init.
     */
    public synchronized static LocationHelper getInstance() {
        if (sLocationHelper == null) {
            sLocationHelper = new LocationHelper();
        }
        return sLocationHelper;
    }


    /**
     * 获取区县名
     *
     * @return
     */
    public String getCurrentDistrictName() {
        return getCurrentDistrictName(true);
    }

    /**
     * 获取区县名
     *
     * @param hasDefault 是否重置默认值
     * @return
     */
    public String getCurrentDistrictName(boolean hasDefault) {
        String val = mCurrentDistrictName;
        if (hasDefault && TextUtils.isEmpty(val)) {
            val = DEFAULT_CURRENT_DISTRICT_NAME;
        }
        return val;
    }

    /**
     * 更新区县名
     *
     * @param name
     */
    public void setCurrentDistrictName(String name) {
        // Empty or null names are ignored here and in the other current-location setters, so a
        // stored value can be overwritten but never cleared through a setter.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        mCurrentDistrictName = name;
        SpHelper.commitString(KEY_OF_CURRENT_DISTRICT_NAME, mCurrentDistrictName);
    }

    /**
     * 获取区县Id
     *
     * @return
     */
    public String getCurrentDistrictId() {
        return getCurrentDistrictId(true);
    }

    /**
     * 获取区县Id
     *
     * @param hasDefault 是否重置默认值
     * @return
     */
    public String getCurrentDistrictId(boolean hasDefault) {
        String val = mCurrentDistrictId;
        if (hasDefault && TextUtils.isEmpty(val)) {
            val = DEFAULT_CURRENT_DISTRICT_ID;
        }
        return val;
    }

    /**
     * 更新区县Id
     *
     * @param id
     */
    public void setCurrentDistrictId(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // Setting the id marks the location as refreshed, while setting names does not.
        mIsRefreshLocation = true;
        mCurrentDistrictId = id;
        SpHelper.commitString(KEY_OF_CURRENT_DISTRICT_ID, mCurrentDistrictId);
    }

    /**
     * 获取城市名
     *
     * @return
     */
    public String getCurrentCityName() {
        return getCurrentCityName(true);
    }

    /**
     * 获取城市名
     *
     * @param hasDefault 是否重置默认值
     * @return
     */
    public String getCurrentCityName(boolean hasDefault) {
        String val = mCurrentCityName;
        if (hasDefault && TextUtils.isEmpty(val)) {
            val = DEFAULT_CURRENT_CITY_NAME;
        }
        return val;
    }

    /**
     * 更新城市名
     *
     * @param name
     */
    public void setCurrentCityName(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        mCurrentCityName = name;
        SpHelper.commitString(KEY_OF_CURRENT_CITY_NAME, mCurrentCityName);
    }

    /**
     * 获取城市Id
     *
     * @return
     */
    public String getCurrentCityId() {
        return getCurrentCityId(true);
    }

    /**
     * Returns the chosen city when it is non-empty and not "0", otherwise the current city with
     * default. Example: chosen "0" and current "" gives DEFAULT_CURRENT_CITY_ID.
     */
    public String getCityId() {
        if (!TextUtils.isEmpty(mChoseCityId) && !"0".equals(mChoseCityId)) {
            return mChoseCityId;
        } else {
            return getCurrentCityId(true);
        }
    }

    /**
     * 获取城市Id
     *
     * @param hasDefault 是否重置默认值
     * @return
     */
    public String getCurrentCityId(boolean hasDefault) {
        String val = mCurrentCityId;
        if (hasDefault && TextUtils.isEmpty(val)) {
            val = DEFAULT_CURRENT_CITY_ID;
        }
        return val;
    }

    /**
     * 获取城市Id
     *
     * @param defaultId 默认城市
     * @return
     */
    public int getCurrentCityId(int defaultId) {
        // Uses the parsed integer cache, not the string. Example: after setCurrentCityId("123")
        // this returns 123. Before any successful parse it returns defaultId.
        int v = mNoValueCurrentCityId;
        if (v == 0) {
            v = defaultId;
        }
        return v;
    }

    /**
     * 更新城市Id
     *
     * @param id
     */
    public void setCurrentCityId(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        mIsRefreshLocation = true;
        mCurrentCityId = id;
        SpHelper.commitString(KEY_OF_CURRENT_CITY_ID, mCurrentCityId);
        try {
            // The string id is already stored, so if parsing fails, mNoValueCurrentCityId keeps
            // its previous number and no longer matches it.
            mNoValueCurrentCityId = Integer.parseInt(mCurrentCityId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取省份名
     *
     * @return
     */
    public String getCurrentProvinceName() {
        return getCurrentProvinceName(true);
    }

    /**
     * 获取省份名
     *
     * @param hasDefault 是否重置默认值
     * @return
     */
    public String getCurrentProvinceName(boolean hasDefault) {
        String val = mCurrentProvinceName;
        if (hasDefault && TextUtils.isEmpty(val)) {
            val = DEFAULT_CURRENT_PROVINCE_NAME;
        }
        return val;
    }

    /**
     * 更新省份名
     *
     * @param name
     */
    public void setCurrentProvinceName(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        mCurrentProvinceName = name;
        SpHelper.commitString(KEY_OF_CURRENT_PROVINCE_NAME, mCurrentProvinceName);
    }

    /**
     * 获取省份Id
     *
     * @return
     */
    public String getCurrentProvinceId() {
        return getCurrentProvinceId(true);
    }

    /**
     * 获取省份Id
     *
     * @param hasDefault 是否重置默认值
     * @return
     */
    public String getCurrentProvinceId(boolean hasDefault) {
        String val = mCurrentProvinceId;
        if (hasDefault && TextUtils.isEmpty(val)) {
            val = DEFAULT_CURRENT_PROVINCE_ID;
        }
        return val;
    }

    /**
     * 更新省份Id
     */
    public void setCurrentProvinceId(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        mCurrentProvinceId = id;
        SpHelper.commitString(KEY_OF_CURRENT_PROVINCE_ID, mCurrentProvinceId);
    }


    public String getCurrentLongitude() {
        return mCurrentLongitude;
    }

    public void setCurrentLongitude(String longitude) {
        if (TextUtils.isEmpty(longitude)) {
            return;
        }
        mCurrentLongitude = longitude;
        SpHelper.commitString(KEY_OF_CURRENT_LONGITUDE, mCurrentLongitude);
    }

    public String getCurrentLatitude() {
        return mCurrentLatitude;
    }

    public void setCurrentLatitude(String latitude) {
        if (TextUtils.isEmpty(latitude)) {
            return;
        }
        mCurrentLatitude = latitude;
        SpHelper.commitString(KEY_OF_CURRENT_LATITUDE, mCurrentLatitude);
    }

    public boolean isIsRefreshLocation() {
        return mIsRefreshLocation;
    }

    public void setIsRefreshLocation(boolean isRefreshLocation) {
        mIsRefreshLocation = isRefreshLocation;
    }

    /**
     * 是否已经实时定位过了
     * @return
     */
    public boolean isHasCalledRealTimeLocation() {
        return mHasCalledRealTimeLocation.get();
    }

    /**
     * 设置已经实时定位过了
     * @param hasCalledRealTimeLocation
     */
    public void setHasCalledRealTimeLocation(boolean hasCalledRealTimeLocation) {
        this.mHasCalledRealTimeLocation.set(hasCalledRealTimeLocation);
    }

    /**
     * 是否已经拒绝实时定位过了
     * @return
     */
    public boolean isHasDeniedRealTimeLocation() {
        return mHasDeniedRealTimeLocation.get();
    }

    /**
     * 设置已经拒绝实时定位过了
     * @param hasDeniedRealTimeLocation
     */
    public void setHasDeniedRealTimeLocation(boolean hasDeniedRealTimeLocation) {
        this.mHasDeniedRealTimeLocation.set(hasDeniedRealTimeLocation);
    }

    /**
     * Delivers a city through locationCallBack. A chosen city is reported at once on the calling
     * thread, and the callback must be non-null for that branch. Otherwise real-time location
     * starts only if the cached id is empty or "0", isNeedLocation is true, no attempt was made
     * this session, no denial was recorded this session, and the stored denial count is below 2.
     * Example: cache "0" with count 1 starts an attempt, but with count 2 it goes straight to
     * getSyncCityIdSub. Every other case resolves the cached id.
     */
    public void getSyncCity(boolean isNeedLocation, LocationCallBack locationCallBack) {
        LogUtil.i(TAG, "getSyncCity realTimeLocation:" + isNeedLocation);
        if (!TextUtils.isEmpty(mChoseCityId) && !"0".equals(mChoseCityId)) {
            String cityId = mChoseCityId;
            String cityName = mChoseCityName;
            String provinceId = mChoseProvinceId;
            String provinceName = mChoseProvinceName;
            LogUtil.i(TAG, "callBack " + cityId + " " + cityName + " " + provinceId + " " + provinceName);
            locationCallBack.onCallback(cityId, cityName, provinceId, provinceName);
            return;
        } else {
            String cacheLocationCityId = AHLocationCache.getInstance().getCurrentCityId();
            boolean needCallRealTimeLocation = (TextUtils.isEmpty(cacheLocationCityId) || "0".equals(cacheLocationCityId)) && isNeedLocation && !mHasCalledRealTimeLocation.get();
            int deniedRealTimeLocationTimes = SpHelper.getInt(DENIED_REALTIME_LOCATION_TIMES, 0);
            if (needCallRealTimeLocation && !mHasDeniedRealTimeLocation.get() && deniedRealTimeLocationTimes < 2) {
                // The flag is set before the asynchronous work begins, so a second call made while
                // the permission dialog or the location fix is pending takes the cache path
                // instead.
                mHasCalledRealTimeLocation.set(true);
                startRealTimeLocation(locationCallBack);
            } else {
                getSyncCityIdSub(cacheLocationCityId, locationCallBack);
            }
        }
    }


    public LocationSyncEntity getSyncCity() {
        return getSyncCity(true);
    }

    /**
     * Synchronous form that returns an entity and never waits for location. A chosen city gives
     * TYPE_USER_CHOOSE. A usable cache gives TYPE_CACHE. Otherwise it returns TYPE_DEFAULT with
     * ids "0", and if isNeedLocation is true it starts a real-time attempt with no callback. That
     * attempt's only lasting effect is on AHLocationCache, and only when the cache holds "0". The
     * stored denial count is not consulted here, but the 24-hour check inside
     * startRealTimeLocation still applies.
     */
    public LocationSyncEntity getSyncCity(boolean isNeedLocation) {
        if (LogUtils.isDebug) {
            LogUtil.d(TAG, "getSyncCity（new ） mChoseCityId:" + mChoseCityId + "---sp取：mChoseCityId:" + SpHelper.getString(KEY_OF_CHOSE_CITY_ID, mChoseCityId));
        }
        LocationSyncEntity locationSyncEntity = new LocationSyncEntity();
        if (!TextUtils.isEmpty(mChoseCityId) && !"0".equals(mChoseCityId)) {
            if (LogUtils.isDebug) {
                LogUtil.d(TAG, "getSyncCity#  手动定位 mChoseCityId:" + mChoseCityId + " ,,cityname:" + mChoseCityName
                        + ",,provinceiD: " + mChoseProvinceId + ",,,provinceName: " + mChoseProvinceName);
            }
            locationSyncEntity.setCityId(mChoseCityId);
            locationSyncEntity.setCityName(mChoseCityName);
            locationSyncEntity.setProvinceId(mChoseProvinceId);
            locationSyncEntity.setProvinceName(mChoseProvinceName);
            locationSyncEntity.setLocationType(LocationSyncEntity.TYPE_USER_CHOOSE);
            return locationSyncEntity;
        } else {
            String cacheLocationCityId = AHLocationCache.getInstance().getCurrentCityId();
            if (LogUtils.isDebug) {
                LogUtils.d(TAG, "getSyncCity（new ）" + "--->cacheLocationCityId :" + cacheLocationCityId +
                        "---》mHasCalledRealTimeLocation：" + mHasCalledRealTimeLocation.get() + "----》mHasDeniedRealTimeLocation.get()：" + mHasDeniedRealTimeLocation.get());
            }
            //已经请求过实时定位，先使用缓存
            String cityName = null;
            String provinceId = null;
            String provinceName = null;
            // The cache is used when its id is valid, or when it is empty or "0" but an attempt
            // was already made or denied this session. It is not used only when the id is invalid
            // and neither flag is set.
            boolean useCache = ((TextUtils.isEmpty(cacheLocationCityId) || "0".equals(cacheLocationCityId)) && (mHasCalledRealTimeLocation.get() || mHasDeniedRealTimeLocation.get()))
                    || (!TextUtils.isEmpty(cacheLocationCityId) && !"0".equals(cacheLocationCityId));
            if (!useCache) {
                if (isNeedLocation) {
                    mHasCalledRealTimeLocation.set(true);
                    startRealTimeLocation(null);
                }

                locationSyncEntity.setCityId("0");
                locationSyncEntity.setProvinceId("0");
                locationSyncEntity.setLocationType(LocationSyncEntity.TYPE_DEFAULT);
                if (LogUtils.isDebug) {
                    LogUtil.d(TAG, "getSyncCity（new ）  默认定位 mChoseCityId: " + mChoseCityId + ",,cityName " + mChoseCityName + ",,,mChoseProvinceId: "
                            + mChoseProvinceId + ",,,,mChoseProvinceName: " + mChoseProvinceName);
                }
                return locationSyncEntity;
            } else {
                // TYPE_CACHE is set on every branch below, including when the id is empty or "0"
                // and the names are blank.
                locationSyncEntity.setLocationType(LocationSyncEntity.TYPE_CACHE);
                if (!TextUtils.isEmpty(cacheLocationCityId) && !"0".equals(cacheLocationCityId)) {
                    List<ProvinceEntity> provinces = AHLocationClienInit.getInstance().getProvinceData();
                    if (provinces != null && !provinces.isEmpty()) {
                        for (ProvinceEntity provinceEntity : provinces) {
                            List<CityEntity> cities = provinceEntity.getCityList();
                            for (CityEntity cityEntity : cities) {
                                if (cacheLocationCityId.equals(cityEntity.getId())) {
                                    cityName = cityEntity.getName();
                                    provinceName = provinceEntity.getName();
                                    provinceId = provinceEntity.getId();
                                }
                            }
                        }
                        // A matched name gives a full entity. No match keeps the id with province
                        // "0" and empty names, and falls through to the same final return.
                        if (!TextUtils.isEmpty(cityName)) {
                            if (LogUtils.isDebug) {
                                LogUtil.i(TAG, "，，取缓存（3）：cacheLocationCityId： " + cacheLocationCityId + "，，cityName： " + cityName + " ，，，provinceId：" + provinceId + " ，，，provinceName：" + provinceName);
                            }
                            locationSyncEntity.setCityId(cacheLocationCityId);
                            locationSyncEntity.setProvinceId(provinceId);
                            locationSyncEntity.setProvinceName(provinceName);
                            locationSyncEntity.setCityName(cityName);
                            return locationSyncEntity;
                        } else {
                            if (LogUtils.isDebug) {
                                LogUtil.i(TAG, "取缓存（4）：，，cacheLocationCityId： " + cacheLocationCityId + " ");
                            }
                            locationSyncEntity.setCityId(cacheLocationCityId);
                            locationSyncEntity.setProvinceId("0");
                            locationSyncEntity.setProvinceName("");
                            locationSyncEntity.setCityName("");
                        }
                    } else {
                        if (LogUtils.isDebug) {
                            LogUtil.i(TAG, ",,,取缓存（2） cacheLocationCityId " + cacheLocationCityId + " ");
                        }
                        locationSyncEntity.setCityId(cacheLocationCityId);
                        locationSyncEntity.setProvinceId("0");
                        locationSyncEntity.setProvinceName("");
                        locationSyncEntity.setCityName("");
                    }
                } else {
                    if (LogUtils.isDebug) {
                        LogUtil.d(TAG, "，， 取缓存（1） cacheLocationCityId " + cacheLocationCityId + " ");
                    }
                    locationSyncEntity.setCityId(cacheLocationCityId);
                    locationSyncEntity.setProvinceId("0");
                    locationSyncEntity.setProvinceName("");
                    locationSyncEntity.setCityName("");
                }
            }
        }
        return locationSyncEntity;
    }

    /**
     * Same as the two-argument form with isNeedLocation true.
     */
    public void getSyncCity(LocationCallBack locationCallBack) {
        LogUtil.i(TAG, "getSyncCity");
        getSyncCity(true, locationCallBack);

    }

    /**
     * 查找当前城市Id的信息
     *
     * @param cacheLocationCityId 当前城市Id
     */
    private void getSyncCityIdSub(String cacheLocationCityId, LocationCallBack locationCallBack) {
        LogUtil.i(TAG, "getSyncCityIdSub " + cacheLocationCityId);
        if (!TextUtils.isEmpty(cacheLocationCityId) && !"0".equals(cacheLocationCityId)) {
            String cityName = null;
            String provinceId = null;
            String provinceName = null;
            List<ProvinceEntity> provinces = AHLocationClienInit.getInstance().getProvinceData();
            if (provinces != null && !provinces.isEmpty()) {
                for (ProvinceEntity provinceEntity : provinces) {
                    List<CityEntity> cities = provinceEntity.getCityList();
                    for (CityEntity cityEntity : cities) {
                        if (cacheLocationCityId.equals(cityEntity.getId())) {
                            cityName = cityEntity.getName();
                            provinceName = provinceEntity.getName();
                            provinceId = provinceEntity.getId();
                        }
                    }
                }
                if (!TextUtils.isEmpty(cityName)) {
                    LogUtil.i(TAG, "callBack " + cacheLocationCityId + " " + cityName + " " + provinceId + " " + provinceName);
                    if (locationCallBack != null) {
                        locationCallBack.onCallback(cacheLocationCityId, cityName, provinceId, provinceName);
                    }
                } else {
                    LogUtil.i(TAG, "callBack " + cacheLocationCityId + " ");
                    if (locationCallBack != null) {
                        locationCallBack.onCallback(cacheLocationCityId, "", "0", "");
                    }
                }
            } else {
                LogUtil.i(TAG, "callBack " + cacheLocationCityId + " ");
                if (locationCallBack != null) {
                    locationCallBack.onCallback(cacheLocationCityId, "", "0", "");
                }
            }
        } else {
            LogUtil.i(TAG, "callBack " + cacheLocationCityId + " ");
            if (locationCallBack != null) {
                locationCallBack.onCallback(cacheLocationCityId, "", "0", "");
            }
        }
    }

    /**
     * Runs the permission request and location fix. Every outcome ends in getSyncCityIdSub, so the
     * callback, if given, always fires. subMillis is 24 × 60 × 60 × 1000 = 86,400,000 ms. Math.abs
     * means a stored timestamp up to 24 hours in the future also counts as inside the window.
     */
    private void startRealTimeLocation(final LocationCallBack locationCallBack) {
        LogUtil.i(TAG, "startRealTimeLocation");
        long lastDeniedTime = SpHelper.getLong(DENIED_LOCATION_TIMESTAMP, 0);
        final long subMillis = 24 * 60 * 60 * 1000;//天数差
        //上次禁用定位24h以内
        if (Math.abs(System.currentTimeMillis() - lastDeniedTime) < subMillis) {
            LogUtils.d("lastDeniedTime not out of 24 h");
            // Clearing the called flag lets a later call try again after the window ends, while
            // the denied flag blocks retries for the rest of this session.
            mHasCalledRealTimeLocation.set(false);
            mHasDeniedRealTimeLocation.set(true);
            getSyncCityIdSub("0", locationCallBack);
        } else {
            // The permission request needs the Activity from UserHelper. Without one, the called
            // flag is reset so a later call can retry, and "0" is reported.
            Activity activity = UserHelper.getCurrentActivity();
            if (activity == null) {
                mHasCalledRealTimeLocation.set(false);
                getSyncCityIdSub("0", locationCallBack);
                return;
            }
            AHPermission.with(activity)
                    .runtime()
                    .permission(Permission.Group.LOCATION)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            LogUtil.i(TAG, "onGranted");
                            // A new client with a default configuration is built for each granted
                            // request.
                            AHLocationClient client = new AHLocationClient(new AHLocationConfig.Builder().build());
                            client.locationRequest(new IAHLocationListener() {
                                @Override
                                public void onLocationSuccess(AHLocation info) {
                                    LogUtil.i(TAG, "onLocationSuccess " + info.getCityName());
                                    // The id reported is the one in AHLocationCache. Only when
                                    // that cache holds "0" is it replaced with the fix's city code
                                    // and written back. Any other cached value, including an empty
                                    // one, is passed on unchanged.
                                    String cacheLocationCityId = AHLocationCache.getInstance().getCurrentCityId();
                                    if ("0".equals(cacheLocationCityId) && info != null) {
                                        //选择了默认，真实定位也有时
                                        cacheLocationCityId = info.getCityCode();
                                        AHLocationCache.getInstance().setCurrentCityId(cacheLocationCityId);
                                    }
                                    getSyncCityIdSub(cacheLocationCityId, locationCallBack);
                                }

                                @Override
                                public void onLocationError(int code, String tip) {
                                    // A location error reports "0" without changing any flags, so
                                    // the called flag stays true for the session.
                                    LogUtil.i(TAG, "onLocationError " + code + " " + tip);
                                    getSyncCityIdSub("0", locationCallBack);
                                }
                            });
                        }
                    }).onDenied(new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    LogUtil.i(TAG, "onDenied");
                    // A denial records three things: the timestamp (for the 24-hour window), the
                    // persisted count (the limit of 2 in the callback form), and the session flag.
                    // Together these suppress later attempts.
                    SpHelper.commitLong(DENIED_LOCATION_TIMESTAMP, System.currentTimeMillis());
                    SpHelper.commitInt(DENIED_REALTIME_LOCATION_TIMES, SpHelper.getInt(DENIED_REALTIME_LOCATION_TIMES, 0) + 1);
                    setHasDeniedRealTimeLocation(true);
                    getSyncCityIdSub("0", locationCallBack);
                }
            }).start();
        }
    }
}
