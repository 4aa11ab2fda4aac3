package com.miravex.autohome.business.car.bean;

public class AdvertEntity {
	private String adUrl;
	private int id;
	private String imgpath;
	private int isshow;
	private int jumptype;
	private String pubTime;
	private String shortTitle;
	private String title;
	private int type;
	private String pvid;

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}

	public void setIsshow(int isshow) {
		this.isshow = isshow;
	}

	public void setJumptype(int jumptype) {
		this.jumptype = jumptype;
	}

	public String getPubTime() {
		return pubTime;
	}

	public void setPubTime(String pubTime) {
		this.pubTime = pubTime;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPvid() {
		return pvid;
	}

	public String getShortTitle() {
		return shortTitle;
	}
}
