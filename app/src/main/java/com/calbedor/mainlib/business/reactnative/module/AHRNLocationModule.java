/*
 * Exposes location features to React Native JavaScript under the module name AHRNLocationModule:
 * the cached location from LocationHelper, fresh fixes through AHLocationClient or an
 * IAHMapLocation combined with the device's last known fix, the shared city setting, and a
 * province/city picker activity. Promise methods answer with a JSON string that carries returncode
 * 0 and message "ok" on success, or returncode 1 and a message on failure. Coordinates are given
 * as BD, GCJ and WGS objects, converted locally where the source supplies only one system.
 * nativeLocation, getBaiduLocation and the picker flow share state through fields: the pending
 * promise, the collected GPS map, the picker callback and the one-shot invokeFlag. The constructor
 * registers for activity results and host lifecycle, so picker results arrive in onActivityResult
 * and the map location instance is released on host destroy.
 */
package com.calbedor.mainlib.business.reactnative.module;

import com.calbedor.mainlib.common.util.LogUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.common.util.NetworkUtils;
import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Permission;
import com.calbedor.framework.tools.JsonUtils;
import com.calbedor.location.main.AHLocationClient;
import com.calbedor.location.main.AHLocationConfig;
import com.calbedor.location.main.IAHLocationListener;
import com.calbedor.location.model.AHLatLng;
import com.calbedor.location.model.AHLocation;
import com.calbedor.location.util.AHLocationUtil;
import com.calbedor.mainlib.business.location.activity.LocationProvinceCityActivity;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.reactnative.base.core.AHBaseJavaModule;
import com.calbedor.mainlib.business.reactnative.entity.LocationEntity;
import com.calbedor.mainlib.common.location.LocationCallBack;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.map.AHMapLocationFactory;
import com.calbedor.mainlib.common.map.IAHMapLocation;
import com.calbedor.mainlib.common.map.ILocationOKListener;
import com.calbedor.mainlib.common.permission.rationales.RuntimeRationale;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 位置信息模块
 */
public class AHRNLocationModule extends AHBaseJavaModule implements ActivityEventListener, LifecycleEventListener {
    /**
     * Request code used by startActivityForResult for the picker; onActivityResult reacts only to
     * this code.
     */
    public static final int CHOISE_CITY = 15;
    /**
     * The same ReactApplicationContext passed to the constructor, kept as a plain Context for the
     * denied-permission check and the map location factory.
     */
    private Context reactContext;
    /**
     * Read from the base class parameter PARAM_MODULE_NAME, re-read by nativeLocationList if still
     * empty, and forwarded to the picker as module_name.
     */
    private String module;
    /**
     * GCJ map rebuilt in each map onComplete from the BD fix through bd2gcj.
     */
    private HashMap<String, String> gcjLocation;
    /**
     * WGS map filled by getGPSLocation before the map request starts, so onComplete can put it
     * under WGSCoordinate.
     */
    private HashMap<String, String> gpsLocation;
    /**
     * BD map rebuilt in each onComplete straight from the map fix.
     */
    private HashMap<String, String> baiduLocation;
    /**
     * Created anew by each getBaiduLocation call; only the latest one is held, and onHostDestroy
     * releases it.
     */
    IAHMapLocation locationInstance;
    /**
     * Main-looper handler; nativeLocation and the picker deliver their results through it after a
     * 200 ms delay.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by nativeLocationList and invoked from onActivityResult at most once per picker opening.
     */
    private Callback callback;
    /**
     * Holds the promise of the latest nativeLocation call; the map listener resolves this field,
     * so a newer call replaces the target of an older pending one.
     */
    private Promise promise; //原生接口回调
    /**
     * Set before the permission request in nativeLocation and cleared on the granted, denied and
     * no-activity paths; while it is set, further calls resolve at once with the "too frequent"
     * error.
     */
    private boolean isStartPermission = false;//是否正在申请权限
    //当前数据请求成功或者失败只能回调一次 否则会出现异常（RN限制）
    private boolean invokeFlag = false;

