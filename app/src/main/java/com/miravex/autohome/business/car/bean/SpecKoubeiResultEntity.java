package com.miravex.autohome.business.car.bean;

import java.util.ArrayList;
import java.util.List;

public class SpecKoubeiResultEntity {
	private String average;
	private String fuelconsumption;
	private String levelName;
	private int oilpeoplenum;
	private int pageCount;
	private int pageIndex;
	private int pageSize;
	private int peoplenum;
	private int returnCode;
	private int totalNum;
	private List<KoubeiGradeEntity> gradeList = new ArrayList<KoubeiGradeEntity>();
	private List<SpecKoubeiEntity> specKoubeiList = new ArrayList<SpecKoubeiEntity>();

	public String getAverage() {
		return average;
	}

	public void setAverage(String average) {
		this.average = average;
	}

	public String getFuelconsumption() {
		return fuelconsumption;
	}

	public void setFuelconsumption(String fuelconsumption) {
		this.fuelconsumption = fuelconsumption;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public int getOilpeoplenum() {
		return oilpeoplenum;
	}

	public void setOilpeoplenum(int oilpeoplenum) {
		this.oilpeoplenum = oilpeoplenum;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPeoplenum() {
		return peoplenum;
	}

	public void setPeoplenum(int peoplenum) {
		this.peoplenum = peoplenum;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public List<KoubeiGradeEntity> getGradeList() {
		return gradeList;
	}

	public List<SpecKoubeiEntity> getSpecKoubeiList() {
		return specKoubeiList;
	}
}
