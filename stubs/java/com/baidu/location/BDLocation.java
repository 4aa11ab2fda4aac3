/*
 * Stand-in for the Baidu location SDK's location: coordinates, address and the kind of result.
 * A new one has no position (Double.MIN_VALUE) and the server-error kind.
 */
package com.baidu.location;

import java.util.List;

public class BDLocation {
    public static final int TypeCriteriaException = 1;
    public static final int TypeNetWorkException = 2;
    public static final int TypeServerError = 3;

    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private int locType = TypeServerError;
    private String locTypeDescription = "location not available";
    private Address address = new Address.Builder().build();
    private List<Poi> poiList;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public String getLocTypeDescription() {
        return locTypeDescription;
    }

    public void setAddr(Address address) {
        this.address = address;
    }

    public Address getAddress() {
        return address;
    }

    public String getAddrStr() {
        return address.address;
    }

    public String getCountry() {
        return address.country;
    }

    public String getProvince() {
        return address.province;
    }

    public String getCity() {
        return address.city;
    }

    public String getCityCode() {
        return address.cityCode;
    }

    public String getDistrict() {
        return address.district;
    }

    public String getStreet() {
        return address.street;
    }

    public String getStreetNumber() {
        return address.streetNumber;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }

    public float getDirection() {
        return 0;
    }

    public String getFloor() {
        return null;
    }

    public String getNetworkLocationType() {
        return null;
    }

    public int getSatelliteNumber() {
        return 0;
    }

    public float getSpeed() {
        return 0;
    }

    public float getRadius() {
        return 0;
    }

    public int getOperators() {
        return 0;
    }

    public String getLocationDescribe() {
        return null;
    }
}
