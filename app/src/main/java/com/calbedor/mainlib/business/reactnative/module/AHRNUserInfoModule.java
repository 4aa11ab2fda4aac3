/*
 * A React Native bridge module, exposed to JS as AHRNUserContextModule, that stores the user's
 * chosen city and province and reports location and playback settings back to JS. setUserSettings
 * reads a map and writes each field it carries into both DataCache and the LocationHelper
 * singleton, posting that work to the main thread. getUserSettings builds its answer from
 * getLocationInfo, getLocationCityInfo, getVideoState and the application's channel value, and
 * returns one JSON envelope string through the callback. The activity and lifecycle listener
 * methods do nothing.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.videoplayer.utils.VideoDefinitionSPreferences;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AHRNUserInfoModule extends ReactContextBaseJavaModule implements ActivityEventListener,
        LifecycleEventListener {

    /**
     * The same React application context given to the superclass; getVideoState uses it to read
     * the video play preference.
     */
    private Context mContext;

    public AHRNUserInfoModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
    }

    public static final String TAG="AHRNUserInfoModule";


    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public String getName() {
        // JS must look this module up as AHRNUserContextModule, not by the class name.
        return "AHRNUserContextModule";
    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {

    }


    /**
     * The writes are posted to the main looper, so they happen after this method returns; a
     * getUserSettings call made right afterwards does not go through that queue and may still read
     * the previous values.
     */
    @ReactMethod
    public void setUserSettings(final ReadableMap map) {
        if (map == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // -10 marks a missing key: {locationCityId: 110100} stores "110100", while an
                    // absent key yields -10 and the write below is skipped. A caller that sends
                    // -10, or the name "-10", is treated the same as one that sends no key.
                    int cityId = map.hasKey("locationCityId") ? map.getInt("locationCityId") : -10;
                    String cityidStr = String.valueOf(cityId);
                    String cityName = map.hasKey("locationCityName") ?
                            map.getString("locationCityName") : "-10";
                    int provinceId = map.hasKey("locationProvinceId") ? map.getInt("locationProvinceId") : -10;
                    String provinceidStr = String.valueOf(provinceId);
                    String provinceName = map.hasKey("locationProvinceName") ?
                            map.getString("locationProvinceName") : "-10";


                    // Each field is stored on its own, so a partial map updates only the fields it
                    // carries; the province name goes only to LocationHelper, not to DataCache.
                    if (!"-10".equals(cityidStr)) {
                        DataCache.setMycityid(cityId);
                        LocationHelper.getInstance().setChoseCityId(cityidStr);
                    }
                    if (!"-10".equals(cityName)) {
                        DataCache.setMycityname(cityName);
                        LocationHelper.getInstance().setChoseCityName(cityName);
                    }
                    if (!"-10".equals(provinceidStr)) {
                        DataCache.setMyProvinceId(provinceidStr);
                        LocationHelper.getInstance().setChoseProvinceId(provinceidStr);
                    }
                    if (!"-10".equals(provinceName)) {
                        LocationHelper.getInstance().setChoseProvinceName(provinceName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Answers with a string, not a map: {"returncode": 0,"message": "ok","result":{...}} on
     * success, or returncode 1 with an empty result if building it throws.
     */
    @ReactMethod
    public void getUserSettings(Callback callback) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            // The two location maps use different keys, so merging them loses nothing;
            // playVideoMode and channel are added after them.
            map.putAll(getLocationInfo());
            map.putAll(getLocationCityInfo());
            map.put("playVideoMode", getVideoState());
            map.put("channel", AHBaseApplication.getInstance().getUMengChannelValue());
            String jsonString = new JSONObject(map).toString();
            String returncode = "{\"returncode\": 0,\"message\": \"ok\",\"result\":";
            returncode = returncode + jsonString + "}";
            Log.d("860rn", returncode);
            callback.invoke(returncode);
        } catch (Exception e) {
            callback.invoke("{\"returncode\": 1,\"message\": \"unknown error\",\"result\": {} }");
        }
    }

    /**
     * The Last keys get the same current coordinates as the plain keys, as strings taken directly
     * from LocationHelper.
     */
    public HashMap<String, String> getLocationInfo() {
        String latitude = LocationHelper.getInstance().getCurrentLatitude();
        String longitude = LocationHelper.getInstance().getCurrentLongitude();
        Log.d(TAG, "latitude:" + latitude);
        Log.d(TAG, "longitude:" + longitude);
        HashMap<String, String> locationMap = new HashMap<String, String>();
        locationMap.put("locationLatitude", latitude);
        locationMap.put("locationLongitude", longitude);
        locationMap.put("locationLatitudeLast", latitude);
        locationMap.put("locationLongitudeLast", longitude);
        return locationMap;
    }


    public HashMap<String, Object> getLocationCityInfo() {
        HashMap<String, Object> cityMap = new HashMap<String, Object>();
        String locationCityId = LocationHelper.getInstance().getChoseCityId();
        // An empty chosen id is reported as "0"; the chosen names are passed through unchanged,
        // even when empty.
        locationCityId = TextUtils.isEmpty(locationCityId) ? "0" : locationCityId;

        String locationCityName = LocationHelper.getInstance().getChoseCityName();
        String locationProvinceId = LocationHelper.getInstance().getChoseProvinceId();
        locationProvinceId = TextUtils.isEmpty(locationProvinceId) ? "0" : locationProvinceId;
        String locationProvinceName = LocationHelper.getInstance().getChoseProvinceName();

        // The now values are the most recently located position, kept apart from the chosen city
        // and province that setUserSettings writes.
        String nowCityId = LocationHelper.getInstance().getCurrentCityId();
        String nowCityName = LocationHelper.getInstance().getCurrentCityName();
        String nowProvinceId = LocationHelper.getInstance().getCurrentProvinceId();
        String nowProvinceName = LocationHelper.getInstance().getCurrentProvinceName();

        // lastLocateCityId is always reported as "0".
        String lastLocateCityId = "0";
        //定位城市ID
        cityMap.put("locationCityId", locationCityId);
        //定位城市名称
        cityMap.put("locationCityName", locationCityName);
        //定位省份ID
        cityMap.put("locationProvinceId", locationProvinceId);
        //定位省份名称
        cityMap.put("locationProvinceName", locationProvinceName);
        //上次定位城市ID
        cityMap.put("lastLocateCityId", lastLocateCityId);
        //最近定位出的城市ID
        cityMap.put("nowLocateCityId", nowCityId);
        //最近定位出的城市名称
        cityMap.put("nowLocateCityName", nowCityName);
        //最近定位出的省份ID
        cityMap.put("nowLocateProvinceId", nowProvinceId);
        //最近定位出的省份名称
        cityMap.put("nowLocateProvinceName", nowProvinceName);


        Log.d(TAG, "locationCityId" + locationCityId);
        Log.d(TAG, "locationCityName" + locationCityName);
        Log.d(TAG, "locationProvinceId" + locationProvinceId);
        Log.d(TAG, "locationProvinceName" + locationProvinceName);

        Log.d(TAG, "nowLocateCityId" + nowCityId);
        Log.d(TAG, "nowLocateProvinceId" + nowProvinceId);
        Log.d(TAG, "nowLocateCityName" + nowCityName);
        Log.d(TAG, "c" + nowProvinceName);

        return cityMap;
    }


    /**
     * Returns the play mode stored by VideoDefinitionSPreferences for this context; its meaning is
     * defined there.
     */
    public int getVideoState() {
        return VideoDefinitionSPreferences.getVideoPlayType(mContext);
    }

}
