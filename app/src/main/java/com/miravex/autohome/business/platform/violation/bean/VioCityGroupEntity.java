package com.miravex.autohome.business.platform.violation.bean;

import java.io.Serializable;

public class VioCityGroupEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String authCode;
	private int carid;
	private int cityid;
	private String cityname;
	private int id;
	private String timestamp;
	private String violationmsg;
	private String violationurl;

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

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

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getViolationmsg() {
		return violationmsg;
	}

	public void setViolationmsg(String violationmsg) {
		this.violationmsg = violationmsg;
	}

	public String getViolationurl() {
		return violationurl;
	}

	public void setViolationurl(String violationurl) {
		this.violationurl = violationurl;
	}
}
