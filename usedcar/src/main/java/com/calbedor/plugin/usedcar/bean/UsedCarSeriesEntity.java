package com.calbedor.plugin.usedcar.bean;

import java.io.Serializable;

/**
 * A used car of the list: what the list shows and the history keeps, its series, the kind of
 * source, and the page of the car on the used-car site.
 */
public class UsedCarSeriesEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String name;
    private String price;
    private String source;
    private String dealAddr;
    private String mileage;
    private String buyTime;
    private String imgUrl;
    private int seriesId;
    private int sourceType;
    private String autohomeCarUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDealAddr() {
        return dealAddr;
    }

    public void setDealAddr(String dealAddr) {
        this.dealAddr = dealAddr;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getBuyTime() {
        return buyTime;
    }

    public void setBuyTime(String buyTime) {
        this.buyTime = buyTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getSeriesId() {
        return seriesId;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getAutohomeCarUrl() {
        return autohomeCarUrl;
    }
}
