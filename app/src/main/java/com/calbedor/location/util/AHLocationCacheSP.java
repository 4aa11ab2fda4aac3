/*
 * Stores the last known location (city, province, district, street, coordinates, address and a
 * point-of-interest list) as strings in a private SharedPreferences file named by LOCATION_CACHE.
 * Each setter skips null or empty input and otherwise writes one key with a synchronous commit
 * through commitString. Most getters read their key back with a fixed fallback. The city name,
 * city id, province name and province id getters have a boolean overload, and their no-argument
 * forms pass true, which returns the built-in default without reading storage. The preferences
 * handle is static and shared, so the static helpers and the singleton instance see the same data.
 */
package com.calbedor.location.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 定位信息缓存
 *
 */
public class AHLocationCacheSP {

    /**
     * Preference keys, one per stored field; a key renamed here no longer finds values already
     * saved under the old key.
     */
    private static final String KEY_OF_CURRENT_CITY_NAME          = "current_city_name";
    private static final String KEY_OF_CURRENT_CITY_ID            = "current_city_id";
    private static final String KEY_OF_CURRENT_PROVINCE_NAME      = "current_province_name";
    private static final String KEY_OF_CURRENT_PROVINCE_ID        = "current_province_id";
    private static final String KEY_OF_CURRENT_LONGITUDE          = "current_longitude";// 当前定位点经度
    private static final String KEY_OF_CURRENT_LATITUDE           = "current_latitude";// 当前定位点纬度
    private static final String KEY_OF_CURRENT_DISTRICTNAME       = "current_districtname";
    private static final String KEY_OF_CURRENT_DISTRICTID         = "current_districtid";
    private static final String KEY_OF_CURRENT_STREET             = "current_street";
    private static final String KEY_OF_CURRENT_STREETNUMBER       = "current_streetnumber";
    private static final String KEY_OF_CURRENT_ADDRESS            = "current_address";
    private static final String KEY_OF_CURRENT_POILIST            = "current_poilist";
    /**
     * Fallback values returned by the name and id getters when their flag is true;
     * DEFAULT_CURRENT_PROVINCE_ID also serves as the stored-value fallback for city, province and
     * district ids.
     */
    private static final String DEFAULT_CURRENT_CITY_NAME         = "北京";
    private static final String DEFAULT_CURRENT_CITY_ID           = "110100";
    private static final String DEFAULT_CURRENT_PROVINCE_NAME     = "北京";
    private static final String DEFAULT_CURRENT_PROVINCE_ID       = "0";
    //SP
    public static final String        LOCATION_CACHE           = "location_cache";
    /**
     * Created when the class is first loaded, so AHLocationClientHelper must already hold a
     * context by then, or class initialization fails before any method can run.
     */
    private static       SharedPreferences  mySharedPreferences    = AHLocationClientHelper.getInstance().getContext().getSharedPreferences(LOCATION_CACHE,
            Activity.MODE_PRIVATE);
    private static       AHLocationCacheSP sLocationHelper        = null;
    private              String           address;
    /**
     * 构造函数
     */
    private AHLocationCacheSP() {
        init();
    }
    /**
     * 初始化数据
     */
    private void init() {
    }

    /**
     * 获取实例
     *
     * @return
     */
    public static synchronized AHLocationCacheSP getInstance() {
        // getInstance is synchronized, so concurrent first calls still produce a single instance.
        if (sLocationHelper == null) {
            sLocationHelper = new AHLocationCacheSP();
        }
        return sLocationHelper;
    }
    /**
     * Returns "" when the key was never written, so callers cannot tell an unset key from one
     * stored as "".
     */
    public static String getString(String key) {
        return mySharedPreferences.getString(key, "");
    }

    public static String getString(String queryStr, String defaultValue) {
        return mySharedPreferences.getString(queryStr, defaultValue);
    }

