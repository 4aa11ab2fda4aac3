package com.miravex.autohome.business.search.bean;

public class SuggestEntity {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
