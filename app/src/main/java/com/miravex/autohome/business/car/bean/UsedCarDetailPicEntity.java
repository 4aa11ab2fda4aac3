package com.miravex.autohome.business.car.bean;

public class UsedCarDetailPicEntity {
	private String bigUrl;
	private String smallUrl;

	public void setBigUrl(String bigUrl) {
		this.bigUrl = bigUrl;
	}

	public String getSmallUrl() {
		return smallUrl;
	}

	public void setSmallUrl(String smallUrl) {
		this.smallUrl = smallUrl;
	}
}
