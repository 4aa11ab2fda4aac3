package com.calbedor.location.model;

/**
 * A latitude and longitude, in degrees.
 */
public class AHLatLng {

    public final double latitude;
    public final double longitude;

    public AHLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
