/*
 * Serializable location extension of a topic holding longitude, latitude, detailed address and
 * landmark. Each setter ignores an empty value, so a zero coordinate or an empty or null string
 * never overwrites what is stored.
 */
package com.miravex.autohome.business.club.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class NewTopicext implements Serializable {
	private static final long serialVersionUID = 1L;
	private double lon;// 经度
	private double lat;// 纬度
	private String postaddress="";// 详细地址
	private String landmark="";// 位置标注
	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {

		// Zero counts as no value and the call is skipped, e.g. after setLon(116.4) then
		// setLon(0), getLon still returns 116.4.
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
		if (!TextUtils.isEmpty(postaddress)) {
			this.postaddress = postaddress;
		}
	}

	public String getLandmark() {
		return landmark;
	}

	public void setLandmark(String landmark) {
		if (!TextUtils.isEmpty(landmark)) {
			this.landmark = landmark;
		}
	}

}
