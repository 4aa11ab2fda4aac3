package com.miravex.autohome.business.car.bean;

import java.util.List;

public class UsedCarSeriesStateResultEntity {
	private String message;
	private int returnCode;
	private List<UsedCarSeriesStateEntity> seriesStateList;

	public void setMessage(String message) {
		this.message = message;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public List<UsedCarSeriesStateEntity> getSeriesStateList() {
		return seriesStateList;
	}

	public void setSeriesStateList(List<UsedCarSeriesStateEntity> seriesStateList) {
		this.seriesStateList = seriesStateList;
	}
}
