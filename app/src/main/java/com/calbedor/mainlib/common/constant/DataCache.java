package com.calbedor.mainlib.common.constant;

import android.content.Context;
import android.os.Environment;

import com.calbedor.mainlib.common.util.SignHelperJava;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 进程内的数据缓存：所选城市、定位到的城市与省份、回复数等
 */
public class DataCache {

    /**
     * 正在线程中处理的图片（路径、旋转次数与位置连成的键）
     */
    public static final Set<String> imageInThread = Collections.synchronizedSet(new HashSet<String>());

    /**
     * 回复数，最大显示为9
     */
    public static String replyCount = "0";

    private static int mycityid = 110100; // 默认北京
    private static String mycityname = "北京";
    private static String myProvinceId = "0";
    private static int realLocationCityId;
    private static int realLocationProvinceId;

    public static int getMycityid() {
        return mycityid;
    }

    public static void setMycityid(int cityId) {
        mycityid = cityId;
    }

    public static String getMycityname() {
        return mycityname;
    }

    public static void setMycityname(String cityName) {
        mycityname = cityName;
    }

    public static void setMyProvinceId(String provinceId) {
        myProvinceId = provinceId;
    }

    public static void setRealLocationCityId(int cityId) {
        realLocationCityId = cityId;
    }

    public static void setRealLocationProvinceId(int provinceId) {
        realLocationProvinceId = provinceId;
    }

    /**
     * @return 1 外部存储可用，0 不可用
     */
    public static int getIsHaveSDCARD() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? 1 : 0;
    }

    public static float getPhoneDensity() {
        Context context = AHBaseApplication.getContext();
        return context == null ? 1f : context.getResources().getDisplayMetrics().density;
    }

    public static String getAppKey() {
        return SignHelperJava.getAppKey();
    }
}
