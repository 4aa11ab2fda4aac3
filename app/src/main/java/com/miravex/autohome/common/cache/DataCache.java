package com.miravex.autohome.common.cache;

import android.content.Context;

import com.calbedor.mainlib.core.AHBaseApplication;

import java.util.ArrayList;

/**
 * 进程内的数据缓存：与 com.calbedor.mainlib.common.constant.DataCache 是同一个类，这里沿用本包的名字，
 * 另加定位城市与省份、屏幕、版本号，以及注册与选图页的临时数据
 */
public class DataCache extends com.calbedor.mainlib.common.constant.DataCache {

    /**
     * 是否刚安装
     */
    public static boolean install = false;

    /**
     * 上传状态：-1 空闲，0 上传中，2 已结束
     */
    public static int isAction = -1;

    /**
     * 1 外部存储可用，0 不可用
     */
    public static int isHaveSDCARD = com.calbedor.mainlib.common.constant.DataCache.getIsHaveSDCARD();

    /**
     * 注册页填过的手机号与验证码
     */
    public static String registPhoneCache = "";
    public static String registCodeCache = "";

    /**
     * 发帖选中的图片路径
     */
    public static ArrayList<String> selectImages = new ArrayList<String>();

    private static String myProvinceId = "0";
    private static int realLocationCityId;
    private static int realLocationProvinceId;
    private static int locationCityid;
    private static String locationCityName = "";
    private static int locationProvinceid;
    private static String locationProvinceName = "";
    private static float phoneDensity;
    private static int screenWidth;
    private static int screenHeight;
    private static int versionCode;

    public static int getIsHaveSDCARD() {
        return isHaveSDCARD;
    }

    public static String getMyprovinceId() {
        return myProvinceId;
    }

    public static void setMyProvinceId(String provinceId) {
        myProvinceId = provinceId;
        com.calbedor.mainlib.common.constant.DataCache.setMyProvinceId(provinceId);
    }

    public static int getRealLocationCityID() {
        return realLocationCityId;
    }

    public static void setRealLocationCityId(int cityId) {
        realLocationCityId = cityId;
        com.calbedor.mainlib.common.constant.DataCache.setRealLocationCityId(cityId);
    }

    public static int getRealLocationProvinceID() {
        return realLocationProvinceId;
    }

    public static void setRealLocationProvinceId(int provinceId) {
        realLocationProvinceId = provinceId;
        com.calbedor.mainlib.common.constant.DataCache.setRealLocationProvinceId(provinceId);
    }

    public static int getLocationCityid() {
        return locationCityid;
    }

    public static void setLocationCityid(int cityId) {
        locationCityid = cityId;
    }

    public static String getLocationCityName() {
        return locationCityName;
    }

    public static void setLocationCityName(String cityName) {
        locationCityName = cityName;
    }

    public static int getLocationProvinceid() {
        return locationProvinceid;
    }

    public static void setLocationProvinceid(int provinceId) {
        locationProvinceid = provinceId;
    }

    public static String getLocationProvinceName() {
        return locationProvinceName;
    }

    public static void setLocationProvinceName(String provinceName) {
        locationProvinceName = provinceName;
    }

    /**
     * 记下的屏幕密度，没有记过时取当前显示的密度
     */
    public static float getPhoneDensity() {
        return phoneDensity > 0 ? phoneDensity : com.calbedor.mainlib.common.constant.DataCache.getPhoneDensity();
    }

    public static void setPhoneDensity(float density) {
        phoneDensity = density;
    }

    /**
     * 记下的屏幕宽度（像素），没有记过时取当前显示的宽度
     */
    public static int getScreenWidth() {
        if (screenWidth > 0) {
            return screenWidth;
        }
        Context context = AHBaseApplication.getContext();
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void setScreenWidth(int width) {
        screenWidth = width;
    }

    public static void setScreenHeight(int height) {
        screenHeight = height;
    }

    /**
     * 给页面用的屏幕宽度（dp）
     */
    public static int getScreenWidthForPage() {
        return (int) (getScreenWidth() / getPhoneDensity());
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static void setVersionCode(int code) {
        versionCode = code;
    }
}
