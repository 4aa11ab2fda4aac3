package com.miravex.autohome.business.club.bean;

import java.util.ArrayList;
import java.util.List;

public class ImageTypeEntity {
	private String name;
	private int total;
	private int typeid;
	private List<ImageEntity> imgList = new ArrayList<ImageEntity>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public List<ImageEntity> getImgList() {
		return imgList;
	}
}
