/*
 * Holds one location result as plain mutable state. Each field is set and read only through its
 * paired setter and getter, with no checks, no defaults beyond Java's own, and no logic linking
 * the fields. Nothing keeps the coordinate fields, the address parts and the raw SDK result
 * consistent, so whoever fills the object must set them together.
 */
package com.calbedor.location.model;

import com.baidu.location.BDLocation;

import java.util.List;

/**
 * A location as the app uses it: the place resolved for it, its coordinates in the GCJ-02, BD-09 and
 * WGS-84 systems, and the raw result of the location SDK. type is 0 without a position, 1 from
 * the cache and 2 from a fresh fix.
 */
public class AHLocation {

    /**
     * Starts false, and nothing here ties it to type or to the coordinates, so callers must keep
     * them in step.
     */
    private boolean positionInfo;
    private String provinceName;
    private String provinceCode;
    private String cityName;
    private String cityCode;
    private String districtName;
    private String districtId;
    private String street;
    private String streetNumber;
    private String address;
    private List<String> poiList;
    /**
     * As an int, an instance never passed to setType reads as 0, which by the meaning above is the
     * no-position case.
     */
    private int type;
    /**
     * Each coordinate field stays null until set, so reading a system that was never filled gives
     * null rather than a zero point.
     */
    private AHLatLng gcj02LatLng;
    private AHLatLng bd09llLatLng;
    private AHLatLng wgs84LatLng;
    private BDLocation bdLocation;

    public boolean isPositionInfo() {
        return positionInfo;
    }

    public void setPositionInfo(boolean positionInfo) {
        this.positionInfo = positionInfo;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<String> getPoiList() {
        return poiList;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show through
     * getPoiList.
     */
    public void setPoiList(List<String> poiList) {
        this.poiList = poiList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public AHLatLng getGcj02LatLng() {
        return gcj02LatLng;
    }

    public void setGcj02LatLng(AHLatLng gcj02LatLng) {
        this.gcj02LatLng = gcj02LatLng;
    }

    public AHLatLng getBd09llLatLng() {
        return bd09llLatLng;
    }

    public void setBd09llLatLng(AHLatLng bd09llLatLng) {
        this.bd09llLatLng = bd09llLatLng;
    }

    public AHLatLng getWgs84LatLng() {
        return wgs84LatLng;
    }

    public void setWgs84LatLng(AHLatLng wgs84LatLng) {
        this.wgs84LatLng = wgs84LatLng;
    }

    public BDLocation getBdLocation() {
        return bdLocation;
    }

    /**
     * Stores the raw SDK object beside the derived fields, and setting it does not refresh them.
     */
    public void setBdLocation(BDLocation bdLocation) {
        this.bdLocation = bdLocation;
    }

}
