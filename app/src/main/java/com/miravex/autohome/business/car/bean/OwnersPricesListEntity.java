package com.miravex.autohome.business.car.bean;

public class OwnersPricesListEntity {
	private String boughtAddress;
	private String boughtDate;
	private String carname;
	private String fctPrice;
	private String fullPrice;
	private int haveinvoice;
	private int id;
	private int isauth;
	private String nakedPrice;
	private String posttime;
	private int specId;
	private String specName;
	private String userImage;
	private String userName;
	private int userid;

	public String getBoughtAddress() {
		return boughtAddress;
	}

	public void setBoughtAddress(String boughtAddress) {
		this.boughtAddress = boughtAddress;
	}

	public String getBoughtDate() {
		return boughtDate;
	}

	public void setBoughtDate(String boughtDate) {
		this.boughtDate = boughtDate;
	}

	public String getCarname() {
		return carname;
	}

	public void setCarname(String carname) {
		this.carname = carname;
	}

	public void setFctPrice(String fctPrice) {
		this.fctPrice = fctPrice;
	}

	public String getFullPrice() {
		return fullPrice;
	}

	public void setFullPrice(String fullPrice) {
		this.fullPrice = fullPrice;
	}

	public int getHaveinvoice() {
		return haveinvoice;
	}

	public void setHaveinvoice(int haveinvoice) {
		this.haveinvoice = haveinvoice;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIsauth() {
		return isauth;
	}

	public void setIsauth(int isauth) {
		this.isauth = isauth;
	}

	public String getNakedPrice() {
		return nakedPrice;
	}

	public void setNakedPrice(String nakedPrice) {
		this.nakedPrice = nakedPrice;
	}

	public String getPosttime() {
		return posttime;
	}

	public void setPosttime(String posttime) {
		this.posttime = posttime;
	}

	public int getSpecId() {
		return specId;
	}

	public void setSpecId(int specId) {
		this.specId = specId;
	}

	public String getSpecName() {
		return specName;
	}

	public void setSpecName(String specName) {
		this.specName = specName;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}
}
