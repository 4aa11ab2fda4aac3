package com.miravex.autohome.business.user.owner.bean;

public class Posts {
	private int bbsid;
	private String bbstype;
	private int id;
	private String name;
	private String timestamp;
	private int floor;
	private int replycount;
	private String replyid;

	public int getBbsid() {
		return bbsid;
	}

	public void setBbsid(int bbsid) {
		this.bbsid = bbsid;
	}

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

	public int getFloor() {
		return floor;
	}

	public int getReplycount() {
		return replycount;
	}

	public String getReplyid() {
		return replyid;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public void setReplycount(int replycount) {
		this.replycount = replycount;
	}

	public void setReplyid(String replyid) {
		this.replyid = replyid;
	}
}
