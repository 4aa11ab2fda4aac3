package com.miravex.autohome.business.search.bean;

import java.io.Serializable;

public class ConditionEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private int type;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
