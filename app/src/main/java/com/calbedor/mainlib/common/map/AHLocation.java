/*
 * Plain holder for one location result: address parts, coordinates, direction, speed, accuracy, a
 * coarse result type with its raw code and description, and a list of nearby points. Callers fill
 * it field by field through setters. The only conversion is in setAhPoiList, which turns Baidu Poi
 * objects into AHPoi entries that carry only the name.
 */
package com.calbedor.mainlib.common.map;

import com.baidu.location.Poi;

import java.util.ArrayList;
import java.util.List;

/**
 * 地理位置信息实体类，对百度定位结果对象的封装
 */
@Deprecated
public class AHLocation {
    private String addrStr;
    /**
     * The city defaults to a placeholder text meaning unknown location, so getCity returns that
     * text instead of null until setCity is called. setCity(null) still stores null.
     */
    private String city = "未知地理位置";
    private String cityCode;
    private String landMark;
    private float direction;
    private String district;
    private String floor;
    /**
     * Latitude and longitude default to 0.0 until set, and nothing in this class records whether
     * they were filled.
     */
    private double latitude;
    private double longitude;
    private String networkLocationType;
    private String province;
    private int satelliteNumber;
    private float speed;
    private String street;
    private String streetNumber;
    private float accuracy;
    private String provider;
    private LocType locType;//定位结果对象,用于获取返回的定位结果类型
    /**
     * The raw result code and description are kept as strings next to locType, which can hold only
     * three values.
     */
    private String realLocTypeCode;
    private String realLocTypeDesc;
    /**
     * Stays null until setAhPoiList receives a non-null list, so getAhPoiList can return null.
     */
    private List<AHPoi> ahPoiList;

    /**
     * Only failure kinds are listed: no network, no permission, and NULL for an unknown result. A
     * successful fix has no value of its own in this enum.
     */
    public enum LocType {
        /**
         * 网络不可用
         */
        NET_ERROR,
        /**
         * 无权限
         */
        NO_PERMISSION,
        /**
         * 未知
         */
        NULL
    }

    public String getLandMark() {
        return this.landMark;
    }

    public void setLandMark(String landMark) {
        this.landMark = landMark;
    }

    /**
     * Returns the stored list itself, so callers who change it change this object's points.
     */
    public List<AHPoi> getAhPoiList() {
        return ahPoiList;
    }

    /**
     * Appends rather than replaces: calling this twice with the same two Poi objects leaves four
     * entries. A null argument leaves the current list as it is, even if that is null. An empty
     * argument creates an empty list if none existed. Each name is joined with an empty string, so
     * a null Poi name is stored as the text "null".
     */
    public void setAhPoiList(List<Poi> ahPoiList) {
        if (ahPoiList == null)
            return;
        if (this.ahPoiList == null)
            this.ahPoiList = new ArrayList<>();

        if (ahPoiList != null && ahPoiList.size() > 0) {
            for (Poi p : ahPoiList) {
                AHPoi poi = new AHPoi();
                poi.setName(p.getName() + "");
                this.ahPoiList.add(poi);
            }
        }
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public float getDirection() {
        return direction;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getFloor() {
        return floor;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getNetworkLocationType() {
        return networkLocationType;
    }

    public void setNetworkLocationType(String networkLocationType) {
        this.networkLocationType = networkLocationType;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    public void setSatelliteNumber(int satelliteNumber) {
        this.satelliteNumber = satelliteNumber;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(Float speed) {
        this.speed = speed;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    /**
     * Prints every field except locType, realLocTypeCode and realLocTypeDesc. The point list is
     * printed through List.toString, so each entry appears however AHPoi prints itself.
     */
    @Override
    public String toString() {
        return "AHLocation{" +
                "addrStr='" + addrStr + '\'' +
                ", getCity='" + city + '\'' +
                ", getCityCode='" + cityCode + '\'' +
                ", getDirection=" + direction +
                ", getDistrict='" + district + '\'' +
                ", getFloor='" + floor + '\'' +
                ", getLatitude=" + latitude +
                ", getLongitude=" + longitude +
                ", getNetworkLocationType='" + networkLocationType + '\'' +
                ", getProvince='" + province + '\'' +
                ", getSatelliteNumber=" + satelliteNumber +
                ", getSpeed=" + speed +
                ", getStreet='" + street + '\'' +
                ", getStreetNumber='" + streetNumber + '\'' +
                ", getAccuracy=" + accuracy +
                ", getProvider='" + provider + '\'' +
                ", landMark='" + landMark + '\'' +
                ", ahPoiList=" + ahPoiList +
                '}';
    }

    public LocType getLocType() {
        return this.locType;
    }

    /**
     * No default is assigned, so getLocType returns null, not LocType.NULL, until this is called.
     */
    public void setLocType(LocType locType) {
        this.locType = locType;
    }

    public String getRealLocTypeCode() {
        return realLocTypeCode;
    }

    public void setRealLocTypeCode(String realLocTypeCode) {
        this.realLocTypeCode = realLocTypeCode;
    }

    public String getRealLocTypeDesc() {
        return realLocTypeDesc;
    }

    public void setRealLocTypeDesc(String realLocTypeDesc) {
        this.realLocTypeDesc = realLocTypeDesc;
    }
}
