package com.miravex.autohome.business.platform.violation.bean;

import java.io.Serializable;

public class VioViolationEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private int carid;
	private int cityid;
	private String desc;
	private int id;
	private double lat;
	private double lng;
	private String loc;
	private int pay;
	private int recordid;
	private int score;
	private String time;
	private int vioType;
	private String violationurl;
	private String cityname;

	public int getCarid() {
		return carid;
	}

	public void setCarid(int carid) {
		this.carid = carid;
	}

	public int getCityid() {
		return cityid;
	}

	public void setCityid(int cityid) {
		this.cityid = cityid;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getLoc() {
		return loc;
	}

	public void setLoc(String loc) {
		this.loc = loc;
	}

	public int getPay() {
		return pay;
	}

	public void setPay(int pay) {
		this.pay = pay;
	}

	public int getRecordid() {
		return recordid;
	}

	public void setRecordid(int recordid) {
		this.recordid = recordid;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getVioType() {
		return vioType;
	}

	public void setVioType(int vioType) {
		this.vioType = vioType;
	}

	public String getViolationurl() {
		return violationurl;
	}

	public void setViolationurl(String violationurl) {
		this.violationurl = violationurl;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}
}
