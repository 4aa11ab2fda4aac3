package com.miravex.autohome.business.car.bean;

import java.util.ArrayList;

public class KoubeiGroupEntity {
	private ArrayList<KoubeiEntity> list;
	private String name;

	public ArrayList<KoubeiEntity> getList() {
		return list;
	}

	public void setList(ArrayList<KoubeiEntity> list) {
		this.list = list;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
