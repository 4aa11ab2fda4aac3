package com.miravex.autohome.business.car.bean;

public class OwnersPricesSpecEntity {
	private int ownercount;
	private String pricescope;
	private int specid;
	private String specname;
	private String specprice;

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
}
