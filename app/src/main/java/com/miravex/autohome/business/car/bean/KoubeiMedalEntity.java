package com.miravex.autohome.business.car.bean;

public class KoubeiMedalEntity {
	private String name;
	private int type;

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
