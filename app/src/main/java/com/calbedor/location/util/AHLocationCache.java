/*
 * Persists the last known location details (city, province, district, street, address, two
 * longitude/latitude pairs and a list of nearby POIs) as strings in one SharedPreferences file,
 * reached through a lazily created singleton. Every setter turns null or empty input into "" and
 * writes synchronously. Every getter reads the value back with a per-key default, and that default
 * applies only while the key has never been written. The preferences handle is a static field
 * built when this class first loads, from the Context held by AHLocationClientHelper, so that
 * context has to be set before any member of this class is touched.
 */
package com.calbedor.location.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calbedor.commontools.android.prefercene.AHPreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 缓存Helper
 */

public class AHLocationCache {

    //  当前城市名默认值
    private static final String DEFAULT_CURRENT_CITY_NAME = "";
    //  当前城市id默认值
    private static final String DEFAULT_CURRENT_CITY_ID = "0";
    //  当前省份名默认值
    private static final String DEFAULT_CURRENT_PROVINCE_NAME = "";
    //  当前省份id默认值
    private static final String DEFAULT_CURRENT_PROVINCE_ID = "0";

    //  当前城市名
    private static final String KEY_OF_CURRENT_CITY_NAME = "current_city_name";
    //  当前城市id
    private static final String KEY_OF_CURRENT_CITY_ID = "current_city_id";
    //  当前所在省份名
    private static final String KEY_OF_CURRENT_PROVINCE_NAME = "current_province_name";
    //  当前所在省份id
    private static final String KEY_OF_CURRENT_PROVINCE_ID = "current_province_id";
    //  当前经度
    private static final String KEY_OF_CURRENT_LONGITUDE = "current_longitude";
    //  当前百度经度
    private static final String KEY_OF_CURRENT_BAIDU_LONGITUDE = "current_baidu_longitude";
    //  当前纬度
    private static final String KEY_OF_CURRENT_LATITUDE = "current_latitude";
    //  当前百度纬度
    private static final String KEY_OF_CURRENT_BAIDU_LATITUDE = "current_baidu_latitude";
    //  当前县id
    private static final String KEY_OF_CURRENT_DISTRICTID = "current_districtid";
    //  当前县市名
    private static final String KEY_OF_CURRENT_DISTRICTNAME = "current_districtname";
    //  当前街道
    private static final String KEY_OF_CURRENT_STREET = "current_street";
    //  当前街道号
    private static final String KEY_OF_CURRENT_STREETNUMBER = "current_streetnumber";
    //  当前地址
    private static final String KEY_OF_CURRENT_ADDRESS = "current_address";
    //  当前周围Poi点
    private static final String KEY_OF_CURRENT_POILIST = "current_poilist";

    private String address;

    //  缓存的文件名
    private static final String LOCATION_CACHE = "location_cache";
    //  缓存用的Helper
    private static SharedPreferences mySharedPreferences = AHPreferenceUtil.getSharedPreference(AHLocationClientHelper.getInstance().getContext(), LOCATION_CACHE);

    private static AHLocationCache sLocationHelper;

    private AHLocationCache() {
        init();
    }

    /**
     * Synchronized on the class, so threads racing on the first call still get a single instance;
     * all real state lives in the shared preferences, not in the instance.
     */
    public static synchronized AHLocationCache getInstance() {
        if (sLocationHelper == null) {
            sLocationHelper = new AHLocationCache();
        }
        return sLocationHelper;
    }

    /**
     * 获取缓存专用Helper中的字符型数据
     *
     * @param key 对应键
     */
    private static String getString(String key) {
        return mySharedPreferences.getString(key, "");
    }

    private static String getString(String key, String defaultValue) {
        return mySharedPreferences.getString(key, defaultValue);
    }

