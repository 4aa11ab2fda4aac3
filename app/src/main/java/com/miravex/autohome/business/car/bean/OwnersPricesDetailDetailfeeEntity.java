package com.miravex.autohome.business.car.bean;

public class OwnersPricesDetailDetailfeeEntity {
	private String fee;
	private String name;

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
