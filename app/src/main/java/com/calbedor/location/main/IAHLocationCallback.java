/*
 * Declares hooks for each stage of a Baidu location request: a fix, a failure, a fix lacking a
 * city, the reverse-geocode lookup's success or failure, an intercept before delivery, and
 * release.
 */
package com.calbedor.location.main;

import android.os.Bundle;

import com.calbedor.location.model.AHLocation;
import com.calbedor.location.model.Action;
import com.baidu.location.BDLocation;

/**
 * locationFail takes the location type as a String with an extra Bundle, while reverseGeocodeFail
 * reports an int error code and message with no Bundle.
 */
public interface IAHLocationCallback {

    /**
     * 定位成功，没走反查数据 也没有错误 可以实现上报
     */
    void locationSuccess(BDLocation bdLocation, Bundle extend);

    /**
     * 定位失败，可以过滤非1 161 的错误
     */
    void locationFail(String locType, String locTypeDescription, Bundle extend);

    /**
     * 定位获取到的数据中没有city信息，需要去反查地址 有错误的可以上报
     */
    void locationSuccessNoCity(BDLocation bdLocation, Bundle extend);

    /**
     * 反查接口成功，可以实现上报
     */
    void reverseGeocodeSuccess(BDLocation bdLocation, Bundle extend);

    /**
     * 反查接口错误，可以上报
     */
    void reverseGeocodeFail(int errorCode, String errorMsg);

    /**
     * 定位结果回调前的拦截，调用action后写入缓存并回调到最上层的listener
     */
    void locationSuccessIntercept(AHLocation wrapLocation, Action<AHLocation> action);

    /**
     * 释放时 回调的地方， 随着AHLocationClient釋放
     */
    void locationRelease();
}
