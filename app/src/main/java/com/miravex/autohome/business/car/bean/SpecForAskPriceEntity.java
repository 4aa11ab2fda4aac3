package com.miravex.autohome.business.car.bean;

public class SpecForAskPriceEntity {
	private int id;
	private String inventory;
	private String lowPrice;
	private String name;
	private String saleRange;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setInventory(String inventory) {
		this.inventory = inventory;
	}

	public String getLowPrice() {
		return lowPrice;
	}

	public void setLowPrice(String lowPrice) {
		this.lowPrice = lowPrice;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSaleRange(String saleRange) {
		this.saleRange = saleRange;
	}
}
