package com.miravex.autohome.business.user.owner.bean;

public class SessionListParamEntity {
	private String auth;
	private int messsageId;
	private int orderby;
	private int pageSize;
	private int targetId;
	private int type;
	private String username;

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public int getMesssageId() {
		return messsageId;
	}

	public void setMesssageId(int messsageId) {
		this.messsageId = messsageId;
	}

	public int getOrderby() {
		return orderby;
	}

	public void setOrderby(int orderby) {
		this.orderby = orderby;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTargetId() {
		return targetId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
