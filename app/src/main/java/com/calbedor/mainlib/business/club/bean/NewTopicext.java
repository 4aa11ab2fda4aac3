/*
 * Serializable location extension of a topic with address, landmark, longitude and latitude, whose
 * setters ignore empty values so defaults or earlier values survive.
 */
package com.calbedor.mainlib.business.club.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Description: 位置
 */
public class NewTopicext implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 发布位置（详细地址）
     */

    private String postaddress = "";
    /**
     * 详细标志性建筑
     */
    private String landmark = "";
    /**
     * 经度
     */
    private double lon;
    /**
     * 纬度
     */
    private double lat;

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        // A zero longitude is ignored, so once set the value cannot be reset to 0.0 through this
        // setter; if never set it stays 0.0, and setLat behaves the same way.
        if (lon != 0) {
            this.lon = lon;
        }
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        if (lat != 0) {
            this.lat = lat;
        }
    }

    public String getPostaddress() {
        return postaddress;
    }

    public void setPostaddress(String postaddress) {
        // Null or empty addresses are skipped, and the field keeps "" or the last non-empty
        // address.
        if (!TextUtils.isEmpty(postaddress)) {
            this.postaddress = postaddress;
        }
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        // Unlike the other setters, this one stores any value, including null.
        this.landmark = landmark;
    }

}
