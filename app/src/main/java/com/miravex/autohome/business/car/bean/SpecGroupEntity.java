package com.miravex.autohome.business.car.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SpecGroupEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private ArrayList<SpecEntity> groups = new ArrayList<SpecEntity>();
	private String name;

	public ArrayList<SpecEntity> getGroups() {
		return groups;
	}

	public void setGroups(ArrayList<SpecEntity> groups) {
		this.groups = groups;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
