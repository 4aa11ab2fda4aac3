package com.miravex.autohome.business.car.bean;

public class OwnersPricesGroupAdapterEntity {
	private int isTitle;
	private int ownercount;
	private String pricescope;
	private int specid;
	private String specname;
	private String specprice;
	private String titleName;

	public int getIsTitle() {
		return isTitle;
	}

	public void setIsTitle(int isTitle) {
		this.isTitle = isTitle;
	}

	public int getOwnercount() {
		return ownercount;
	}

	public void setOwnercount(int ownercount) {
		this.ownercount = ownercount;
	}

	public String getPricescope() {
		return pricescope;
	}

	public void setPricescope(String pricescope) {
		this.pricescope = pricescope;
	}

	public int getSpecid() {
		return specid;
	}

	public void setSpecid(int specid) {
		this.specid = specid;
	}

	public String getSpecname() {
		return specname;
	}

	public void setSpecname(String specname) {
		this.specname = specname;
	}

	public String getSpecprice() {
		return specprice;
	}

	public void setSpecprice(String specprice) {
		this.specprice = specprice;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}
}
