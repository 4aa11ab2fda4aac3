package com.miravex.autohome.business.platform.violation.bean;

import java.util.List;

public class VioProvinceEntity {
	private List<VioCityEntity> cityList;
	private String name;
	private int provinceid;

	public List<VioCityEntity> getCityList() {
		return cityList;
	}

	public String getName() {
		return name;
	}

	public int getProvinceid() {
		return provinceid;
	}
}
