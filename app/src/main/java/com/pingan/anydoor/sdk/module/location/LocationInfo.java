/*
 * Plain data holder for one location result: place names, coordinates, accuracy and speed, which
 * map provider produced it, and a failure code. Coordinates start at Double.MIN_VALUE, and the
 * source defaults to BAIDU_MAP.
 */
package com.pingan.anydoor.sdk.module.location;

public class LocationInfo {

    /**
     * 百度定位
     */
    public static final String BAIDU_MAP = "BMap";

    /**
     * 高德定位
     */
    public static final String GAODE_MAP = "AMap";
    /**
     * 系统定位
     */
    public static final String OSMap = "OSMap";

    public String country;

    public String province;

    /**
     * Double.MIN_VALUE is the smallest positive double, not a negative sentinel, so an unset
     * coordinate reads as a value just above zero.
     */
    public double longitude = Double.MIN_VALUE;

    public double latitude = Double.MIN_VALUE;

    public String cityCode;

    public String city;

    public String district;

    public String street;

    public int accuracy;

    public double horizontalAccuracy;

    public double verticalAccuracy;

    public float speed;

    /**
     * 地图来源：百度地图、高德地图等
     */
    public String locationSource = BAIDU_MAP;

    /**
     * 定位失败原因
     */
    public String resultCode = "";


}
