package com.miravex.autohome.business.search.bean;

import com.miravex.autohome.common.bean.BaseEntity;

public class RecommendMoreEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private String brandId;
	private String brandName;
	private String cityId;
	private String cityName;
	private String keyword;
	private int moreType;
	private String seriesId;
	private String seriesName;

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getMoreType() {
		return moreType;
	}

	public void setMoreType(int moreType) {
		this.moreType = moreType;
	}

	public String getSeriesId() {
		return seriesId;
	}

	public void setSeriesId(String seriesId) {
		this.seriesId = seriesId;
	}

	public String getSeriesName() {
		return seriesName;
	}

	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}
}
