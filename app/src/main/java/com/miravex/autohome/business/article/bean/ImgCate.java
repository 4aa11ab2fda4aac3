package com.miravex.autohome.business.article.bean;

import java.io.Serializable;

public class ImgCate implements Serializable {
	private static final long serialVersionUID = 1L;

	private int count;
	private int id;
	private String name;
	private String shortName;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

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

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
}
