package com.miravex.autohome.business.user.owner.bean;

public class Club {
	private String bbstype;
	private int id;
	private String name;
	private String timestamp;
	private String firstletter;

	public String getBbstype() {
		return bbstype;
	}

	public void setBbstype(String bbstype) {
		this.bbstype = bbstype;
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

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getFirstletter() {
		return firstletter;
	}

	public void setFirstletter(String firstletter) {
		this.firstletter = firstletter;
	}
}
