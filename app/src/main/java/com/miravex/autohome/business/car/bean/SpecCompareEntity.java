/*
 * Holds data for a two-car comparison: a name and image URL for each of the left and right cars,
 * and a map from String keys to lists of CompareEntity.
 */
package com.miravex.autohome.business.car.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实物对比 
 * 
 */
public class SpecCompareEntity {
	/**
	 * Starts as an empty HashMap, so getCompareEntityMap returns null only after
	 * setCompareEntityMap is given null; the getter hands out the live map.
	 */
	private Map<String, List<CompareEntity>> compareEntityMap = new HashMap<String, List<CompareEntity>>();
	/**
	 * Names and image URLs start null, unlike the map.
	 */
	private String leftCarName;
	private String rightCarName;

	private String leftImgURL;
	private String rightImgURL;

	public String getLeftCarName() {
		return leftCarName;
	}

	public void setLeftCarName(String leftCarName) {
		this.leftCarName = leftCarName;
	}

	public String getRightCarName() {
		return rightCarName;
	}

	public void setRightCarName(String rightCarName) {
		this.rightCarName = rightCarName;
	}

	public String getLeftImgURL() {
		return leftImgURL;
	}

	public void setLeftImgURL(String leftImgURL) {
		this.leftImgURL = leftImgURL;
	}

	public String getRightImgURL() {
		return rightImgURL;
	}

	public void setRightImgURL(String rightImgURL) {
		this.rightImgURL = rightImgURL;
	}

	public Map<String, List<CompareEntity>> getCompareEntityMap() {
		return compareEntityMap;
	}

	public void setCompareEntityMap(Map<String, List<CompareEntity>> compareEntityMap) {
		this.compareEntityMap = compareEntityMap;
	}

}