    /**
     * 设置缓存专用Helper中的字符型数据
     *
     * @param key   对应键
     * @param value 对应值
     */
    private static boolean commitString(String key, String value) {
        // commit() writes to storage on the calling thread and returns whether the write
        // succeeded; every public setter ignores that result.
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * 获取当前城市名
     */
    public String getCurrentCityName() {
        return mySharedPreferences.getString(KEY_OF_CURRENT_CITY_NAME, DEFAULT_CURRENT_CITY_NAME);
    }

    /**
     * 设置当前城市名
     */
    public void setCurrentCityName(String cityName) {
        // TextUtils.isEmpty treats null and "" alike, so both are stored as "", which means a
        // stored value is never null.
        commitString(KEY_OF_CURRENT_CITY_NAME, TextUtils.isEmpty(cityName) ? "" : cityName);
    }

    /**
     * 获取当前城市Id
     */
    public String getCurrentCityId() {
        // The "0" default is returned only while the key is absent. After setCurrentCityId(null)
        // or setCurrentCityId(""), the stored "" comes back instead of "0". The province id,
        // district id and coordinate getters behave the same way.
        return mySharedPreferences.getString(KEY_OF_CURRENT_CITY_ID, DEFAULT_CURRENT_CITY_ID);
    }

    /**
     * 设置当前城市Id
     */
    public void setCurrentCityId(String cityId) {
        commitString(KEY_OF_CURRENT_CITY_ID, TextUtils.isEmpty(cityId) ? "" : cityId);
    }

    /**
     * 获取当前省份名
     */
    public String getCurrentProvinceName() {
        return mySharedPreferences.getString(KEY_OF_CURRENT_PROVINCE_NAME, DEFAULT_CURRENT_PROVINCE_NAME);
    }

    /**
     * 设置当前省份名
     */
    public void setCurrentProvinceName(String provinceName) {
        commitString(KEY_OF_CURRENT_PROVINCE_NAME, TextUtils.isEmpty(provinceName) ? "" : provinceName);
    }

    /**
     * 获取当前省份id
     */
    public String getCurrentProvinceId() {
        return mySharedPreferences.getString(KEY_OF_CURRENT_PROVINCE_ID, DEFAULT_CURRENT_PROVINCE_ID);
    }

    /**
     * 设置当前省份id
     */
    public void setCurrentProvinceId(String provinceId) {
        commitString(KEY_OF_CURRENT_PROVINCE_ID, TextUtils.isEmpty(provinceId) ? "" : provinceId);
    }

    /**
     * 获取经度
     */
    public String getCurrentLongitude() {
        // Coordinates are kept as the caller's strings, with no parsing or range check; "0"
        // appears only if nothing was ever written, and "" appears after an empty write.
        return mySharedPreferences.getString(KEY_OF_CURRENT_LONGITUDE, "0");
    }

    /**
     * 获取百度经度
     */
    public String getCurrentBaiduLongitude() {
        return mySharedPreferences.getString(KEY_OF_CURRENT_BAIDU_LONGITUDE, "0");
    }

    /**
     * 设置经度
     */
    public void setCurrentLongitude(String longitude) {
        commitString(KEY_OF_CURRENT_LONGITUDE, TextUtils.isEmpty(longitude) ? "" : longitude);
    }

    /**
     * 设置百度经度
     */
    public void setCurrentBaiduLongitude(String longitude) {
        commitString(KEY_OF_CURRENT_BAIDU_LONGITUDE, TextUtils.isEmpty(longitude) ? "" : longitude);
    }

    /**
     * 获取纬度
     */
    public String getCurrentLatitude() {
        return mySharedPreferences.getString(KEY_OF_CURRENT_LATITUDE, "0");
    }

    /**
     * 获取百度纬度
     */
    public String getCurrentBaiduLatitude() {
        return mySharedPreferences.getString(KEY_OF_CURRENT_BAIDU_LATITUDE, "0");
    }

    /**
     * 设置纬度
     */
    public void setCurrentLatitude(String latitude) {
        commitString(KEY_OF_CURRENT_LATITUDE, TextUtils.isEmpty(latitude) ? "" : latitude);
    }

    /**
     * 设置百度纬度
     */
    public void setCurrentBaiduLatitude(String baiduLatitude) {
        commitString(KEY_OF_CURRENT_BAIDU_LATITUDE, TextUtils.isEmpty(baiduLatitude) ? "" : baiduLatitude);
    }

    /**
     * 设置县Id
     */
    public void setCurrentDistrictId(String districtId) {
        commitString(KEY_OF_CURRENT_DISTRICTID, TextUtils.isEmpty(districtId) ? "" : districtId);
    }

    /**
     * 获取县Id
     */
    public String getCurrentDistrictId() {
        return mySharedPreferences.getString(KEY_OF_CURRENT_DISTRICTID, "0");
    }

    /**
     * 设置县名
     */
    public void setCurrentDistrictName(String districtName) {
        commitString(KEY_OF_CURRENT_DISTRICTNAME, TextUtils.isEmpty(districtName) ? "" : districtName);
    }

    /**
     * 获取县名
     */
    public String getCurrentDistrictName() {
        return mySharedPreferences.getString(KEY_OF_CURRENT_DISTRICTNAME, "");
    }

    /**
     * 设置街道名
     */
    public void setCurrentStreet(String street) {
        commitString(KEY_OF_CURRENT_STREET, TextUtils.isEmpty(street) ? "" : street);
    }

    /**
     * 获取街道名
     */
    public String getCurrentStreet() {
        return mySharedPreferences.getString(KEY_OF_CURRENT_STREET, "");
    }

    /**
     * 设置街道号
     */
    public void setCurrentStreetNumber(String streetNumber) {
        commitString(KEY_OF_CURRENT_STREETNUMBER, TextUtils.isEmpty(streetNumber) ? "" : streetNumber);
    }

    /**
     * 获取街道号
     */
    public String getCurrentStreetNumber() {
        return mySharedPreferences.getString(KEY_OF_CURRENT_STREETNUMBER, "");
    }

    /**
     * 设置地址
     */
    public void setCurrentAddress(String address) {
        commitString(KEY_OF_CURRENT_ADDRESS, TextUtils.isEmpty(address) ? "" : address);
    }

    /**
     * 获取地址
     */
    public String getCurrentAddress() {
        return mySharedPreferences.getString(KEY_OF_CURRENT_ADDRESS, "");
    }

    /**
     * Rebuilds the list from the comma-joined string written by setPoilist and always returns a
     * new mutable list, which is empty when nothing or "" is stored. Example: a stored "Park,Mall"
     * gives ["Park","Mall"]. Because String.split drops trailing empty strings, ["Park",""] is
     * saved as "Park," and comes back as ["Park"], and an entry that contains a comma comes back
     * as two entries.
     */
    public ArrayList<String> getPoilist() {
        ArrayList<String> mPoilist = new ArrayList<>();
        String strPoi = mySharedPreferences.getString(KEY_OF_CURRENT_POILIST, "");
        if (!TextUtils.isEmpty(strPoi)) {
            // Arrays.asList returns a fixed-size view, so it is copied into an ArrayList to let
            // callers add or remove items.
            List<String> poilist = Arrays.asList(strPoi.split(","));
            mPoilist = new ArrayList<>(poilist);
        }
        return mPoilist;
    }

    /**
     * Joins the entries with "," and adds no separator after the last one, then commits; null and
     * an empty list both store "". Example: ["A","B","C"] builds "A," then "A,B," then "A,B,C".
     */
    public void setPoilist(List<String> localPoiList) {
        String poiStr = "";
        if (localPoiList != null) {
            for (int i = 0; i < localPoiList.size(); i++) {
                poiStr += localPoiList.get(i);
                if (i != localPoiList.size() - 1) {
                    poiStr += ",";
                }
            }
            commitString(KEY_OF_CURRENT_POILIST, poiStr);
        } else {
            commitString(KEY_OF_CURRENT_POILIST, "");
        }
    }

    private void init() {
    }
}
