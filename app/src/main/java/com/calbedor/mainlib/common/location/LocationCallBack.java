/*
 * Delivers a location: province and city, plus longitude and latitude passed as strings.
 */
package com.calbedor.mainlib.common.location;

public interface LocationCallBack {
    void onCallback(String province, String city, String lon, String lat);
}
