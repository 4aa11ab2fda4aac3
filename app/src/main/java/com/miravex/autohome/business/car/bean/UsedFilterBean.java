package com.miravex.autohome.business.car.bean;

import java.io.Serializable;

/**
 * The used-car filter that the filter page and the list page hand each other. Each id and
 * bound is 0 while unrestricted. Beside them it keeps, per filter row (0 region, 1 brand,
 * 2 price, 3 mileage, 4 car age, 5 level, 6 source, 7 order), the name shown for the choice and
 * the position chosen in that row's list.
 */
public class UsedFilterBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final int ROWS = 8;
	private static final int ROW_BRAND = 1;
	private static final int ROW_PRICE = 2;
	private static final int ROW_MILEAGE = 3;
	private static final int ROW_CAR_AGE = 4;
	private static final int ROW_LEVEL = 5;
	private static final int ROW_SOURCE = 6;
	private static final int ROW_ORDER = 7;

	private String[] positionValues = new String[ROWS];
	private int[] indexPositions = new int[ROWS];

	private int provinceId;
	private int cityId;
	private String cityName;
	private int brandId;
	private int seriesId;
	private int specId;
	private int minPrice;
	private int maxPrice;
	private int minMileage;
	private int maxMileage;
	private int minCarAge;
	private int maxCarAge;
	private int level;
	private int sourceId;
	private int order;

	public String getPositionValue(int row) {
		return row >= 0 && row < ROWS ? positionValues[row] : null;
	}

	public void setPositionValue(int row, String value) {
		if (row >= 0 && row < ROWS) {
			positionValues[row] = value;
		}
	}

	public int getIndexPositionValue(int row) {
		return row >= 0 && row < ROWS ? indexPositions[row] : 0;
	}

	public void setIndexPosition(int row, int position) {
		if (row >= 0 && row < ROWS) {
			indexPositions[row] = position;
		}
	}

	/**
	 * Drops the sort order: the list goes back to its default order.
	 */
	public void clearOrder() {
		order = 0;
		positionValues[ROW_ORDER] = null;
		indexPositions[ROW_ORDER] = 0;
	}

	public String getBrandName() {
		return positionValues[ROW_BRAND];
	}

	public void setBrandName(String brandName) {
		positionValues[ROW_BRAND] = brandName;
	}

	public String getPriceSection() {
		return positionValues[ROW_PRICE];
	}

	public String getMileageSection() {
		return positionValues[ROW_MILEAGE];
	}

	public String getCarAgeName() {
		return positionValues[ROW_CAR_AGE];
	}

	public String getLevelName() {
		return positionValues[ROW_LEVEL];
	}

	public String getSourceName() {
		return positionValues[ROW_SOURCE];
	}

	public String getOrderName() {
		return positionValues[ROW_ORDER];
	}

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getBrandId() {
		return brandId;
	}

	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}

	public int getSeriesId() {
		return seriesId;
	}

	public void setSeriesId(int seriesId) {
		this.seriesId = seriesId;
	}

	public int getSpecId() {
		return specId;
	}

	public void setSpecId(int specId) {
		this.specId = specId;
	}

	public int getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(int minPrice) {
		this.minPrice = minPrice;
	}

	public int getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(int maxPrice) {
		this.maxPrice = maxPrice;
	}

	public int getMinMileage() {
		return minMileage;
	}

	public int getMaxMileage() {
		return maxMileage;
	}

	public void setMaxMileage(int maxMileage) {
		this.maxMileage = maxMileage;
	}

	public int getMinCarAge() {
		return minCarAge;
	}

	public int getMaxCarAge() {
		return maxCarAge;
	}

	public void setMaxCarAge(int maxCarAge) {
		this.maxCarAge = maxCarAge;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getSourceId() {
		return sourceId;
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