    /**
     * commit() writes to disk on the calling thread and returns whether the write succeeded; every
     * setter below discards that result.
     */
    public static boolean commitString(String key, String value) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString(key, value); //用putString的方法保存数据
        return editor.commit();
    }
    /**
     * 城市名称
     *
     * @return
     */
    public String getCurrentCityName() {
        // Passes true, so this returns the built-in default city name and never the stored one.
        return getCurrentCityName(true);
    }
    /**
     * 城市名称
     *
     * @return
     */
    public String getCurrentCityName(boolean isCan) {
        // Only a false flag reads storage; for example, getCurrentCityName(false) before any
        // setCurrentCityName call returns "".
        if (isCan)
            return DEFAULT_CURRENT_CITY_NAME;
        return mySharedPreferences.getString(KEY_OF_CURRENT_CITY_NAME, "");
    }
    public void setCurrentCityName(String cityName) {
        // The same null-or-empty guard appears in every setter, so none of them can clear a stored
        // value; the previous value stays until a non-empty one replaces it.
        if (TextUtils.isEmpty(cityName)) {
            return;
        }
        commitString(KEY_OF_CURRENT_CITY_NAME, cityName);
    }
    /**
     * 城市id
     *
     * @return
     */
    public String getCurrentCityId() {
        return getCurrentCityId(true);
    }

    /**
     * 城市id
     *
     * @return
     */
    public String getCurrentCityId(boolean isCan) {
        if (isCan)
            return DEFAULT_CURRENT_CITY_ID;
        // When no city id is stored, this falls back to the province-id default "0", not to the
        // default city id.
        return mySharedPreferences.getString(KEY_OF_CURRENT_CITY_ID, DEFAULT_CURRENT_PROVINCE_ID);
    }

    public void setCurrentCityId(String cityId) {
        if (TextUtils.isEmpty(cityId)) {
            return;
        }
        commitString(KEY_OF_CURRENT_CITY_ID, cityId);
    }
    /**
     * 省名称
     *
     * @return
     */
    public String getCurrentProvinceName() {
        return getCurrentProvinceName(true);
    }
    /**
     * 省名称
     *
     * @return
     */
    public String getCurrentProvinceName(boolean isCan) {
        if (isCan)
            return DEFAULT_CURRENT_PROVINCE_NAME;
        return mySharedPreferences.getString(KEY_OF_CURRENT_PROVINCE_NAME, "");
    }
    public void setCurrentProvinceName(String provinceName) {
        if (TextUtils.isEmpty(provinceName)) {
            return;
        }
        commitString(KEY_OF_CURRENT_PROVINCE_NAME, provinceName);
    }
    /**
     * 省id
     *
     * @return
     */
    public String getCurrentProvinceId() {
        return getCurrentProvinceId(true);
    }

    /**
     * 省id
     *
     * @return
     */
    public String getCurrentProvinceId(boolean isCan) {
        if (isCan)
            return DEFAULT_CURRENT_PROVINCE_ID;
        // Like the city id, an unset province id reads back as "0" rather than "".
        return mySharedPreferences.getString(KEY_OF_CURRENT_PROVINCE_ID, DEFAULT_CURRENT_PROVINCE_ID);
    }

    public void setCurrentProvinceId(String provinceId) {
        if (TextUtils.isEmpty(provinceId)) {
            return;
        }
        commitString(KEY_OF_CURRENT_PROVINCE_ID, provinceId);
    }
    /**
     * 经度
     */
    public String getCurrentLongitude() {
        // Coordinates are kept as the strings the caller passed in; no parsing or range check
        // takes place here.
        return mySharedPreferences.getString(KEY_OF_CURRENT_LONGITUDE, "");
    }
    public void setCurrentLongitude(String currentLongitude) {
        if (TextUtils.isEmpty(currentLongitude)) {
            return;
        }
        commitString(KEY_OF_CURRENT_LONGITUDE, currentLongitude);
    }
    /**
     * 纬度
     */
    public String getCurrentLatitude() {
        return mySharedPreferences.getString(KEY_OF_CURRENT_LATITUDE, "");
    }
    public void setCurrentLatitude(String currentLatitude) {
        if (TextUtils.isEmpty(currentLatitude)) {
            return;
        }
        commitString(KEY_OF_CURRENT_LATITUDE, currentLatitude);
    }
    /**
     * 设置当前城区ID
     *
     * @param districtId
     */
    public void setCurrentDistrictId(String districtId) {
        if (TextUtils.isEmpty(districtId)) {
            return;
        }
        commitString(KEY_OF_CURRENT_DISTRICTID, districtId);
    }
    /**
     * 返回当前城区ID
     *
     * @return
     */
    public String getCurrentDistrictId() {
        // An unset district id reads back as "0", while district name, street, street number and
        // address read back as "".
        return mySharedPreferences.getString(KEY_OF_CURRENT_DISTRICTID, DEFAULT_CURRENT_PROVINCE_ID);
    }
    /**
     * 设置当前城区名称
     *
     * @param districtName
     */
    public void setCurrentDistrictName(String districtName) {
        if (TextUtils.isEmpty(districtName)) {
            return;
        }
        commitString(KEY_OF_CURRENT_DISTRICTNAME, districtName);
    }

    /**
     * 返回当前城区名称
     *
     * @return
     */
    public String getCurrentDistrictName() {
        return mySharedPreferences.getString(KEY_OF_CURRENT_DISTRICTNAME, "");
    }
    /**
     * 设置当前街道
     *
     * @param districtName
     */
    public void setCurrentStreet(String districtName) {
        if (TextUtils.isEmpty(districtName)) {
            return;
        }
        commitString(KEY_OF_CURRENT_STREET, districtName);
    }
    public String getCurrentStreet() {
        return mySharedPreferences.getString(KEY_OF_CURRENT_STREET, "");
    }
    /**
     * 设置当前门牌号
     *
     * @param districtName
     */
    public void setCurrentStreetNumber(String districtName) {
        if (TextUtils.isEmpty(districtName)) {
            return;
        }
        commitString(KEY_OF_CURRENT_STREETNUMBER, districtName);
    }
    /**
     * 设置当前详细地址
     *
     * @param districtName
     */
    public void setCurrentAddress(String districtName) {
        if (TextUtils.isEmpty(districtName)) {
            return;
        }
        commitString(KEY_OF_CURRENT_ADDRESS, districtName);
    }

    /**
     * 返回当前门牌号
     *
     * @return
     */
    public String getCurrentStreetNumber() {
        return mySharedPreferences.getString(KEY_OF_CURRENT_STREETNUMBER, "");
    }

    /**
     * 返回当前详细地址
     *
     * @return
     */
    public String getCurrentAddress() {
        return mySharedPreferences.getString(KEY_OF_CURRENT_ADDRESS, "");
    }

    /**
     * 设置poilist
     *
     * @param poiList
     */
    public void setPoilist(List<String> poiList) {
        // A null list leaves the stored list unchanged, but an empty list is written as "", which
        // getPoilist reads back as an empty list.
        if (poiList == null) {
            return;
        }
        String currentPoilist = "";
        // Joins the items with commas and no trailing separator, e.g. ["a","b","c"] becomes
        // "a,b,c"; an item that itself contains a comma is split into several items on reading.
        for (int i = 0; i < poiList.size(); i++) {
            currentPoilist += poiList.get(i);
            if (i != poiList.size() - 1) {
                currentPoilist += ",";
            }
        }
        commitString(KEY_OF_CURRENT_POILIST, currentPoilist);
    }

    /**
     * 返回poilist
     *
     * @return
     */
    public ArrayList<String> getPoilist() {
        ArrayList<String> strarray = new ArrayList<String>();
        String str = mySharedPreferences.getString(KEY_OF_CURRENT_POILIST, "");
        // Reading "" skips the split and returns an empty list.
        if (!TextUtils.isEmpty(str)) {
            // String.split drops trailing empty fields, so "a,b," reads back as ["a","b"], while
            // an empty field in the middle such as "a,,b" survives as ["a","","b"].
            List<String> tmpstr = new ArrayList<String>(Arrays.asList(str.split(",")));
            strarray = new ArrayList<String>(tmpstr);
        }
        return strarray;
    }
}
