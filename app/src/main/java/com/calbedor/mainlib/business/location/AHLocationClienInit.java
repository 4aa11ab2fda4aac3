/*
 * Sets up the app's location pipeline and reports each stage of it to analytics. init loads the
 * province-city-district table and installs a callback on the location helper. After a successful
 * fix, that callback fetches the table and matches the located city and district against it. It
 * also registers foreground and connectivity listeners that may start a new fix. A match writes
 * names, ids and coordinates into LocationHelper, DataCache, SpHelper and the AHLocation itself,
 * while no match or a failed request blanks the location; either way the result reaches the
 * helper's Action on the main thread.
 */
package com.calbedor.mainlib.business.location;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.calbedor.commontools.android.concurrent.AHPlatformIOExecutor;
import com.calbedor.commontools.java.IOUtils;
import com.calbedor.location.main.AHLocationClient;
import com.calbedor.location.main.AHLocationConfig;
import com.calbedor.location.main.IAHLocationCallback;
import com.calbedor.location.main.IAHLocationListener;
import com.calbedor.location.model.AHLocation;
import com.calbedor.location.model.Action;
import com.calbedor.location.util.AHLocationClientHelper;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.DistrictEntity;
import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.calbedor.mainlib.business.location.request.AreaServant;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.HttpCacheDb;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.ColdStartupUtil;
import com.calbedor.net.AHNetConfigs;
import com.calbedor.net.cache.AHCache;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.uianalysis.AHUIAnalysis;
import com.baidu.location.BDLocation;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class AHLocationClienInit {
    /**
     * Keys of the analytics map posted by logReporter; STATUS_CODE carries one of the numeric
     * codes below as a string.
     */
    public final static String STATUS_CODE = "status_code";
    public final static String STATUS_DESC = "status_desc";
    public final static int LOCATION_SUCCESS_NO_CITY = 1;   //定位成功，定位失败原因不为空
    public final static int LOCATION_SUCCESS = 2;  //定位成功
    public final static int LOCATION_FAIL = 3;  // 定位失败
    public final static int REVERSE_GEOCODE_SUCCESS = 4;  // 逆地理编码 百度
    public final static int REVERSE_GEOCODE_FAIL = 5;  // 逆地理编码 百度
    public final static int RESUEST_AREA_FAIL = 6;      //获取数据失败
    public final static int RESUEST_AREA_SUCCESS = 7;   //获取数据成功
    /**
     * FIND_AREA_SUCCESS (9) is numbered after FIND_AREA_FAIL (8); reports carry only the number,
     * so changing either value changes what analytics receives.
     */
    public final static int FIND_AREA_SUCCESS = 9;        //寻找城市ID成功
    public final static int FIND_AREA_FAIL = 8;         //寻找城市ID失败
    /**
     * Single instance, created lazily by getInstance.
     */
    private static AHLocationClienInit mInstance;
    /**
     * Province list from the request in init; it stays null until that request answers and is not
     * updated by the location-triggered requests.
     */
    private List<ProvinceEntity> provinceData;
    /**
     * Gate for refreshLocation: 0 keeps refreshing off, the area-failure path sets it to 1, and
     * refreshLocation sets it to the current time whenever it starts a new fix.
     */
    public long locationSuccessTime = 0;


    //日志上报
    public static void logReporter(HashMap<String, String> maps) {
        // Posts the map as one app_location_status event using the application context; each
        // caller builds a fresh map per event.
        UmsAnalytics.postEvent(AHBaseApplication.getContext(), "app_location_status", null, maps);
    }

    /**
     * The lock is taken only while mInstance is still null, and the second null check stops two
     * threads that both passed the first check from creating two instances.
     */
    public static AHLocationClienInit getInstance() {
        if (mInstance == null) {
            synchronized (AHLocationClienInit.class) {
                if (mInstance == null) {
                    mInstance = new AHLocationClienInit();
                }
            }
        }
        return mInstance;
    }


    /**
     * Each call registers another connectivity receiver, so repeated calls multiply the refresh
     * triggers.
     */
    public void init() {
        //异步读取省-城市-区的assets资源
        AHPlatformIOExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    long t = System.currentTimeMillis();
                    Context con = AHBaseApplication.getContext();
                    // Reads the bundled provincecity.json on the IO executor and stores it forever
                    // under the key Area; failures are only logged, and the task is not awaited
                    // before the request below starts.
                    AHNetConfigs.getInstance().regist(con);
                    String res = IOUtils.inputStream2String(con.getAssets().open("provincecity.json"));
                    AHCache.writeForeverCache("Area", res);
                    LogUtil.i("provincecity", "" + (System.currentTimeMillis() - t));
                } catch (Exception e) {
                    LogUtil.e("provincecity", null, e);
                }
            }
        });
        // Cache-first request (read cache, go to the network only if that fails) whose only effect
        // is filling provinceData for getProvinceData.
        AreaServant service = new AreaServant(AHBaseServant.ReadCachePolicy.ReadCacheIfFailThenNet, true);
        service.getAreaData(new ResponseListener<List<ProvinceEntity>>() {
            @Override
            public void onReceiveData(List<ProvinceEntity> data, EDataFrom from, Object tag) {
                LogUtil.e(SdkUtil.TAG_818, "AreaServant onReceiveData " + data.size());
                provinceData = data;
                LogUtil.i("provincecity", "AreaServant#onReceiveData");
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                LogUtil.e(SdkUtil.TAG_818, "AreaServant onFailure");
                LogUtil.i("provincecity", "AreaServant#onFailure");
            }
        }, "0");
        AHLocationClientHelper.getInstance().setContext(AHBaseApplication.getContext());
        // Hook the location helper calls at each stage of a fix. The paths through
        // locationSuccessIntercept end in handleAction, directly or through
        // callBackDefaultLocation, so the waiting Action gets a result. The other methods only
        // report.
        AHLocationClientHelper.getInstance().setLocationIntercept(new IAHLocationCallback() {
            @Override
            public void locationSuccessIntercept(final AHLocation ahLocation, final Action<AHLocation> handleAction) {
                //定位成功,开始请求省市区
                final AreaServant servant = new AreaServant(AHBaseServant.ReadCachePolicy.NetIfFailThenReadCache, true);
                servant.getAreaData(new ResponseListener<List<ProvinceEntity>>() {
                    @Override
                    public void onReceiveData(final List<ProvinceEntity> data, EDataFrom from, Object tag) {
                        // A null list cannot be matched, so the fix is delivered with blanked
                        // address fields.
                        if (data == null) {
                            callBackDefaultLocation(ahLocation, handleAction);
                            return;
                        }
                        LogUtil.v(SdkUtil.TAG_818, "AreaServant success");
                        // Matching runs in a task handed to ColdStartupUtil.post and is timed,
                        // rather than running inside the response callback.
                        ColdStartupUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                long startTime = System.currentTimeMillis();
                                handleReceiveDataBackground(ahLocation, data, handleAction, servant);
                                ColdStartupUtil.time("locate and area sync finished->", startTime);
                            }
                        });
                    }

                    @Override
                    public void onFailure(AHError error, Object tag) {
                        // Setting 1 switches refreshLocation on: curTime minus 1 is far above its
                        // interval, so the next foreground or connectivity event starts a new fix;
                        // an already nonzero value is left alone.
                        if (locationSuccessTime == 0) {
                            locationSuccessTime = 1;
                        }
                        super.onFailure(error, tag);
                        callBackDefaultLocation(ahLocation, handleAction);
                        HashMap<String, String> maps = new HashMap<String, String>();
                        maps.put(STATUS_CODE, String.valueOf(RESUEST_AREA_FAIL));
                        maps.put(STATUS_DESC, "requestAreaFail");
                        maps.put("reason_1", String.valueOf(error.errorcode) + "#" + error.errorMsg);
                        logReporter(maps);
                    }
                });
            }

            // Takes the first city, in province then city list order, whose name is a prefix of
            // the located city; for example a located "Foo City" matches an entity named "Foo", so
            // an earlier shorter prefix wins over a later exact name.
            private void handleReceiveDataBackground(AHLocation ahLocation, List<ProvinceEntity> data, Action<AHLocation> handleAction, AreaServant servant) {
                // An empty list, unlike null, falls back to the last stored Area entry, whose
                // payload is index 1 of the search result. If nothing is stored, the servant's
                // location-request timestamp is reset to 0. A parse error leaves the list empty,
                // which ends in findCityFail.
                if (data.size() == 0) {
                    //数据为空时，尝试从缓存中读取上一次的省市区数据
                    String arrays[] = HttpCacheDb.getInstance().search("Area");
                    if (arrays != null && arrays.length > 1 && !TextUtils.isEmpty(arrays[1])) {
                        try {
                            data = servant.parseDataMakeCache(arrays[1]).getT();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        servant.setTimestamp4LocationRequest(0);
                    }
                }
                // Reported as a request success even when the list was empty or came from the
                // stored entry.
                HashMap<String, String> maps = new HashMap<String, String>();
                maps.put(STATUS_CODE, String.valueOf(RESUEST_AREA_SUCCESS));
                maps.put(STATUS_DESC, "requestAreaSuccess");
                logReporter(maps);
                if (data != null) {
                    for (ProvinceEntity provinceEntity : data) {
                        if (provinceEntity == null) {
                            continue;
                        }
                        List<CityEntity> cityEntities = provinceEntity.getCityList();
                        for (CityEntity cityEntity : cityEntities) {
                            if (cityEntity == null) {
                                continue;
                            }
                            // A fix without a city name never matches and falls through to
                            // findCityFail.
                            if (ahLocation.getBdLocation().getCity() != null) {
                                if (ahLocation.getBdLocation().getCity().startsWith(cityEntity.getName())) {
                                    //将匹配上的城市写入LocationHelper和定位结果
                                    LocationHelper.getInstance().setCurrentCityName(cityEntity.getName());
                                    LocationHelper.getInstance().setCurrentCityId(cityEntity.getId());
                                    LocationHelper.getInstance().setCurrentProvinceId(provinceEntity.getId());
                                    LocationHelper.getInstance().setCurrentProvinceName(provinceEntity.getName());
                                    LocationHelper.getInstance().setCurrentDistrictName("");
                                    LocationHelper.getInstance().setCurrentDistrictId("0");
                                    ahLocation.setDistrictId("0");
                                    ahLocation.setDistrictName("");
                                    //按定位得到的区名匹配区，更新区名和区id
                                    if (cityEntity.getDistrictList() != null) {
                                        for (DistrictEntity districtEntity : cityEntity.getDistrictList()) {
                                            if (!TextUtils.isEmpty(districtEntity.getName())) {
                                                // Districts need an exact, case-sensitive equals
                                                // with the located district, unlike the prefix rule
                                                // for cities; the first match is kept.
                                                if (districtEntity.getName().equals(ahLocation.getBdLocation().getDistrict())) {
                                                    LocationHelper.getInstance().setCurrentDistrictName(districtEntity.getName());
                                                    LocationHelper.getInstance().setCurrentDistrictId(districtEntity.getId());
                                                    ahLocation.setDistrictId(districtEntity.getId());
                                                    ahLocation.setDistrictName(districtEntity.getName());
                                                    HashMap<String, String> fitSuccessMaps = new HashMap<String, String>();
                                                    fitSuccessMaps.put(STATUS_CODE, String.valueOf(FIND_AREA_SUCCESS));
                                                    fitSuccessMaps.put(STATUS_DESC, "findAreaSuccess");
                                                    logReporter(fitSuccessMaps);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    // An empty district name after the loop means no district
                                    // matched; this is reported, but the city match still
                                    // succeeds.
                                    if (TextUtils.isEmpty(ahLocation.getDistrictName())) {
                                        HashMap<String, String> fitFailMaps = new HashMap<String, String>();
                                        fitFailMaps.put(STATUS_CODE, String.valueOf(FIND_AREA_FAIL));
                                        fitFailMaps.put(STATUS_DESC, "findDistrictFail");
                                        fitFailMaps.put("district_name", ahLocation.getBdLocation().getDistrict());
                                        logReporter(fitFailMaps);
                                    }
                                    // Ids are strings in the area data and must parse as ints
                                    // here; a non-numeric id throws NumberFormatException out of
                                    // this method.
                                    DataCache.setRealLocationCityId(Integer.parseInt(cityEntity.getId()));
                                    DataCache.setRealLocationProvinceId(Integer.parseInt(provinceEntity.getId()));
                                    // Coordinates are stored only when getBd09llLatLng returns a
                                    // point; otherwise LocationHelper and SpHelper keep their
                                    // earlier values.
                                    if (ahLocation.getBd09llLatLng() != null) {
                                        LocationHelper.getInstance().setCurrentLatitude(String.valueOf(ahLocation.getBd09llLatLng().getLatitude()));
                                        LocationHelper.getInstance().setCurrentLongitude(String.valueOf(ahLocation.getBd09llLatLng().getLongitude()));
                                        SpHelper.saveLocalLo(ahLocation.getBd09llLatLng().getLongitude());
                                        SpHelper.saveLocalLa(ahLocation.getBd09llLatLng().getLatitude());
                                    }
                                    ahLocation.setCityName(cityEntity.getName());
                                    ahLocation.setCityCode(cityEntity.getId());
                                    ahLocation.setProvinceName(provinceEntity.getName());
                                    ahLocation.setProvinceCode(provinceEntity.getId());
                                    // true marks a matched location; callBackDefaultLocation sets
                                    // it to false.
                                    ahLocation.setPositionInfo(true);
                                    handleAction(ahLocation, handleAction);
                                    // Returning on the first match skips the failure report below.
                                    return;
                                }
                            }
                        }
                    }
                }
                // Reached when the list is null or empty or no city name is a prefix of the
                // located city.
                HashMap<String, String> fitFailMaps = new HashMap<String, String>();
                fitFailMaps.put(STATUS_CODE, String.valueOf(FIND_AREA_FAIL));
                fitFailMaps.put(STATUS_DESC, "findCityFail");
                fitFailMaps.put("city_name", ahLocation.getBdLocation().getCity());
                logReporter(fitFailMaps);
                callBackDefaultLocation(ahLocation, handleAction);
            }

            @Override
            public void locationSuccessNoCity(final BDLocation location, Bundle options) {
                // reason_1 holds getDeviceInfo's provider and permission string; reason_2 holds
                // the location type and its URL-encoded description, joined by '#'.
                HashMap<String, String> maps = new HashMap<String, String>();
                maps.put(STATUS_CODE, String.valueOf(LOCATION_SUCCESS_NO_CITY));
                maps.put(STATUS_DESC, "locationSuccessNoCity");
                maps.put("reason_1", getDeviceInfo());
                maps.put("reason_2", String.valueOf(location.getLocType()) + "#" + URLEncoder.encode(location.getLocTypeDescription()));
                addExtendParams(options, maps);
                logReporter(maps);
            }

            @Override
            public void locationSuccess(BDLocation location, Bundle bundle) {
                HashMap<String, String> maps = new HashMap<String, String>();
                maps.put(STATUS_CODE, String.valueOf(LOCATION_SUCCESS));
                maps.put(STATUS_DESC, "locationSuccess");
                addExtendParams(bundle, maps);
                logReporter(maps);
            }

            @Override
            public void locationFail(String errorCode, String errorReason, Bundle bundle) {
                HashMap<String, String> maps = new HashMap<String, String>();
                maps.put(STATUS_CODE, String.valueOf(LOCATION_FAIL));
                maps.put(STATUS_DESC, "locationFail");
                maps.put("reason_1", getDeviceInfo());
                // Same layout as locationSuccessNoCity: the error code and the URL-encoded reason,
                // joined by '#'.
                maps.put("reason_2", errorCode + "#" + URLEncoder.encode(errorReason));
                addExtendParams(bundle, maps);
                logReporter(maps);
            }

            @Override
            public void reverseGeocodeSuccess(BDLocation location, Bundle bundle) {
                HashMap<String, String> maps = new HashMap<String, String>();
                maps.put(STATUS_CODE, String.valueOf(REVERSE_GEOCODE_SUCCESS));
                maps.put(STATUS_DESC, "reverseGeocodeSuccess");
                // The time key is added only when reverseGeocodeTime is nonzero; the bundle must
                // not be null.
                long reverseGeocodeTime = bundle.getLong("reverseGeocodeTime", 0);
                if (reverseGeocodeTime != 0) {
                    maps.put("time", String.valueOf(reverseGeocodeTime));
                }
                logReporter(maps);
            }

            @Override
            public void reverseGeocodeFail(int errorCode, String bd_errorReason) {
                HashMap<String, String> maps = new HashMap<String, String>();
                maps.put(STATUS_CODE, String.valueOf(REVERSE_GEOCODE_FAIL));
                maps.put(STATUS_DESC, "reverseGeocodeFail");
                // Unlike the location reports, this reason text is joined without URL encoding.
                maps.put("reason_1", String.valueOf(errorCode) + "#" + bd_errorReason);
                logReporter(maps);
            }

            @Override
            public void locationRelease() {

            }
        });

        //注册app前后台切换监听
        AHUIAnalysis.getInstance().addAppForeBackSwitchListener(new AHUIAnalysis.AppForeBackSwitchListener() {
            @Override
            public void onAppSwitchToForeground() {
                // Every return to the foreground asks for a refresh; refreshLocation decides
                // whether one actually runs.
                refreshLocation();
            }

            @Override
            public void onAppSwitchToBackground() {

            }
        });

        //注册监听，监听网络变化，进行定位
        IntentFilter netWorkFilter = new IntentFilter();
        // CONNECTIVITY_ACTION broadcasts on network changes; the receiver, registered on the
        // application context, calls the same throttled refresh.
        netWorkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        AHBaseApplication.getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshLocation();
            }
        }, netWorkFilter);
    }

    /**
     * Copies the bundle's dbRequestTime into "time" only when it is nonzero, so an absent or 0
     * value adds no key; the bundle must not be null.
     */
    private void addExtendParams(Bundle bundle, HashMap<String, String> maps) {
        long time = bundle.getLong("dbRequestTime", 0);
        if (time != 0) {
            maps.put("time", String.valueOf(time));
        }
    }

    /**
     * Starts a fix only when locationSuccessTime is nonzero and more than 108000000 ms have passed
     * since it. The stored time is reset before the request, so closely spaced events do not start
     * a second fix. For example, a stored 1 gives a huge difference and runs, while a time stored
     * moments ago is skipped.
     */
    private void refreshLocation() {
        if (locationSuccessTime != 0) {
            long curTime = System.currentTimeMillis();
            long loopTime = 108000000;
            if (curTime - locationSuccessTime > loopTime) {
                locationSuccessTime = System.currentTimeMillis();
                AHLocationClient locationClient = new AHLocationClient(new AHLocationConfig.Builder().build());
                // The listener ignores both outcomes.
                locationClient.locationRequest(new IAHLocationListener() {
                    @Override
                    public void onLocationSuccess(AHLocation ahLocation) {

                    }

                    @Override
                    public void onLocationError(int errorCode, String errorMessage) {

                    }
                });
            }
        }
    }

    /**
     * Sets the names to "" and the codes to "0", marks positionInfo false and still delivers the
     * location, so the Action receives a result even when no area matched.
     */
    private void callBackDefaultLocation(AHLocation ahLocation, Action<AHLocation> handleAction) {
        ahLocation.setPositionInfo(false);
        ahLocation.setProvinceName("");
        ahLocation.setProvinceCode("0");
        ahLocation.setCityName("");
        ahLocation.setCityCode("0");
        ahLocation.setDistrictName("");
        ahLocation.setDistrictId("0");
        ahLocation.setStreet("");
        ahLocation.setStreetNumber("0");
        ahLocation.setAddress("");
        handleAction(ahLocation, handleAction);
    }

    /**
     * Posting to the main looper makes Action.onAction run on the main thread, whichever thread
     * the area callback or the ColdStartupUtil task used.
     */
    private void handleAction(final AHLocation ahLocation, final Action<AHLocation> handleAction) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handleAction.onAction(ahLocation);
            }
        });
    }


    /**
     * Gives, for example, "gps=0#net=-1#acl=0#afl=0" when GPS is on, the network provider is off
     * and both permissions are granted. Provider states reuse PERMISSION_GRANTED (0) and
     * PERMISSION_DENIED (-1) as on/off flags, while acl and afl are checkSelfPermission results;
     * any exception yields an empty string.
     */
    public String getDeviceInfo() {
        StringBuilder builder = new StringBuilder();
        try {
            LocationManager locationManager = (LocationManager) AHBaseApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
            boolean network_enable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            boolean gps_enable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            int afl = ContextCompat.checkSelfPermission(AHBaseApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
            int acl = ContextCompat.checkSelfPermission(AHBaseApplication.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
            builder.append("gps=").append(gps_enable ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED).
                    append("#net=").append(network_enable ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED).
                    append("#acl=").append(acl).append("#afl=").append(afl);
        } catch (Exception e) {
        }
        return builder.toString();
    }

    /**
     * null until the request in init has delivered data.
     */
    public List<ProvinceEntity> getProvinceData() {
        return provinceData;
    }

}
