package com.miravex.autohome.business.user.owner.bean;

public class FavoriteUpParamEntity {
	private int action;
	private int id;
	private String time;

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
