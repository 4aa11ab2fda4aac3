package com.calbedor.plugin.usedcar.bean;

import java.io.Serializable;

/**
 * The used-car list's filter: area, car, price, mileage, age, level, source and order, each with
 * the label and the option position that the filter drawer shows.
 */
public class UsedFilterBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int provinceId;
    private int cityId;
    private String cityName;
    private int brandId;
    private String brandName;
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
    private String priceSection;
    private String mileageSection;
    private String carAgeName;
    private String levelName;
    private String sourceName;
    private String orderName;
    private int pricePostion;
    private int mileagePostion;
    private int carAgePostion;
    private int levelPostion;
    private int sourcePostion;
    private int orderPostion;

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

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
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

    public String getPriceSection() {
        return priceSection;
    }

    public void setPriceSection(String priceSection) {
        this.priceSection = priceSection;
    }

    public String getMileageSection() {
        return mileageSection;
    }

    public void setMileageSection(String mileageSection) {
        this.mileageSection = mileageSection;
    }

    public String getCarAgeName() {
        return carAgeName;
    }

    public void setCarAgeName(String carAgeName) {
        this.carAgeName = carAgeName;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public int getPricePostion() {
        return pricePostion;
    }

    public void setPricePostion(int pricePostion) {
        this.pricePostion = pricePostion;
    }

    public int getMileagePostion() {
        return mileagePostion;
    }

    public void setMileagePostion(int mileagePostion) {
        this.mileagePostion = mileagePostion;
    }

    public int getCarAgePostion() {
        return carAgePostion;
    }

    public void setCarAgePostion(int carAgePostion) {
        this.carAgePostion = carAgePostion;
    }

    public int getLevelPostion() {
        return levelPostion;
    }

    public void setLevelPostion(int levelPostion) {
        this.levelPostion = levelPostion;
    }

    public int getSourcePostion() {
        return sourcePostion;
    }

    public void setSourcePostion(int sourcePostion) {
        this.sourcePostion = sourcePostion;
    }

    public int getOrderPostion() {
        return orderPostion;
    }

    public void setOrderPostion(int orderPostion) {
        this.orderPostion = orderPostion;
    }
}