    /**
     * Registers this module for activity results and host lifecycle events before reading the
     * module name.
     */
    public AHRNLocationModule(ReactApplicationContext reactContext, ReactInstanceManager reactInstanceManager) {
        super(reactContext, reactInstanceManager);
        this.reactContext = reactContext;
        reactContext.addActivityEventListener(this);
        reactContext.addLifecycleEventListener(this);
        init();
    }

    public void init() {
        // Returns whatever the base class holds for PARAM_MODULE_NAME; it may be empty, in which
        // case the picker call tries again.
        module = getParamValueString("PARAM_MODULE_NAME");
    }
    @Override
    public String getName() {
        return "AHRNLocationModule";
    }

    /**
     * 获取经纬度信息
     */
    @ReactMethod
    public void getLocationInfo(Promise promise) {
        // Builds the answer only from LocationHelper's cache, with no fresh fix; an empty cached
        // city id counts as no cache at all.
        LocationHelper locationHelper = LocationHelper.getInstance();
        String cityId = locationHelper.getCurrentCityId();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            if (TextUtils.isEmpty(cityId)) {
                // No cache: returncode 1 and no result object.
                jsonObject.put("returncode", 1);
                jsonObject.put("message", "获取缓存失败");

            } else {
                jsonObject.put("returncode", 0);
                jsonObject.put("message", "ok");
                JSONObject resultJson = new JSONObject();
                // Coordinates are added only when a latitude is cached; the longitude is parsed
                // alongside it, and a non-numeric value throws, which ends in a rejected promise.
                if (!TextUtils.isEmpty(locationHelper.getCurrentLatitude())) {
                    // Cached values are treated as BD-09 strings, e.g. "39.9" parses to 39.9.
                    AHLatLng bd09llLatLng = new AHLatLng(Double.parseDouble(locationHelper.getCurrentLatitude()), Double.parseDouble(locationHelper.getCurrentLongitude()));
                    JSONObject baiduLocationObject = new JSONObject();
                    baiduLocationObject.put("BDLongitude", bd09llLatLng.getLongitude() + "");
                    baiduLocationObject.put("BDLatitude", bd09llLatLng.getLatitude() + "");

                    // GCJ is derived from the cached BD point, and WGS in turn from that GCJ
                    // point, so the WGS values come two conversions away from the cache.
                    AHLatLng gcj02LatLng = AHLocationUtil.BD09LL_2_GCJ02(bd09llLatLng);

                    JSONObject gcjLatitudeObject = new JSONObject();
                    gcjLatitudeObject.put("GCJLatitude", gcj02LatLng.getLatitude() + "");
                    gcjLatitudeObject.put("GCJLongitude", gcj02LatLng.getLongitude() + "");

                    AHLatLng wgs84LatLng = AHLocationUtil.gcj2wgs(gcj02LatLng);
                    JSONObject gpsLocationObject = new JSONObject();
                    gpsLocationObject.put("WGSLongitude", wgs84LatLng.getLongitude() + "");
                    gpsLocationObject.put("WGSLatitude", wgs84LatLng.getLatitude() + "");

                    resultJson.put("GCJCoordinate", gcjLatitudeObject);
                    resultJson.put("WGSCoordinate", gpsLocationObject);
                    resultJson.put("BDCoordinate", baiduLocationObject);
                }

                // The city block is always present on success, even when no coordinates were
                // cached.
                JSONObject cityLocation = new JSONObject();
                cityLocation.put("provinceId", locationHelper.getCurrentProvinceId());
                cityLocation.put("provinceName", locationHelper.getCurrentProvinceName());
                cityLocation.put("cityId", locationHelper.getCurrentCityId());
                cityLocation.put("cityName", locationHelper.getCurrentCityName());
                cityLocation.put("districtId", locationHelper.getCurrentDistrictId());
                cityLocation.put("districtName", locationHelper.getCurrentDistrictName());

                resultJson.put("location", cityLocation);

                jsonObject.put("result", resultJson);
            }
            // The result is resolved as a JSON string, so JavaScript has to parse it.
            promise.resolve(jsonObject.toString());
        } catch (Exception e) {
            // Unlike the cache-miss case, a JSON or number-parsing failure rejects the promise.
            promise.reject(e);
        }
    }

    /**
     * 实时定位接口Android用
     *
     * @param locationTitle  实时定位 title
     * @param locationMsg    实时定位 msg
     * @param locationOk     实时定位 okButton
     * @param locationCancel 实时定位 cancelButton
     * @param promise        回调
     */
    @ReactMethod
    public void realTimeLocationAndroid(String locationTitle, String locationMsg, String locationOk, String locationCancel, Promise promise) {
        // Passes the JavaScript-provided title, message and button texts to the permission
        // rationale dialog.
        realTimeLocation(promise, new RuntimeRationale(locationTitle, locationMsg, locationOk, locationCancel));
    }

    /**
     * 实时定位
     *
     * @param promise 回调
     */
    @ReactMethod
    public void realTimeLocation(Promise promise) {
        // Uses the default rationale texts.
        realTimeLocation(promise, new RuntimeRationale());
    }

    private void realTimeLocation(Promise promise, RuntimeRationale runtimeRationale) {
        // Unlike nativeLocation, there is no in-flight flag here, so each call starts its own
        // permission request and location client.
        AHPermission.with(getCurrentActivity()).runtime().permission(Permission.Group.LOCATION).rationale(runtimeRationale).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                location(promise);
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(@NonNull List<String> permissions) {
                // 仅后台定位权限被拒绝时仍可前台定位
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // On Android Q and later, a denial of only ACCESS_BACKGROUND_LOCATION still
                    // allows a foreground fix, so location proceeds.
                    if (permissions.size() == 1 && "android.permission.ACCESS_BACKGROUND_LOCATION".equals(permissions.get(0))) {
                        location(promise);
                        return;
                    }
                }
                // A permanent denial and a one-time denial resolve with different messages; both
                // use returncode 1.
                if (AHPermission.hasAlwaysDeniedPermission(reactContext, permissions)) {
                    promise.resolve(getErrorMsg("Location is permanently rejected"));
                } else {
                    promise.resolve(getErrorMsg("Location is rejected"));
                }
            }
        }).start();
    }

    /*
     * 实时请求定位接口
     */
    private void location(Promise promise) {
        // A one-element array lets the anonymous listener clear the flag; whichever of success or
        // error fires first resolves the promise, and later callbacks are ignored.
        final boolean[] isCallBack = {true};
        // A new client with the default builder config is created on every call.
        AHLocationClient ahLocationClient = new AHLocationClient(new AHLocationConfig.Builder().build());
        ahLocationClient.locationRequest(new IAHLocationListener() {
            @Override
            public void onLocationSuccess(AHLocation location) {
                if (isCallBack[0]) {
                    isCallBack[0] = false;
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("returncode", 0);
                        jsonObject.put("message", "ok");
                        JSONObject resultJson = new JSONObject();
                        JSONObject gcjLatitudeObject = new JSONObject();
                        // All three coordinate systems come straight from the AHLocation, with no
                        // local conversion, unlike getLocationInfo.
                        gcjLatitudeObject.put("GCJLatitude", location.getGcj02LatLng().getLatitude() + "");
                        gcjLatitudeObject.put("GCJLongitude", location.getGcj02LatLng().getLongitude() + "");

                        JSONObject baiduLocationObject = new JSONObject();
                        baiduLocationObject.put("BDLongitude", location.getBd09llLatLng().getLongitude() + "");
                        baiduLocationObject.put("BDLatitude", location.getBd09llLatLng().getLatitude() + "");

                        JSONObject gpsLocationObject = new JSONObject();
                        gpsLocationObject.put("WGSLongitude", location.getWgs84LatLng().getLongitude() + "");
                        gpsLocationObject.put("WGSLatitude", location.getWgs84LatLng().getLatitude() + "");

                        JSONObject cityLocation = new JSONObject();
                        cityLocation.put("provinceName", location.getProvinceName());
                        cityLocation.put("provinceId", location.getProvinceCode());
                        cityLocation.put("cityName", location.getCityName());
                        cityLocation.put("cityId", location.getCityCode());
                        cityLocation.put("districtId", location.getDistrictId());
                        cityLocation.put("districtName", location.getDistrictName());

                        // The fix type is sent as a string, next to the city block and the three
                        // coordinate objects.
                        resultJson.put("type", location.getType() + "");
                        resultJson.put("location", cityLocation);
                        resultJson.put("GCJCoordinate", gcjLatitudeObject);
                        resultJson.put("WGSCoordinate", gpsLocationObject);
                        resultJson.put("BDCoordinate", baiduLocationObject);
                        jsonObject.put("result", resultJson);
                        promise.resolve(jsonObject.toString());
                    } catch (Exception e) {
                        promise.resolve(e);
                    }
                }
            }

            @Override
            public void onLocationError(int errorCode, String errorDesc) {
                if (isCallBack[0]) {
                    // Failure resolves with returncode 1 and the client's error description as
                    // message.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("returncode", 1);
                        jsonObject.put("message", errorDesc);
                    } catch (JSONException e) {
                        promise.resolve(e);
                    }
                    promise.resolve(jsonObject.toString());
                    isCallBack[0] = false;
                }
            }
        });
    }

    /**
     * 获取多端统一设置的城市
     */
    @ReactMethod
    public void getSyncCity(Promise promise) {
        // The promise resolves only when LocationHelper fires this callback; the city fields sit
        // at the top level of the JSON, not under result.
        LocationHelper.getInstance().getSyncCity(new LocationCallBack() {
            @Override
            public void onCallback(String cityId, String cityName, String provinceId, String provinceName) {
                // Logs the resolved city and province names.
                LogUtil.d("AHRNLocationModule", "onCallback cityName:" + cityName + " provinceName:" + provinceName);

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("returncode", 0);
                    jsonObject.put("message", "ok");
                    jsonObject.put("cityId", cityId);
                    jsonObject.put("cityName", cityName);
                    jsonObject.put("provinceId", provinceId);
                    jsonObject.put("provinceName", provinceName);
                    promise.resolve(jsonObject.toString());
                } catch (Exception e) {
                    promise.reject(e);
                }
            }
        });
    }

    /**
     * 手动修改多端统一设置的城市
     *
     * @param cityId
     * @param promise
     */
    @ReactMethod
    public void updateCity(@NonNull String cityId, Promise promise) {
        // Both outcomes resolve with a plain message string rather than JSON, so callers can tell
        // them apart only by text; this method never rejects.
        boolean isSucc = LocationHelper.getInstance().updateCity(cityId);
        if (isSucc) {
            promise.resolve("修改城市成功");
        } else {
            promise.resolve("非法的城市id");
        }

    }

    /**
     * 获取经纬度信息
     */
    @ReactMethod
    public void nativeLocation(Promise promise) {
        // Stored before the null check so the field always points at the latest call, which
        // getBaiduLocation later resolves.
        this.promise = promise;
        if (promise == null) {
            return;
        }
        // Checks run in order: network, GPS provider, in-flight flag, activity, permission;
        // network and GPS failures resolve after 200 ms on the main looper.
        if (!NetworkUtils.isNetworkAvailabe(getReactApplicationContext())) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        promise.resolve(getErrorMsg("network error"));
                    } catch (Exception e) {
                    }
                }
            }, 200L);
        } else {
            LocationManager locationManager = (LocationManager) getReactApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            // Logs whether the GPS provider is enabled before branching on it.
            Log.i("860reactnative", "GPS enable:" + locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
            //GPS没打开
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // With the GPS provider disabled no permission is requested, and code 1 "GPS not
                // open" is sent.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            promise.resolve(getErrorMsg("GPS not open"));
                        } catch (Exception e) {
                        }
                    }
                }, 200L);            } else { //gps开着
                if (isStartPermission) {
                    // A second call while a permission request is pending resolves at once with
                    // returncode 1.
                    promise.resolve(getErrorMsg("定位过于频繁"));
                } else {
                    isStartPermission = true;
                    // Without a current activity the permission flow cannot start, so the flag is
                    // cleared and the call fails with "locate fail".
                    if (getCurrentActivity() != null) {
                        AHPermission.with(getCurrentActivity()).runtime().permission(Permission.Group.LOCATION).rationale(new RuntimeRationale()).onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // The device fix is read synchronously first, so gpsLocation is in
                                // place before the map listener builds its result.
                                gpsLocation = getGPSLocation();
                                getBaiduLocation();
                                isStartPermission = false;
                            }
                        }).onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(@NonNull List<String> permissions) {
                                // Same rule as realTimeLocation: a denial of only background
                                // location still proceeds with a foreground fix.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    if (permissions.size() == 1 && "android.permission.ACCESS_BACKGROUND_LOCATION".equals(permissions.get(0))) {
                                        gpsLocation = getGPSLocation();
                                        getBaiduLocation();
                                        isStartPermission = false;
                                        return;
                                    }

                                }
                                // Permanent and one-time denials resolve with different messages,
                                // both with returncode 1.
                                if (AHPermission.hasAlwaysDeniedPermission(reactContext, permissions)) {
                                    promise.resolve(getErrorMsg("Location is permanently rejected"));
                                } else {
                                    promise.resolve(getErrorMsg("Location is rejected"));
                                }
                                // Cleared after a denial so the next call can ask again.
                                isStartPermission = false;
                            }
                        }).start();
                    } else {
                        isStartPermission = false;
                        promise.resolve(getErrorMsg("locate fail"));
                    }
                }
            }
        }
    }

    /**
     * 获取定位返回的json信息，包含所有经纬度
     *
     * @param locationEntity 定位结果
     * @return json字符串，locationEntity为空时返回null
     */
    private String getLocationResult(LocationEntity locationEntity) {
        // Serializes the entity through JsonUtils; a null entity gives null instead of a JSON
        // string.
        return locationEntity != null ? JsonUtils.object2Json(locationEntity) : null;
    }

    /**
     * 构造出错json
     *
     * @param msg
     * @return
     */
    private String getErrorMsg(String msg) {
        // Error entity with returncode 1 and the given message; result is left unset.
        LocationEntity locationEntity = new LocationEntity();
        locationEntity.setReturncode(1);
        locationEntity.setMessage(msg);
        return JsonUtils.object2Json(locationEntity);
    }

    /**
     * Returns the device's last known fix as WGS strings, trying the GPS provider first and then
     * the network provider; without any fix both values stay -1 and are stored as "-1.0", and
     * without a context the map is empty.
     */
    private HashMap<String, String> getGPSLocation() {
        HashMap<String, String> gpsLocation = new HashMap<String, String>();
        if (getReactApplicationContext() == null) {
            return gpsLocation;
        }

        double latitude = -1;
        double longitude = -1;
        try {
            LocationManager locationManager = (LocationManager) getReactApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            // Only providers that are enabled at the moment are listed.
            List<String> providerList = locationManager.getProviders(true);
            Location location = null;
            if (providerList.contains(LocationManager.GPS_PROVIDER)) {
                String locationProvider = LocationManager.GPS_PROVIDER;
                location = locationManager.getLastKnownLocation(locationProvider);
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
            }
            // The network provider is tried when GPS is not enabled or has no cached fix.
            if (location == null) {
                if (providerList.contains(LocationManager.NETWORK_PROVIDER)) {
                    String locationProvider = LocationManager.NETWORK_PROVIDER;
                    // Asks for updates every 1000 ms with no minimum distance; the listener
                    // removes itself on the first update, and the read right after returns only
                    // what the provider had cached at that moment.
                    locationManager.requestLocationUpdates(locationProvider, 1000, 0, new LocationListener() {
                        @Override
                        public void onLocationChanged(Location changedLocation) {
                            locationManager.removeUpdates(this);
                        }

                        @Override
                        public void onProviderDisabled(String provider) {
                        }

                        @Override
                        public void onProviderEnabled(String provider) {
                        }

                        @Override
                        public void onStatusChanged(String provider, int status, Bundle extras) {
                        }
                    });
                    location = locationManager.getLastKnownLocation(locationProvider);
                    if (location != null) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a SecurityException from the provider calls, is only printed,
            // and the -1 defaults are kept.
            e.printStackTrace();
        }

        // The keys match the WGSCoordinate object of the other methods.
        gpsLocation.put("WGSLongitude", longitude + "");
        gpsLocation.put("WGSLatitude", latitude + "");
        return gpsLocation;
    }

    /**
     * 申请到权限后开始定位
     */
    private HashMap<String, String> getBaiduLocation() {
        // The returned map stays empty; the fix is delivered later through the listener to the
        // promise field.
        HashMap<String, String> locationResult = new HashMap<String, String>();

        if (getReactApplicationContext() == null) {
            return locationResult;
        }

        // The factory gets this module's hash code as its key string, so repeated calls from one
        // module pass the same key.
        locationInstance = AHMapLocationFactory.getLocationInstance(String.valueOf(hashCode()), true, reactContext);

        locationInstance.initLocation(new ILocationOKListener() {
            @Override
            public void onComplete(com.calbedor.mainlib.common.map.AHLocation ahLocation) {
                gcjLocation = new HashMap<String, String>();
                // bd2gcj returns {latitude, longitude}, so index 0 goes to GCJLatitude.
                double gcj[] = bd2gcj(ahLocation.getLatitude(), ahLocation.getLongitude());
                gcjLocation.put("GCJLatitude", gcj[0] + "");
                gcjLocation.put("GCJLongitude", gcj[1] + "");

                baiduLocation = new HashMap<String, String>();
                baiduLocation.put("BDLongitude", ahLocation.getLongitude() + "");
                baiduLocation.put("BDLatitude", ahLocation.getLatitude() + "");
                // Province and city come from LocationHelper's cache, not from the fix, and no
                // district is included, unlike the other methods.
                HashMap<String, String> location = new HashMap<String, String>();
                location.put("provinceName", LocationHelper.getInstance().getCurrentProvinceName());
                location.put("provinceId", LocationHelper.getInstance().getCurrentProvinceId());
                location.put("cityName", LocationHelper.getInstance().getCurrentCityName());
                location.put("cityId", LocationHelper.getInstance().getCurrentCityId());

                final LocationEntity entity = new LocationEntity();
                entity.setReturncode(0);
                entity.setMessage("ok");
                HashMap<String, HashMap<String, String>> result = new HashMap<String, HashMap<String, String>>();
                result.put("location", location);
                result.put("GCJCoordinate", gcjLocation);
                // Uses the gpsLocation field filled in nativeLocation before this request began.
                result.put("WGSCoordinate", gpsLocation);
                result.put("BDCoordinate", baiduLocation);
                entity.setResult(result);
                // The result goes to whichever promise the field holds when the fix arrives,
                // delivered on the main looper after 200 ms.
                if (promise != null) {
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            try {
                                // Logs the same JSON that is then resolved.
                                Log.d("AHRNLocationModule", getLocationResult(entity));
                                promise.resolve(getLocationResult(entity));
                            } catch (Exception e) {
                            }
                        }
                    }, 200L);
                }
            }

            @Override
            public void onError(com.calbedor.mainlib.common.map.AHLocation ahLocation) {
                // A failed map fix resolves with code 1 "locate fail" after 200 ms.
                if (promise != null) {
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            try {
                                promise.resolve(getErrorMsg("locate fail"));
                            } catch (Exception e) {
                            }
                        }
                    }, 200L);
                }
            }
        });
        // The request starts only after the listener is in place.
        locationInstance.locationRequest();
        return locationResult;
    }


    /**
     * π·3000/180 ≈ 52.36; it scales the coordinates inside the small sine and cosine terms of both
     * conversions.
     */
    public static final double x_pi = 3.14159265358979324 * 3000.0 / 180.0;

    /**
     * 火星坐标系 (GCJ-02) 与百度坐标系 (BD-09) 的转换
     * 即 谷歌、高德 转 百度
     *
     * @param lat GCJ
     * @param lon gcj
     */
    public static double[] gcj2bd(double lat, double lon) {
        // Treats the GCJ point as polar (z, theta), adds small sine/cosine terms to radius and
        // angle, then shifts by 0.0065 in longitude and 0.006 in latitude; the result is
        // {latitude, longitude}.
        double x = lon, y = lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new double[]{bd_lat, bd_lon};
    }

    /**
     * 百度坐标系 (BD-09) 与 火星坐标系 (GCJ-02)的转换
     * 即 百度 转 谷歌、高德
     *
     * @param lat BD-09 纬度
     * @param lon BD-09 经度
     * @return {GCJ-02 纬度, GCJ-02 经度}
     */
    public static double[] bd2gcj(double lat, double lon) {
        // Reverses gcj2bd: removes the offsets first, then subtracts the sine/cosine terms; e.g.
        // lat 0.006, lon 0.0065 gives x = y = 0, z = 0, so the result is {0, 0}.
        double x = lon - 0.0065, y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        double gg_lon = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        return new double[]{gg_lat, gg_lon};
    }

    /**
     * 打开省市选择列表，选择结果通过callback返回
     *
     * @param proviceData 仅用于日志
     * @param param       列表配置参数
     * @param callback    回调
     */
    @ReactMethod
    public void nativeLocationList(String proviceData, ReadableMap param, Callback callback) {
        // The module name is read again in case it was empty when init ran.
        if (TextUtils.isEmpty(module)) {
            module = getParamValueString("PARAM_MODULE_NAME");
        }
        // Without a current activity the call returns and the callback is never invoked.
        if (getCurrentActivity() == null) {
            return;
        }
        Log.d("860rn", "nativeLocationList:" + proviceData);
        // Missing boolean keys read as false; rnCustomViewHeight is read as a double, since JS
        // numbers arrive that way, and truncated, e.g. 44.7 becomes 44.
        Bundle bundle = Arguments.toBundle(param);
        //是否需要全国
        boolean isNeedAllCountry = bundle.getBoolean("needAllCountry", false);
        //在非全国站可以设置，是否需要“全部省份”按钮
        boolean needAllProvince = bundle.getBoolean("needAllProvince", false);
        //是否需要城市搜索按钮
        boolean needSearchPanelFlag = bundle.getBoolean("needSearchPanelFlag");
        //是否需要中部的定位结果展示界面
        boolean needLocatPanelFlag = bundle.getBoolean("needLocatPanelFlag");
        //是否需要使用custom页面数据
        boolean needRNViewPanelFlag = bundle.getBoolean("rNCustomDataFlag");
        //默认选中的省份、城市
        String defaultProvince = bundle.getString("defaultProvince");
        String defaultCity = bundle.getString("defaultCity");

        //Android 找城市列表项的BundleName
        String rNCustomViewBundleName = bundle.getString("rNCustomViewBundleName");
        //Android 找城市列表项的标题
        String rNCustomViewTitle = bundle.getString("rNCustomViewTitle");
        //Android 找城市列表数据
        String proviceData2 = bundle.getString("proviceData");
        //Android 找城市列表项的高度
        int rnCustomViewHeight = (int) bundle.getDouble("rnCustomViewHeight");

        // Kept for onActivityResult, which answers this call once the picker closes.
        this.callback = callback;
        Intent intent = new Intent(getCurrentActivity(), LocationProvinceCityActivity.class);
        // is_gps is written again below with needLocatPanelFlag, and an intent keeps the last
        // value under a key, so that flag is what the picker receives.
        intent.putExtra("is_gps", true);
        intent.putExtra("needAllCountryFlag", isNeedAllCountry);
        // The flag is inverted: the "all provinces" entry is hidden unless needAllProvince is
        // true.
        intent.putExtra("hide_all_province", !needAllProvince);
        intent.putExtra("needSearchPanelFlag", needSearchPanelFlag);
        intent.putExtra("is_gps", needLocatPanelFlag);
        // The bundle name string goes under the key needRNViewPanelFlag, while the
        // rNCustomDataFlag boolean goes under customDataFlag.
        intent.putExtra("needRNViewPanelFlag", rNCustomViewBundleName);
        intent.putExtra("customDataFlag", needRNViewPanelFlag);
        intent.putExtra("customData", proviceData2);
        intent.putExtra("rNCustomViewTitle", rNCustomViewTitle);
        intent.putExtra("rnCustomViewHeight", rnCustomViewHeight);

        intent.putExtra("def_provice", defaultProvince); //默认需要选中的省份
        intent.putExtra("def_city", defaultCity);      //默认需要选中的城市

        Log.d("AHRNLocationModule", "module:" + this.module);
        intent.putExtra("module_name", this.module);

        // Reset so the result of this opening can invoke the callback once.
        this.invokeFlag = false;
        // The picker result comes back through onActivityResult, which was registered in the
        // constructor.
        getCurrentActivity().startActivityForResult(intent, CHOISE_CITY);
    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {
    }

    @Override
    public void onHostDestroy() {
        // Releases only the most recent map location instance, if one was ever created.
        if (locationInstance != null) {
            locationInstance.locationRelease();
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        Log.d("875rn", "location onActivityResult");
        // Ignores other request codes, and any result arriving before a picker was opened from
        // here.
        if (requestCode == CHOISE_CITY && (this.callback != null)) {
            final LocationEntity locationEntity = new LocationEntity();
            // No result intent is treated as the user closing the list: returncode 1.
            if (intent == null) {
                locationEntity.setReturncode(1);
                locationEntity.setMessage("用户主动关闭列表");
                handler.postDelayed(new Runnable() {
                    public void run() {
                        String jsonStr = JsonUtils.object2Json(locationEntity).toString();
                        try {
                            // The one-shot guard keeps the callback from being invoked twice for
                            // one opening.
                            if (!invokeFlag) {
                                callback.invoke(jsonStr);
                                invokeFlag = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 200L);
            } else {
                Bundle b = intent.getExtras();
                // If no CityEntity is attached, nothing is invoked and the callback stays pending.
                CityEntity cit = (CityEntity) b.getSerializable(LocationProvinceCityActivity.INTENT_CITY_ENTITY);
                if (cit != null) {
                    HashMap<String, HashMap<String, String>> result = new HashMap<String, HashMap<String, String>>();
                    HashMap<String, String> citys = new HashMap<String, String>();
                    HashMap<String, String> provinces = new HashMap<String, String>();
                    citys.put("id", cit.getId());
                    citys.put("name", cit.getName());
                    provinces.put("id", cit.getProvinceId());
                    provinces.put("name", cit.getProvinceName());
                    // When the whole province is picked the city name is "全省", and the province
                    // name is replaced by the entity's display name.
                    if ("全省".equals(cit.getName())) {
                        provinces.put("name", cit.getNameShow());
                    }
                    result.put("provinces", provinces);
                    result.put("citys", citys);
                    try {
                        locationEntity.setMessage("ok");
                        locationEntity.setReturncode(0);
                        locationEntity.setResult(result);
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                String jsonStr = JsonUtils.object2Json(locationEntity).toString();
                                // Same one-shot guard as the close path; invokeFlag is set only
                                // after the invoke succeeds.
                                if (!invokeFlag) {
                                    callback.invoke(jsonStr);
                                    invokeFlag = true;
                                }
                            }
                        }, 200L);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }


}
