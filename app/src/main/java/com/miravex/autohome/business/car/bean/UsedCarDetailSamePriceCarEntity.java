package com.miravex.autohome.business.car.bean;

public class UsedCarDetailSamePriceCarEntity {
	private String buyTime;
	private String dealAddr;
	private int id;
	private String imgUrl;
	private String mileage;
	private String name;
	private String price;
	private int seriesId;
	private String source;
	private int specId;

	public String getBuyTime() {
		return buyTime;
	}

	public void setBuyTime(String buyTime) {
		this.buyTime = buyTime;
	}

	public String getDealAddr() {
		return dealAddr;
	}

	public void setDealAddr(String dealAddr) {
		this.dealAddr = dealAddr;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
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

	public void setSeriesId(int seriesId) {
		this.seriesId = seriesId;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setSpecId(int specId) {
		this.specId = specId;
	}
}
