package com.miravex.autohome.business.car.bean;

import java.util.List;
import java.util.Map;

/**
 * The configuration of one compared spec: its name, pictures and configuration groups.
 */
public class SpecConfigEntity {
	private boolean businessCar;
	private int imagecount;
	private List<String> smallImgList;
	private String specName;
	private Map<String, List<ConfigEntity>> configEntityMap;

	public void setBusinessCar(boolean businessCar) {
		this.businessCar = businessCar;
	}

	public void setImagecount(int imagecount) {
		this.imagecount = imagecount;
	}

	public void setSmallImgList(List<String> smallImgList) {
		this.smallImgList = smallImgList;
	}

	public String getSpecName() {
		return specName;
	}

	public void setSpecName(String specName) {
		this.specName = specName;
	}

	public Map<String, List<ConfigEntity>> getConfigEntityMap() {
		return configEntityMap;
	}

	public void setConfigEntityMap(Map<String, List<ConfigEntity>> configEntityMap) {
		this.configEntityMap = configEntityMap;
	}
}
